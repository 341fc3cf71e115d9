/*
 * One week of the calendar response, stored as an ordered list of days that is either set whole or
 * appended one day at a time.
 */
package com.altevel.restful.msg.calendar;

import java.util.ArrayList;
import java.util.List;

public class WeekCalendar {

	private List<DayCalendar> dias;

	public WeekCalendar(List<DayCalendar> dias) {
		super();
		this.dias = dias;
	}

	public WeekCalendar() {
		super();
	}

	public List<DayCalendar> getDias() {
		return dias;
	}

	public void setDias(List<DayCalendar> dias) {
		this.dias = dias;
	}

	/**
	 * Creates the list on the first add when none exists yet.
	 */
	public void addDia(DayCalendar dia) {
		if (this.dias == null)
			this.dias = new ArrayList<DayCalendar>();
		this.dias.add(dia);

	}

}
