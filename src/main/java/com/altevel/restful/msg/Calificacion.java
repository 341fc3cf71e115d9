/*
 * Serializable value object holding one Calificacion as sent by the web service. Dates are kept as
 * epoch milliseconds: setFecha and setFechaRevision take a Date and store its getTime value,
 * storing 0 for null, while getTime and getFechaRevision return the raw long. setSuperada turns a
 * text flag into a boolean. The numeric fields anoAcademicoNum, semestre, idAsignatura and
 * numConvocatoria are the keys that UtilFindCalificacion compares.
 */
package com.altevel.restful.msg;

import java.io.Serializable;
import java.util.Date;

public class Calificacion implements Serializable {
	private static final long serialVersionUID = -1789783564250789545L;
	private double creditos;
	private String tipoAsignatura;
	/**
	 * Epoch milliseconds of the revision date, 0 when none was set.
	 */
	private long timeRevision;
	/**
	 * Epoch milliseconds set by setFecha; 0 means a null Date was given or the value was never
	 * set.
	 */
	private long time;
	private float nota;
	private String calificacion;
	private String asignatura;
	private String convocatoria;
	private boolean superada;
	private boolean provisional;
	
	private String horaRevision;
	private String lugarRevision;
	private int numConvocatoria;
	private String codCalificacion;
	private boolean presentaExamen;

	/**
	 * Text form of the year, kept apart from anoAcademicoNum; no setter keeps the two in step.
	 */
	private String anoAcademico;
	private int idAsignatura;
	private int semestre;
	private int anoAcademicoNum;
	
	public String getTipoAsignatura() {
		return tipoAsignatura;
	}

	public void setTipoAsignatura(String aTipoAsignatura) {
		tipoAsignatura = aTipoAsignatura;
	}

	
	
	public double getCreditos() {
		return creditos;
	}
	public void setCreditos(double creditos) {
		this.creditos = creditos;
	}
	public String getCalificacion() {
		return calificacion;
	}
	public void setCalificacion(String calificacion) {
		this.calificacion = calificacion;
	}
	public String getAsignatura() {
		return asignatura;
	}
	public void setAsignatura(String asignatura) {
		this.asignatura = asignatura;
	}
	/**
	 * Example: a Date one second past the epoch stores 1000. Passing null resets the value to 0
	 * rather than keeping the old one.
	 */
	public void setFecha(Date fecha){
		if(fecha!=null){
			this.time=fecha.getTime();
		}else{
			time=0;
		}
	}
	public long getTime(){
		return time;
	}
	public void setFechaRevision(Date fecha){
		if(fecha!=null){
			this.timeRevision=fecha.getTime();
		}else{
			timeRevision=0;
		}
	}
	/**
	 * Returns the stored milliseconds despite the name, so a caller that needs a Date must build
	 * one.
	 */
	public long getFechaRevision(){
		return timeRevision;
	}

	public String getConvocatoria() {
		return convocatoria;
	}
	public void setConvocatoria(String convocatoria) {
		this.convocatoria = convocatoria;
	}
	public boolean isSuperada() {
		return superada;
	}
	/**
	 * Only the exact string "S" gives true; null, a lowercase "s" or any other text gives false.
	 */
	public void setSuperada(String indSupera) {
		if("S".equals(indSupera)){
			this.superada=true;
		}else{
			this.superada=false;
		}
		
	}
	public float getNota() {
		return nota;
	}
	public void setNota(float nota) {
		this.nota = nota;
	}
	
	public void setProvisional(boolean provisional) {
		this.provisional=provisional;
	}
	
	public boolean isProvisional() {
		return this.provisional;
	}
	public void setLugarRevision(String lugarRevision){
		this.lugarRevision=lugarRevision;	
	}
	public void setHoraRevision(String horaRevision){
		this.horaRevision=horaRevision;
	}
	
	public String getHoraRevision(){
		return horaRevision;
	}

	public String getLugarRevision(){
		return lugarRevision;
	}

	
	public int getNumConvocatoria() {
		return numConvocatoria;
	}


	public void setNumConvocatoria(int numConvocatoria) {
		this.numConvocatoria = numConvocatoria;
	}


	public String getCodCalificacion() {
		return codCalificacion;
	}


	public void setCodCalificacion(String codCalificacion) {
		this.codCalificacion = codCalificacion;
	}

	public boolean isPresentaExamen() {
		return presentaExamen;
	}

	public void setPresentaExamen(boolean presentaExamen) {
		this.presentaExamen = presentaExamen;
	}

	public String getAnoAcademico() {
		return this.anoAcademico;
	}
	public void setAnoAcademico(String anoAcademico) {
		this.anoAcademico = anoAcademico; 
	}
	
	public int getIdAsignatura() {
		return this.idAsignatura;
	}
	public void setIdAsignatura(int idAsignatura) {
		this.idAsignatura = idAsignatura; 
	}
	
	public int getSemestre() {
		return this.semestre;
	}
	public void setSemestre(int semestre) {
		this.semestre = semestre; 
	}
	
	public int getAnoAcademicoNum() {
		return this.anoAcademicoNum;
	}
	public void setAnoAcademicoNum(int anoAcademicoNum) {
		this.anoAcademicoNum = anoAcademicoNum; 
	}	
}
