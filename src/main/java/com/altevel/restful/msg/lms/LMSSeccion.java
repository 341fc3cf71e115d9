/*
 * Holds one course section as a serializable bean: an integer id, a name and the list of LMSModule
 * entries it contains. Each has a plain getter and setter, and setModules keeps the list it is
 * given.
 */
package com.altevel.restful.msg.lms;

import java.io.Serializable;
import java.util.List;

/**
 * Sección de un curso de Moodle con sus módulos.
 */
public class LMSSeccion implements Serializable {
	private static final long serialVersionUID = -1L;

	Integer id;
	String name;
	List<LMSModule> modules;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<LMSModule> getModules() {
		return modules;
	}

	public void setModules(List<LMSModule> modules) {
		this.modules = modules;
	}

}
