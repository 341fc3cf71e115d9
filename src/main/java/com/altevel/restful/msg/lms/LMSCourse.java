/*
 * Moodle course holding ids, names, a grade and its sections. Java serialization also writes the
 * referenced grade and section objects, so those must be serializable too.
 */
package com.altevel.restful.msg.lms;

import java.io.Serializable;
import java.util.List;

/**
 * Curso de Moodle con su calificación y sus secciones.
 */
public class LMSCourse implements Serializable {
	/**
	 * Changing this value stops previously serialized courses from being read back.
	 */
	private static final long serialVersionUID = -1L;

	Integer idCourse;
	String shortName;
	String fullName;

	// Calificación del curso (raíz del árbol de notas)
	LMSGrade grade;

	/**
	 * null until set; the setter keeps the caller's list reference, so later changes to that list
	 * are visible here.
	 */
	List<LMSSeccion> sections;

	public Integer getIdCourse() {
		return idCourse;
	}

	public void setIdCourse(Integer idCourse) {
		this.idCourse = idCourse;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public LMSGrade getGrade() {
		return grade;
	}

	public void setGrade(LMSGrade grade) {
		this.grade = grade;
	}

	public List<LMSSeccion> getSections() {
		return sections;
	}

	public void setSections(List<LMSSeccion> sections) {
		this.sections = sections;
	}

}
