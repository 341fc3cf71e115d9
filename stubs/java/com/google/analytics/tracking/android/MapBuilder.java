// Stand-in for Google Analytics v3 (not available here): logs hits, sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/** Builds the parameters of one hit. */
public class MapBuilder {

	private final Map<String, String> params = new HashMap<String, String>();

	private MapBuilder set(String key, String value) {
		if (value != null)
			params.put(key, value);
		return this;
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label).set("&ev", value != null ? value.toString() : null);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
