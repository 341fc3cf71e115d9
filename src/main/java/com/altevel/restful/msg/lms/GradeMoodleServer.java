/*
 * Grade record keyed by idGrade, with its course, parent grade, last modification time and an
 * unread flag. Equality and hashing use only idGrade, so two records with the same id count as one
 * in sets and map keys even when their other fields differ.
 */
package com.altevel.restful.msg.lms;

public class GradeMoodleServer {
	private int idGrade;
	private int idCourse;
	private int idParentGrade;
	private long lastModif;
	/**
	 * Unread flag; it takes no part in equals or hashCode.
	 */
	private boolean noLeido;

	public GradeMoodleServer() {
		super();
	}

	public GradeMoodleServer(int idGrade, int idCourse, int idParentGrade,
			long lastModif, boolean noLeido) {
		super();
		this.idGrade = idGrade;
		this.idCourse = idCourse;
		this.idParentGrade = idParentGrade;
		this.lastModif = lastModif;
		this.noLeido = noLeido;
	}

	public int getIdGrade() {
		return idGrade;
	}

	public void setIdGrade(int idGrade) {
		this.idGrade = idGrade;
	}

	public int getIdCourse() {
		return idCourse;
	}

	public void setIdCourse(int idCourse) {
		this.idCourse = idCourse;
	}

	public int getIdParentGrade() {
		return idParentGrade;
	}

	public void setIdParentGrade(int idParentGrade) {
		this.idParentGrade = idParentGrade;
	}

	public long getLastModif() {
		return lastModif;
	}

	public void setLastModif(long lastModif) {
		this.lastModif = lastModif;
	}

	public boolean isNoLeido() {
		return noLeido;
	}

	public void setNoLeido(boolean noLeido) {
		this.noLeido = noLeido;
	}

	/**
	 * Equal only to an object of exactly this class with the same idGrade; for example, two
	 * records with id 7 but different lastModif values are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		GradeMoodleServer that = (GradeMoodleServer) o;

		if (idGrade != that.idGrade)
			return false;

		return true;
	}

	/**
	 * Returns idGrade itself, which keeps hashing consistent with equals: equal records always
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		return idGrade;
	}
}
