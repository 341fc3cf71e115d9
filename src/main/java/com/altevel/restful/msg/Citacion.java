/*
 * Plain holder for a plan, a centro and fecha_inicio. fecha_inicio is a boxed Long, so it stays
 * null until it is set.
 */
package com.altevel.restful.msg;

public class Citacion {

	String plan;
	String centro;
	Long fecha_inicio;
	
	public String getCentro() {
		return centro;
	}
	public void setCentro(String centro) {
		this.centro = centro;
	}
	public Long getFecha_inicio() {
		return fecha_inicio;
	}
	public void setFecha_inicio(Long fecha_inicio) {
		this.fecha_inicio = fecha_inicio;
	}
	public String getPlan() {
		return plan;
	}
	public void setPlan(String plan) {
		this.plan = plan;
	}
	
	
	
}
