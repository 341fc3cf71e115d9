/*
 * One calendar day: a numeric date plus the events on it, filled through the constructor, the
 * setter, or one event at a time with addEvento.
 */
package com.altevel.restful.msg.calendar;

import java.util.ArrayList;
import java.util.List;

public class DayCalendar {
	private List<EventCalendar> eventos;
	/**
	 * Date held as a raw long; the code here never interprets its unit or time zone.
	 */
	private long date;

	public DayCalendar() {
		super();
	}
	
	public DayCalendar(List<EventCalendar> eventos, long date) {
		super();
		this.eventos = eventos;
		this.date = date;
	}
	
	public List<EventCalendar> getEventos() {
		return eventos;
	}
	public void setEventos(List<EventCalendar> eventos) {
		this.eventos = eventos;
	}
	/**
	 * Allocates the list on the first call when none was set, so a day built with the empty
	 * constructor can take events.
	 */
	public void addEvento(EventCalendar evento) {
		if (this.eventos == null)
			eventos = new ArrayList<EventCalendar>();
		this.eventos.add(evento);
	}
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}	
	
	
	


}
