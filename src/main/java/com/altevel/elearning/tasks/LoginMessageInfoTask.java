/*
 * Fetches the login info message from Controlador in the background. It caches the message in
 * shared preferences under mensajeInfoLogin, or removes that key when nothing usable comes back.
 * attach and deattach swap the LoginActivity across recreation. A detached task still updates
 * preferences but notifies no one.
 */
package com.altevel.elearning.tasks;

import android.os.AsyncTask;

import com.altevel.elearning.Controlador;
import com.altevel.elearning.activities.LoginActivity;
import com.altevel.elearning.util.MSElearningSharedPreferences;

import java.io.IOException;

import javax.security.auth.login.LoginException;

public class LoginMessageInfoTask extends AsyncTask<Void, Void, String> {

	LoginActivity activity;
	boolean showMessageOnFinish;

	public LoginMessageInfoTask(LoginActivity app, boolean showMessageOnFinish) {
		activity = app;
		this.showMessageOnFinish = showMessageOnFinish;
	}

	public void attach(LoginActivity app) {
		this.activity = app;
	}

	public void deattach() {
		this.activity = null;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Every exception is only logged and leaves null. onPostExecute treats null like a blank
		// message and clears the key.
		String resultado = null;
		try {
			resultado = Controlador.getInfoLogin();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		catch (LoginException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return resultado;
	}

	@Override
	protected void onPostExecute(String result) {
		MSElearningSharedPreferences preferences = new MSElearningSharedPreferences();

		if (result != null && !result.trim().equals("")) {
			preferences.savePreference("mensajeInfoLogin", result);
			// The activity is told only when a message was saved.
			if (activity != null) {
				activity.recibirRespuestaTask(showMessageOnFinish);
			}
		}
		else {
			preferences.removePreference("mensajeInfoLogin");
		}
	}
}
