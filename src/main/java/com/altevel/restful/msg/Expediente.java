/*
 * Serializable record that groups a list of Calificacion entries with descriptive texts, credit
 * totals and the integer idExpediente that findCalificacion matches. The list starts empty, so
 * getCalificaciones does not return null for an object built with new. setCalificaciones stores
 * whatever reference it is given, including null, and the getter hands out the live list rather
 * than a copy.
 */
package com.altevel.restful.msg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Expediente implements Serializable {
	private static final long serialVersionUID = 422289784128323040L;
	private String planDescripcion;
	private String centroDescripcion;
	private String estudioDescripcion;
	private List<Calificacion> calificaciones = new ArrayList<Calificacion>();
	
	/**
	 * The credit counts are floats, so fractional credits are kept; Calificacion holds its credits
	 * as a double instead.
	 */
	private float creditosSuperados;
	private float creditosTotalesPlan;
	private int idExpediente;
	
	public String getPlanDescripcion() {
		return planDescripcion;
	}
	public void setPlanDescripcion(String planDescripcion) {
		this.planDescripcion = planDescripcion;
	}
	public String getCentroDescripcion() {
		return centroDescripcion;
	}
	public void setCentroDescripcion(String centrDescripcion) {
		this.centroDescripcion = centrDescripcion;
	}
	public String getEstudioDescripcion() {
		return estudioDescripcion;
	}
	public void setEstudioDescripcion(String estudioDescripcion) {
		this.estudioDescripcion = estudioDescripcion;
	}
	
	public List<Calificacion> getCalificaciones() {
		return calificaciones;
	}
	public void setCalificaciones(List<Calificacion> calificaciones) {
		this.calificaciones = calificaciones;
	}
	public void setCreditosSuperados(float creditosSuperados) {
		this.creditosSuperados=creditosSuperados;
		
	}
	public float getCreditosSuperados() {
		return creditosSuperados;
	}
	public void setCreditosTotalesPlan(float creditosTotalesPlan) {
		this.creditosTotalesPlan=creditosTotalesPlan;
		
	}
	public float getCreditosTotalesPlan() {
		return creditosTotalesPlan;
	}
	
	public int getIdExpediente() {
		return idExpediente;
	}
	public void setIdExpediente(int idExpediente) {
		this.idExpediente = idExpediente;
	}
	
	
}
