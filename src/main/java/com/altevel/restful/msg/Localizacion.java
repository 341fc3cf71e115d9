/*
 * Map point with an id, a title and float coordinates. The bus map places one marker per instance
 * at latitude/longitude, titled with titulo.
 */
package com.altevel.restful.msg;

/**
 * Punto del mapa del campus: identificador, nombre y coordenadas.
 */
public class Localizacion {

	Integer id;
	String titulo;
	/**
	 * Unset coordinates read as 0.
	 */
	float latitude;
	float longitude;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public float getLatitude() {
		return latitude;
	}
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	public float getLongitude() {
		return longitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

}
