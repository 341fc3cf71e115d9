/*
 * Shows a notification for a notice pushed with a title and a body. The real path posts those
 * texts and saves them, plus a time-based notice id, in preferences. The same values travel as
 * extras in the PendingIntent that opens the notices detail screen. The test path posts fixed
 * texts and saves nothing. Both paths take the next id from last_id_notif.
 */
package com.altevel.elearning.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.altevel.elearning.activities.MainActivity;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.SigdroidSharedPreferences;

import java.util.Map;

public class Push_AVISOS extends PushBase {
	
	private SigdroidSharedPreferences preferencesAVISOS;
	private String titulo;
	private String cuerpo;
	/**
	 * Taken from the clock when the object is built, not from the push, so it records the time in
	 * milliseconds at which this instance was created.
	 */
	private long idAviso;
	
	public Push_AVISOS(Context context, Map parameters){
		super(context, parameters);
		this.titulo=(String) parameters.get("titulo");
		this.cuerpo=(String) parameters.get("cuerpo");
		this.idAviso=System.currentTimeMillis();
	}
	
	@Override
	public void onMessage(boolean isPushTest){
		//SI es PushTest
		if(isPushTest){
			
			// The test path leaves the stored titulo, cuerpo and idAviso at their previous values.
			mostrarNotificacionTest();
			//SI no es PushTest
		} else {
			mostrarNotificacion();
		}
	}
	
	@Override
	protected void mostrarNotificacionTest(){
		PendingIntent viewPendingIntent = createIntent();
		SigdroidSharedPreferences preferencesSAMOV = new SigdroidSharedPreferences(context);

		 //Generate an ID for the notification
		 int lastIdNotification = preferencesSAMOV.getIntPreference("last_id_notif");
		 int notificationID = lastIdNotification + 1;
		//guardo el último id de notificación
		preferencesSAMOV.savePreference(notificationID, "last_id_notif");
		
		String notifMovilTitle = context.getString(R.string.avisoNuevoTitulo);
		String notifMovilText = context.getString(R.string.avisoNuevoCuerpo);
		
		MSElearningSharedPreferences prefMSLearning = new MSElearningSharedPreferences();
		String tonoNotificacion = prefMSLearning.getStringPreference("notif_tono_expediente");
		
		super.setNotifMobile(notifMovilTitle, notifMovilText, R.drawable.ic_hat_white, com.altevel.mobile.R.drawable.ic_launcher, viewPendingIntent, tonoNotificacion, notificationID);
		super.showNotification();
	}
	
	@Override
	protected void mostrarNotificacion(){
		// Must run before last_id_notif is saved, because its requestCode is the stored id + 1,
		// which then equals notificationID.
		PendingIntent viewPendingIntent = createIntent();
		
		preferencesAVISOS = new SigdroidSharedPreferences(this.context);
		 //Generate an ID for the notification
		 int lastIdNotification = preferencesAVISOS.getIntPreference("last_id_notif");
		 int notificationID = lastIdNotification + 1;
		//guardo el último id de notificación
		preferencesAVISOS.savePreference(notificationID, "last_id_notif");
		
		String notifMovilTitle = titulo;
		String notifMovilText = cuerpo;
		//MUY IMPORTANTE, PARA LA VISUALIZACIÓN DEL FRAGMENT DE AVISOS
		preferencesAVISOS.savePreference(titulo, "titulo");
		preferencesAVISOS.savePreference(cuerpo, "cuerpo");
		preferencesAVISOS.savePreference(idAviso, "idAviso");
		String tonoNotificacion = new MSElearningSharedPreferences().getStringPreference("notif_tono_expediente");
		// Neither path calls setNotifWear, so the wearable page is built with null title and text.
		super.setNotifMobile(notifMovilTitle, notifMovilText, R.drawable.ic_hat_white, com.altevel.mobile.R.drawable.ic_launcher, viewPendingIntent, tonoNotificacion, notificationID);
		
		super.showNotification();
	}
	
	@Override
	protected PendingIntent createIntent(){
		Intent viewIntent = new Intent(context, MainActivity.class);
		viewIntent.putExtra("es_push", true);
		viewIntent.putExtra("modulo", "AVISOS");
		viewIntent.putExtra("fragment", "PushAvisosDetailFragment");
		//Para PushAvisosDetailFragment
		viewIntent.putExtra("titulo",this.titulo);
		viewIntent.putExtra("cuerpo",this.cuerpo);
		viewIntent.putExtra("idAviso",this.idAviso);
		
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// Un requestCode por notificación (su id): con uno fijo Android reusa el de otra, con sus extras
		PendingIntent viewPendingIntent = PendingIntent.getActivity(context, new SigdroidSharedPreferences(context).getIntPreference("last_id_notif") + 1, viewIntent, 0);
		return viewPendingIntent;
	}
}
