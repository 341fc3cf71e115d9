package com.altevel.msg.commons;

import java.io.Serializable;

/**
 * nia and nip mirror idPersona; constructors and setIdPersona keep all three equal.
 */
public class Persona implements Serializable{

	private static final long serialVersionUID = -1147224215165824084L;

	Integer idPersona;
	Integer nia;
	Integer nip;

	String nombre;
	String apellido1;
	String apellido2;
	private String email;
	
	
	/**
	 * The single id fills idPersona, nia and nip alike.
	 */
	public Persona(Integer aIdPersona, String aNombre, String aApellido1, String aApellido2, String aMail) {
		this.idPersona=aIdPersona;
		this.nia=aIdPersona;
		this.nip=aIdPersona;

		this.nombre=aNombre;
		this.apellido1=aApellido1;
		this.apellido2=aApellido2;
		this.email=aMail;
		
	}
	
	/**
	 * Leaves every field null.
	 */
	public Persona() {
		
	}
	
	/**
	 * aPersona must not be null; nia and nip come from its id, not from its getNip.
	 */
	public Persona(Persona aPersona) {
		this.idPersona=aPersona.getIdPersona();
		this.nia=this.idPersona;
		this.nip=this.idPersona;
		
		this.nombre=aPersona.getNombre();
		this.apellido1=aPersona.getApellido1();
		this.apellido2=aPersona.getApellido2();
		this.email=aPersona.getEmail();
	}

	/**
	 * @return the apellido1
	 */
	public String getApellido1() {
		return apellido1;
	}


	/**
	 * @param apellido1 the apellido1 to set
	 */
	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}


	/**
	 * @return the apellido2
	 */
	public String getApellido2() {
		return apellido2;
	}


	/**
	 * @param apellido2 the apellido2 to set
	 */
	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}


	/**
	 * @return the idPersona
	 */
	public Integer getIdPersona() {
		return idPersona;
	}


	/**
	 * @param idPersona the idPersona to set
	 */
	public void setIdPersona(Integer idPersona) {
		// Keeps the deprecated nia and nip in step with the id.
		this.idPersona = idPersona;
		nia=idPersona;
		nip=idPersona;
	}

	/**
	 * Deprecated aliases; reads and writes go through idPersona.
	 */
	@Deprecated
	public Integer getNia() {
		return getIdPersona();
	}

	@Deprecated
	public void setNia(Integer nia) {
		setIdPersona(nia);
	}


	@Deprecated
	public Integer getNip() {
		return getIdPersona();
	}

	@Deprecated
	public void setNip(Integer nip) {
		setIdPersona(nip);
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}


	/**
	 * @param nombre the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * 
	 * @return the email
	 */
	public String getEmail() {
	  return email;
	}

	/**
	* @param aEmail the email to set
	*/
	public void setEmail(String aEmail) {
	  email = aEmail;
	}
}
