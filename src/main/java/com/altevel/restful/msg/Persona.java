/*
 * Adds a documento text and a separate nip field to the commons Persona. The overriding getNip and
 * setNip use only this field, so setIdPersona no longer affects what getNip returns.
 */
package com.altevel.restful.msg;

import java.io.Serializable;

public class Persona extends com.altevel.msg.commons.Persona implements Serializable {
	private static final long serialVersionUID = -1147224215165824085L;
	
	String documento;
	Integer nip;
	
	
	/**
	 * @return the documento
	 */
	public String getDocumento() {
		return documento;
	}
	/**
	 * @param documento the documento to set
	 */
	public void setDocumento(String documento) {
		this.documento = documento;
	}
	
	@Override
	public Integer getNip() {
		return nip;
	}
	@Override
	public void setNip(Integer nip) {
		this.nip = nip;
	}

	
}
