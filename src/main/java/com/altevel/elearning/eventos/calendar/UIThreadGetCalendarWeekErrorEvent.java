/*
 * Field-free marker event that CalendarGetWeeksCallback posts when a week request fails.
 */
package com.altevel.elearning.eventos.calendar;

import de.greenrobot.event.EventBus;

public class UIThreadGetCalendarWeekErrorEvent extends EventBus{
}
