// Stand-in for Google Analytics v3 (not available here): logs hits, sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	/** Fields set on the tracker go with every later hit. */
	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	/** Logs the hit (tracker fields plus the hit's own) instead of sending it. */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i("GAv3", "hit " + trackingId + " " + hit);
	}
}
