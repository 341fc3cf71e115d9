package com.altevel.restful.msg.lms;

import java.io.Serializable;

/**
 * Recurso de un módulo: un fichero ("file") o un enlace ("url").
 */
public class LMSResource implements Serializable {
	private static final long serialVersionUID = -1L;

	String type;
	String url;
	String name;
	String path;
	// Tamaño en bytes
	Long size;
	// Fecha de modificación en segundos
	Long date;
	// Orden dentro del módulo
	Integer order;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public Integer getOrder() {
		return order;
	}

}
