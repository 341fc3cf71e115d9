package com.altevel.advancedprotocolredirectorcommons.entity;

/**
 * Objeto usado para parsear la respuesta con formato "mensaje":"mensaje o mensajes...".
 * 
 */
public class RespuestaMensaje {
	/**
	 * Gson fills this from the JSON "mensaje" key and leaves it null when absent.
	 */
	String mensaje;

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

}
