package com.altevel.advancedprotocolredirectorcommons.entity;

import java.util.List;

/**
 * Respuesta del APR a la identificación o a la validación del token.
 * errorCode 0 indica éxito; entonces token, fullname y services vienen rellenos.
 */
public class RespuestaAPR {

	Integer errorCode;
	String mensajeError;
	String token;
	String fullname;
	/**
	 * Servicios del usuario con su URL y si están activos ("S"/"N").
	 */
	List<Servicio> services;

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getMensajeError() {
		return mensajeError;
	}

	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	public String getToken() {
		return token;
	}

	public String getFullname() {
		return fullname;
	}

	public List<Servicio> getServices() {
		return services;
	}

}
