/*
 * Keeps one process-wide holder for the selected Calificacion and the last
 * RespuestaCalificaciones, so screens can share them without passing them along. getInstance
 * lazily creates a fresh empty holder after removeCache has cleared it. remplazarCache swaps in
 * another instance, such as one restored through Java serialization.
 */
package com.altevel.mobile.util;

import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.RespuestaCalificaciones;

import java.io.Serializable;

public final class Cache implements Serializable {

	
	private static final long serialVersionUID = 1L;
	private static Cache instance = new Cache();
	

	private Calificacion escogido;
	private RespuestaCalificaciones datosCalificaciones;

	private Cache() {

	}

	public static Cache getInstance() {
		if (instance == null) {
			instance = new Cache();
		}
		return instance;
	}

	public static void remplazarCache(Cache cache) {
		instance = cache;
	}

	public static void removeCache() {
		instance = null;
	}

	public void setEscogido(Calificacion escogido) {
		this.escogido = escogido;
	}

	public Calificacion getEscogido() {
		return escogido;
	}

	public RespuestaCalificaciones getDatosCalificaciones() {
		return datosCalificaciones;
	}

	public void setDatosCalificaciones(
			RespuestaCalificaciones datosCalificaciones) {
		this.datosCalificaciones = datosCalificaciones;
	}

}
