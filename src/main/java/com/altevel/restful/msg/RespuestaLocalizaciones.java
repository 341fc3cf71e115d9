package com.altevel.restful.msg;

import com.altevel.msg.commons.Respuesta;

import java.util.List;

public class RespuestaLocalizaciones extends Respuesta {

	/**
	 * Localizaciones del campus; null si no vienen en la respuesta.
	 */
	List<Localizacion> localizaciones;

	public List<Localizacion> getLocalizaciones() {
		return localizaciones;
	}

}
