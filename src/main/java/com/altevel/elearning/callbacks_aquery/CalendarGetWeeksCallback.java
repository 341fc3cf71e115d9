/*
 * Turns the calendar week reply into bus events. A JSON body with a status below 500 is parsed
 * with Gson into a CalendarResponse and posted as UIThreadGetCalendarWeekEvent. A missing body, a
 * 5xx status or a parse failure posts UIThreadGetCalendarWeekErrorEvent instead.
 * CalendarFragmentList tells success from failure by the event type alone.
 */
package com.altevel.elearning.callbacks_aquery;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.altevel.elearning.eventos.calendar.UIThreadGetCalendarWeekErrorEvent;
import com.altevel.elearning.eventos.calendar.UIThreadGetCalendarWeekEvent;
import com.altevel.restful.msg.calendar.CalendarResponse;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class CalendarGetWeeksCallback extends BaseAqueryCallback{
    private final Context context;

    public CalendarGetWeeksCallback(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void callback(final String url,final JSONObject json, final AjaxStatus status) {
        // Codes below 500 include 4xx, so a client-error body that parses into a CalendarResponse
        // is still delivered as data.
        if (json != null && status.getCode() < 500) {
            Log.d("evento", "LLEGA LA PETICION");
            final Gson gson = new Gson();
            try {
                final CalendarResponse calendar = gson.fromJson(json.toString(), CalendarResponse.class);
                // A reply that parses to null, or not at all, counts as a failure, so subscribers
                // never get a week event with a null calendar.
                if (calendar != null) {

                    EventBus.getDefault().post(new UIThreadGetCalendarWeekEvent(calendar));

                } else {
                    EventBus.getDefault().post(new UIThreadGetCalendarWeekErrorEvent());
                }
            } catch (final Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new UIThreadGetCalendarWeekErrorEvent());
            }

        } else {
            // Only this branch logs the status; parse failures print a stack trace instead.
            Log.e("EndPoint Rest Error", Integer.toString(status.getCode()).concat(status.getMessage()));
            EventBus.getDefault().post(new UIThreadGetCalendarWeekErrorEvent());
        }

    }
}
