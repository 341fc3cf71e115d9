/*
 * Requests calendar data for a time range from the calendar endpoint. It signs the call through
 * the inherited URL builder and hands the JSON reply to CalendarGetWeeksCallback.
 */
package com.altevel.elearning.rest_services;

import android.content.Context;

import com.androidquery.AQuery;
import com.altevel.elearning.callbacks_aquery.CalendarGetWeeksCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class CalendarRestService extends BaseRestService {

	private static final String BASE = "sigdroid-rest/resources-ext/";
	public static final String METODO_CALENDAR = BASE + "obtenerCalendarExt";


	private AQuery aq;
	private Context context;
	private HashMap<String, Integer> networkErrors;


	public CalendarRestService(final Context context) {
		super(context);
		this.context = context;
		aq = new AQuery(context);
	}


	public void getDataCalendarService(Long timeFrom, Long timeTo) {
		final HashMap<String, String> parametros = getParametros();
		// The Long bounds become strings by concatenation, so a null bound is sent as the text
		// "null", and both values are covered by the hash.
		parametros.put("timeFrom", ""+timeFrom);
		parametros.put("timeTo", ""+timeTo);

		// The method returns at once; the reply is processed by the callback instead of being
		// returned here.
		aq.ajax(createUrl(METODO_CALENDAR, parametros), JSONObject.class,
				new CalendarGetWeeksCallback(context).header("Content-Type", "application/json"));

	}
}
