/*
 * Checks a user and password through Controlador.identificarAPR off the main thread, with a
 * cancelable progress dialog shown meanwhile, and hands the RespuestaAPR to LoginActivity.
 * deattach drops the dialog and the activity reference. attach rebuilds the dialog for the new
 * activity. A returned full name is saved to preferences.
 */
package com.altevel.elearning.tasks;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.altevel.advancedprotocolredirectorcommons.entity.RespuestaAPR;
import com.altevel.elearning.Application;
import com.altevel.elearning.Controlador;
import com.altevel.elearning.activities.LoginActivity;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;

import javax.security.auth.login.LoginException;

public class LoginTask extends AsyncTask<Void, Void, RespuestaAPR> {
	LoginActivity activity;
	ProgressDialog dialog;

	String user;
	String password;
	
	/**
	 * Set only for connection-type failures, so the activity can tell them from bad credentials.
	 */
	Exception excepcion;
	
	String errorMsg;

	public LoginTask(LoginActivity app, String user, String password) {
		this.activity = app;
		this.user = user;
		this.password = password;
	}

	public void attach(LoginActivity app) {
		LoginTask.this.activity = app;
		showDialog();
	}

	public void deattach() {
		//si hay un diálogo, lo destruimos
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		//borramos la referencia a la activity
		LoginTask.this.activity = null;
	}

	private void showDialog() {
		// The null-dialog check keeps attach from stacking a second dialog.
		if (activity != null && dialog == null) {
			String title = activity.getString(R.string.conectando_servidor);
			String message = activity.getString(R.string.conectando_servidor_espere);
			dialog = ProgressDialog.show(activity, title, message, true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LoginTask.this.cancel(true);
					LoginTask.this.activity.onBackPressed();
				}
			});
		}
	}

	@Override
	protected void onPreExecute() {
		showDialog();
	}

	@Override
	protected RespuestaAPR doInBackground(Void... params) {
		RespuestaAPR resultado = null;
		try {
			// With a null user or password no call is made and null is returned.
			if (user != null && password != null) {
				resultado = Controlador.identificarAPR(user, password);
			}
		} 
		catch (LoginException e) {
			// Bad credentials and other failures both get error code 1; they differ only in the
			// bad_login or error_conexion message.
			resultado = new RespuestaAPR();
			resultado.setErrorCode(1);
			resultado.setMensajeError(Application.getContext().getString(com.altevel.mobile.R.string.bad_login));
		}
		catch (Exception e) {
			resultado = new RespuestaAPR();
			resultado.setErrorCode(1);
			resultado.setMensajeError(Application.getContext().getString(com.altevel.mobile.R.string.error_conexion));
			excepcion = e;
		} 
		return resultado;
	}

	@Override
	protected void onPostExecute(RespuestaAPR result) {
		// A task that finishes while detached drops its result and saves nothing.
		if (activity != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			MSElearningSharedPreferences preferences = new MSElearningSharedPreferences();
			if (result != null) {
				if (result.getFullname() != null)
					preferences.savePreference("fullname", result.getFullname());
			}
			// The boolean tells the activity whether a login was actually attempted.
			activity.recibirRespuestaTask(result, this.user != null && this.password != null, this.excepcion);
		}
	}


	@Override
	protected void onCancelled() {

		super.onCancelled();
	}

}
