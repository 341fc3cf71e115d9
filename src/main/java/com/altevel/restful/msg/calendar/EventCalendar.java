/*
 * Serializable calendar event, the leaf of the week and day lists: common display data (title,
 * subtitle, color, start and end times, importance) plus two groups of source-specific fields. The
 * type field tells which group applies, using TYPE_EVENT_LMS or TYPE_EVENT_PUBHORA. Nothing in the
 * class ties the group fields to the type or keeps the other group empty, so readers should branch
 * on getType before reading either group.
 */
package com.altevel.restful.msg.calendar;

import java.io.Serializable;

public class EventCalendar implements Serializable {

	/**
	 * Tipo de evento LMS
	 */
	public static final int TYPE_EVENT_LMS = 1;
	/**
	 * Tipo de evento PUBHORA
	 */
	public static final int TYPE_EVENT_PUBHORA = 2;

	/**
	 * Explicit serialization version, so serialized events stay compatible across builds until
	 * this value is changed.
	 */
	private static final long serialVersionUID = 1L;
	private String color;
	private String subtitle;
	private String title;
	/**
	 * Start and finish are boxed Long, so either may be null when no time was set; unboxing them
	 * without a check throws NullPointerException.
	 */
	private Long timeStart;
	private Long timeFinish;
	/**
	 * Primitive flag, so it defaults to false until set.
	 */
	private boolean important;
	// Si el evento es del LMS, -> Integer LMSId, LMSiDCourse, courseName,
	// module
	private Integer LMSId;
	private Integer LMSIdCourse;
	private String LMSCourseName;
	private String LMSModulename;

	/**
	 * Holds 0 until setType is called, and 0 matches neither the LMS constant (1) nor the PUBHORA
	 * constant (2).
	 */
	private int type; // Tipo de evento: LMS o PubHora
	
	/**
	 * These three fields only carry data for TYPE_EVENT_PUBHORA events; they stay null on LMS
	 * events unless set.
	 */
	private String PUBHORAAula;
	private String PUBHORAGrupo;
	private String PUBHORATipo;
	

	public String getLMSCourseName() {
		return LMSCourseName;
	}

	public void setLMSCourseName(String lMSCourseName) {
		LMSCourseName = lMSCourseName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public Long getTimeFinish() {
		return timeFinish;
	}

	public void setTimeFinish(Long timeFinish) {
		this.timeFinish = timeFinish;
	}

	public Long getTimeStart() {
		return timeStart;
	}

	public void setTimeStart(Long timeStart) {
		this.timeStart = timeStart;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isImportant() {
		return important;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	public Integer getLMSId() {
		return LMSId;
	}

	public void setLMSId(Integer lMSId) {
		LMSId = lMSId;
	}

	public Integer getLMSIdCourse() {
		return LMSIdCourse;
	}

	public void setLMSIdCourse(Integer lMSIdCourse) {
		LMSIdCourse = lMSIdCourse;
	}

	public String getLMSModulename() {
		return LMSModulename;
	}

	public void setLMSModulename(String lMSModulename) {
		LMSModulename = lMSModulename;
	}

	public String getPUBHORAAula() {
		return PUBHORAAula;
	}

	public void setPUBHORAAula(String pUBHORAAula) {
		PUBHORAAula = pUBHORAAula;
	}

	public String getPUBHORAGrupo() {
		return PUBHORAGrupo;
	}

	public void setPUBHORAGrupo(String pUBHORAGrupo) {
		PUBHORAGrupo = pUBHORAGrupo;
	}

	public String getPUBHORATipo() {
		return PUBHORATipo;
	}

	public void setPUBHORATipo(String pUBHORATipo) {
		PUBHORATipo = pUBHORATipo;
	}

}
