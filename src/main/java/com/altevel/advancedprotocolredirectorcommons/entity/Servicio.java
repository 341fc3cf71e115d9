package com.altevel.advancedprotocolredirectorcommons.entity;

/**
 * Servicio que el APR asigna al usuario (SAMOV, MOODLE, MOODLEURL, CALENDAR, MAPS, RSS, CITACIONES).
 */
public class Servicio {

	String serviceName;
	String url;
	/**
	 * "S" si el servicio está activo, "N" si no.
	 */
	String active;

	public String getServiceName() {
		return serviceName;
	}

	public String getUrl() {
		return url;
	}

	public String getActive() {
		return active;
	}

}
