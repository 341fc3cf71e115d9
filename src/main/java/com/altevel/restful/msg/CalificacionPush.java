/*
 * Holds the identifiers idExpediente, anoAcademico, semestre, idAsignatura, convocatoria and niu
 * as boxed Integers. Any of them may be null when it was never set, and unboxing such a value into
 * an int throws NullPointerException.
 */
package com.altevel.restful.msg;

public class CalificacionPush {
		
	Integer idExpediente;
	Integer anoAcademico;
	Integer semestre;
	Integer idAsignatura;
	Integer convocatoria;
	Integer niu;
	
	public Integer getAnoAcademico() {
		return anoAcademico;
	}
	public void setAnoAcademico(Integer anoAcademico) {
		this.anoAcademico = anoAcademico;
	}
	public Integer getConvocatoria() {
		return convocatoria;
	}
	public void setConvocatoria(Integer convocatoria) {
		this.convocatoria = convocatoria;
	}
	public Integer getIdAsignatura() {
		return idAsignatura;
	}
	public void setIdAsignatura(Integer idAsignatura) {
		this.idAsignatura = idAsignatura;
	}
	public Integer getIdExpediente() {
		return idExpediente;
	}
	public void setIdExpediente(Integer idExpediente) {
		this.idExpediente = idExpediente;
	}
	public Integer getNiu() {
		return niu;
	}
	public void setNiu(Integer niu) {
		this.niu = niu;
	}
	public Integer getSemestre() {
		return semestre;
	}
	public void setSemestre(Integer semestre) {
		this.semestre = semestre;
	}
	
}
