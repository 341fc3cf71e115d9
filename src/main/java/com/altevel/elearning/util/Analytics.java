/*
 * Sends a single Google Analytics event through EasyTracker, with category and action chosen by
 * callers from the constant sets below.
 */
package com.altevel.elearning.util;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.altevel.elearning.Application;

public class Analytics {

	/**
	 * Event categories; pass one as the first argument of sendAnalyticsEvent.
	 */
	public static final String CATEGORY_InfoEvents="InfoEvents";
	public static final String CATEGORY_Goals="Goals";
	public static final String CATEGORY_LoginEvents="LoginEvents";
	public static final String CATEGORY_ShowEvents="ShowEvents";

	/**
	 * Event actions, paired with a category when sending.
	 */
	public static final String ACTION_Menu="Menu";
	public static final String ACTION_About="About";
	public static final String ACTION_VisitLMS="VisitLMS";
	public static final String ACTION_VisitWeb="VisitWeb";
	public static final String ACTION_Share="Share";
	public static final String ACTION_Feedback="Feedback";
	public static final String ACTION_Rate="Rate";
	public static final String ACTION_Twitter="FollowTwitter";
	public static final String ACTION_LoginInfo="LoginInfo";
	public static final String ACTION_LoginOk="LoginOk";
	public static final String ACTION_LoginKo="LoginKo";

	public static final String ACTION_VisitURL="ResourceUrlVisit";
	public static final String ACTION_DownloadResource="ResourceDownload";

	/**
	 * Gets the tracker for the application context on each call and sends an event with no label
	 * and no value.
	 */
	public static void sendAnalyticsEvent(String category, String action){
		EasyTracker tracker = EasyTracker.getInstance(Application.getContext());	
		tracker.send(MapBuilder.createEvent(category, 					// Event category (required)
				action,  				// Event action (required)
				null,  	 				// Event label (optional)
				null).build()           // Event value (optional)
				);        
	}
	
}
