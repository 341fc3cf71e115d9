package com.altevel.elearning.bddrealm;

import io.realm.RealmObject;

/**
 * Aviso guardado en Realm. idAviso es la clave primaria; Realm lo guarda a través de
 * AvisoBDDRealmProxy, que sobrescribe estos accesores.
 */
public class AvisoBDD extends RealmObject {

	private long idAviso;
	private String titulo;
	private String cuerpo;

	public AvisoBDD() {
	}

	public AvisoBDD(String titulo, String cuerpo, long idAviso) {
		this.titulo = titulo;
		this.cuerpo = cuerpo;
		this.idAviso = idAviso;
	}

	public long getIdAviso() {
		return idAviso;
	}

	public void setIdAviso(long idAviso) {
		this.idAviso = idAviso;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getCuerpo() {
		return cuerpo;
	}

	public void setCuerpo(String cuerpo) {
		this.cuerpo = cuerpo;
	}
}
