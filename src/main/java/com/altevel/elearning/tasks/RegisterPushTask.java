/*
 * Registers the device with Google Cloud Messaging using the senderId resource. It saves the
 * returned registration id in MSElearningSharedPreferences and in SigdroidSharedPreferences.
 */
package com.altevel.elearning.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.altevel.elearning.Application;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.SigdroidSharedPreferences;

import java.io.IOException;

public class RegisterPushTask extends AsyncTask<Void, Void, String> {

	@Override
	protected String doInBackground(Void... params) {
		Context ctx = Application.getContext();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(Application.getContext());
		String regId = null;

		try {
			// The call blocks, so it runs here off the main thread.
			regId = gcm.register(ctx.getString(R.string.senderId));
			//guardamos el registration_id en MSElearningSharedPreferences
			MSElearningSharedPreferences preferences = new MSElearningSharedPreferences();
			preferences.savePreference("registration_id", regId);
			//tambien lo guardamos en SigdroidSharedPreferences
			SigdroidSharedPreferences sigdPreferences = new SigdroidSharedPreferences(Application.getContext());
			sigdPreferences.savePreference(regId, "registration_id");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return regId;
	}

}
