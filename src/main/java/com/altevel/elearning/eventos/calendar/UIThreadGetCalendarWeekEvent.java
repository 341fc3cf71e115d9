/*
 * Event that CalendarGetWeeksCallback posts with a parsed CalendarResponse, never null;
 * CalendarFragmentList reads it to fill or extend its week window.
 */
package com.altevel.elearning.eventos.calendar;

import com.altevel.restful.msg.calendar.CalendarResponse;

import de.greenrobot.event.EventBus;

public class UIThreadGetCalendarWeekEvent extends EventBus{
private CalendarResponse calendar;

    public UIThreadGetCalendarWeekEvent(CalendarResponse calendar) {
        this.calendar = calendar;
    }

    public CalendarResponse getCalendar() {
        return calendar;
    }

    public void setCalendar(CalendarResponse calendar) {
        this.calendar = calendar;
    }
}
