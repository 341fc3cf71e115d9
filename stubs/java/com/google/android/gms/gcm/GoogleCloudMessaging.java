// Stand-in for Google Cloud Messaging (not available here): no network; register hands out a
// registration id made up once per app and kept in a private preferences file.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The same id on every call for this app. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No senderIds");
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences prefs = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
			String regId = prefs.getString("registration_id", null);
			if (regId == null) {
				regId = UUID.randomUUID().toString();
				prefs.edit().putString("registration_id", regId).commit();
			}
			return regId;
		}
	}
}
