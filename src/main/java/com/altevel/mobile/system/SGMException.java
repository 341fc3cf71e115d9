package com.altevel.mobile.system;

//Excepcion de los controladores de servicios (SAMOV, Moodle, mapas, citaciones)
public class SGMException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Id del recurso string con el mensaje de error; 0 si se construye con un texto.
	 */
	int idMsgError;

	public SGMException(String msgError) {
		super(msgError);
	}

	public SGMException(int idMsgError, Throwable cause) {
		super(cause);
		this.idMsgError = idMsgError;
	}
}
