/*
 * Checked exception carrying an integer message id alongside, or instead of, a text message or
 * cause.
 */
package com.altevel.elearning.util;

//Excepcion para ser utilizada sobre el resto de excepcioness
public class SGMException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the String-only constructor is used.
	 */
	int idMsgError;
	
	
	public SGMException(String msgError) {
		super(msgError);
	}
	
	public SGMException(int idMsgError) {
		this.idMsgError = idMsgError;
	}
	
	public SGMException(int idMsgError, String message) {
		super(message);
		this.idMsgError = idMsgError;
	}

	public SGMException(int idMsgError, Throwable cause) {
		super(cause);
		this.idMsgError = idMsgError;
	}

	public int getIdMsgError() {
		return idMsgError;
	}
	
	
	
}
