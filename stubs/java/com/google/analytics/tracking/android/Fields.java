// Stand-in for Google Analytics v3 (not available here): logs hits, sends nothing.
package com.google.analytics.tracking.android;

public class Fields {

	public static final String SCREEN_NAME = "&cd";
}
