/*
 * Section module holding id, name, description, a type string and its resource list. Resources are
 * kept regardless of type; nothing here checks the type.
 */
package com.altevel.restful.msg.lms;

import java.io.Serializable;
import java.util.List;

/**
 * Módulo de una sección. Los de tipo "resource", "url" o "folder" listan sus recursos.
 */
public class LMSModule implements Serializable {
	/**
	 * Changing this value breaks reading modules serialized earlier.
	 */
	private static final long serialVersionUID = -1L;

	Integer id;
	String name;
	String description;
	String type;
	/**
	 * null until set, and the setter stores the given list reference without copying it.
	 */
	List<LMSResource> resources;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<LMSResource> getResources() {
		return resources;
	}

	public void setResources(List<LMSResource> resources) {
		this.resources = resources;
	}

}
