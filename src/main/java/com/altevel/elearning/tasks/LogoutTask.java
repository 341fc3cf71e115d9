package com.altevel.elearning.tasks;

import android.os.AsyncTask;

import com.altevel.elearning.Application;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.net.Controlador_SAMOV;
import com.altevel.mobile.target.dev.R;

/**
 * Unregisters from the SAMOV endpoint stored in preferences when the task is created, only when
 * that preference exists.
 * Failures are swallowed and the result is always true, so it never reflects the unregister
 * outcome.
 */
public class LogoutTask extends AsyncTask<Void, Void, Boolean> {
	String token;
	String idRegistro;
	// Se lee al crear la tarea: el logout borra los servicios antes de que se ejecute
	String URL = new MSElearningSharedPreferences().getStringPreference("SAMOV");

	public LogoutTask(String token, String idReg) {
		this.idRegistro = idReg;
		this.token = token;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String secreto = Application.getContext().getString(R.string.secreto);
		String multicliente = Application.getContext().getString(R.string.multicliente);
		String trustCert = Application.getContext().getString(R.string.trustCertAll);
		//indicamos al cluster que hemos hecho logout
		if (URL != null) {
			try {
				Controlador_SAMOV controlador_samov = new Controlador_SAMOV(Application.getContext(), secreto, multicliente, trustCert, R.raw.mystore);
				boolean dejarTraza = Application.getContext().getResources().getBoolean(R.bool.dejarTraza);
				controlador_samov.unregister(URL, null, null, this.token, this.idRegistro, dejarTraza);
			} catch (Exception e) {
			}
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {

	}
}
