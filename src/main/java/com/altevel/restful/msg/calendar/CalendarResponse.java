/*
 * Response message carrying a calendar as weeks, which hold days, which in turn hold events; the
 * week list is either set whole or built up with addSemana.
 */
package com.altevel.restful.msg.calendar;

import com.altevel.msg.commons.Respuesta;

import java.util.ArrayList;
import java.util.List;

public class CalendarResponse extends Respuesta {
	private List<WeekCalendar> semanas;

	public CalendarResponse() {
		super();
	}
	public CalendarResponse(List<WeekCalendar> semanas) {
		super();
		this.semanas = semanas;
	}
	public List<WeekCalendar> getSemanas() {
		return semanas;
	}

	public void setSemanas(List<WeekCalendar> semanas) {
		this.semanas = semanas;
	}
	/**
	 * Creates the list on first add, so a response made with the empty constructor can take weeks
	 * directly.
	 */
	public void addSemana(WeekCalendar semana) {
		if (this.semanas == null)
			semanas = new ArrayList<WeekCalendar>();
		this.semanas.add(semana);
	}


}
