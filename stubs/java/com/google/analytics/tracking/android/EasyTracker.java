// Stand-in for Google Analytics v3 (not available here): logs hits, sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

/** The tracker for the app's string resource "ga_trackingId". */
public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	private EasyTracker(String trackingId) {
		super(trackingId);
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			int id = context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName());
			instance = new EasyTracker(id != 0 ? context.getString(id) : null);
		}
		return instance;
	}
}
