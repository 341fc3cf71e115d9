package com.altevel.restful.msg;

import com.altevel.msg.commons.Respuesta;

import java.util.List;

public class RespuestaCitaciones extends Respuesta {

	/**
	 * Citaciones a examen del alumno; null si no vienen en la respuesta.
	 */
	List<Citacion> citaciones;

	public List<Citacion> getCitaciones() {
		return citaciones;
	}

}
