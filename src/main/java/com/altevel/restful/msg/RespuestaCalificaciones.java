/*
 * Response type that adds a list of Expediente, an alumno Persona and a year text to the error
 * code and message inherited from Respuesta. The list starts empty and has no setter;
 * getListaResultados returns the live list itself.
 */
package com.altevel.restful.msg;

import com.altevel.msg.commons.Respuesta;

import java.util.ArrayList;
import java.util.List;

public class RespuestaCalificaciones extends Respuesta{
		
	private static final long serialVersionUID = 8959955882741878831L;
	private List<Expediente> listaResultados = new ArrayList<Expediente>();
	private com.altevel.msg.commons.Persona alumno;
	private String anoAcademico;

	
	public List<Expediente> getListaResultados() {
		return listaResultados;
	}
	
	public com.altevel.msg.commons.Persona getAlumno() {
		return alumno;
	}

	public void setAlumno(com.altevel.msg.commons.Persona alumno) {
		this.alumno = alumno;
	}
	
	public String getAnoAcademico() {
		return anoAcademico;
	}

	public void setAnoAcademico(String anoAcademico) {
		this.anoAcademico = anoAcademico;
	}

	
}
