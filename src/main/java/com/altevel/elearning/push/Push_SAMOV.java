package com.altevel.elearning.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.altevel.elearning.Application;
import com.altevel.elearning.activities.MainActivity;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.R;
import com.altevel.mobile.net.Controlador_SAMOV;
import com.altevel.mobile.system.SGMException;
import com.altevel.mobile.util.Cache;
import com.altevel.mobile.util.SigdroidSharedPreferences;
import com.altevel.mobile.util.UtilFindCalificacion;
import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.RespuestaCalificaciones;

import java.util.HashMap;

/**
 * This is a static variant that posts through the deprecated Notification API directly instead of
 * through PushBase, which is why the deprecation warning is suppressed.
 */
public class Push_SAMOV {

	// Claves del push: "exp", "ano", "sem", "asig", "conv"
	@SuppressWarnings("deprecation")
	public static void onMessage(Context context, HashMap<String, String> extras) {
		Log.w("Sigdroid", "onMessage");
		PendingIntent contentIntent = null;
		int icon = R.drawable.ic_launcher;
		CharSequence textoPush = null;
		long when = System.currentTimeMillis();
		Calificacion calif = null;
		RespuestaCalificaciones datos = null;
		SigdroidSharedPreferences preferencesSAMOV = new SigdroidSharedPreferences(context);
		MSElearningSharedPreferences preferencesMSLearning = new MSElearningSharedPreferences();
		String nombreAsignatura;
		
		//AQUI ESACA EL NUMERO DE NOTIFICACIONES
		int numNotificaciones = preferencesSAMOV.getIntPreference("num_notificaciones");
		//ESCOJO EL ULTIMO IDENTIFICADOR LAST_ID_NOTIFICATION
		int lastIdNotificacion =preferencesSAMOV.getIntPreference("last_id_notif");
		
		String idExpediente = extras.get("exp");
		String anoAcademico = extras.get("ano");
		String semestre = extras.get("sem");
		String idAsignatura = extras.get("asig");
		String convocatoria = extras.get("conv");
		
		String secreto = context.getString(com.altevel.mobile.target.dev.R.string.secreto);
		String multicliente = context.getString(com.altevel.mobile.target.dev.R.string.multicliente);
		String trustCert = context.getString(com.altevel.mobile.target.dev.R.string.trustCertAll);
		String URL_SAMOV = preferencesMSLearning.getStringPreference("SAMOV");
		Controlador_SAMOV controlador_samov = new Controlador_SAMOV(Application.getContext(), secreto, multicliente, trustCert, com.altevel.mobile.target.dev.R.raw.mystore);
		
		try {
			boolean dejarTraza = Application.getContext().getResources().getBoolean(com.altevel.mobile.target.dev.R.bool.dejarTraza);
			datos = controlador_samov.recuperarDatosServer(URL_SAMOV, null, null, dejarTraza);
		} catch (SGMException e) {
			e.printStackTrace();
		}
		
		// Si datos es null o error es distinto de 0, intentamos
		// recuperarlo de cache
		if (datos == null || datos.getError() != 0) {
			try {
				datos = Controlador_SAMOV.recuperarDatosMemoria(context);
			} catch (SGMException e) {
				e.printStackTrace();
			}
		}
		if (datos != null) {
			Cache.getInstance().setDatosCalificaciones(datos);
			calif = UtilFindCalificacion.findCalificacion(datos, idExpediente, anoAcademico, semestre, idAsignatura, convocatoria);

			if (calif != null) {
				//PARA CONSULTANOTASVISTA
				Intent intent = new Intent(context, MainActivity.class);
				// These extras match PushConsultaNotas.createIntent and open
				// NotasSigmaDetailFragment for the five push keys.
				intent.putExtra("es_push", true);
				intent.putExtra("modulo", "SAMOV");
				intent.putExtra("fragment", "NotasSigmaDetailFragment");
				intent.putExtra("idExpediente", idExpediente);
				intent.putExtra("anoAcademico", anoAcademico);
				intent.putExtra("semestre", semestre);
				intent.putExtra("idAsignatura", idAsignatura);
				intent.putExtra("convocatoria", convocatoria);
				intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				// Un requestCode por notificación (su id): con uno fijo Android reusa el de otra, con sus extras
				contentIntent = PendingIntent.getActivity(context, lastIdNotificacion+1, intent, 0);
			}
		} 

		// contentIntent is set only when a matching grade was found, so both values are non-null
		// together.
		if (contentIntent != null && calif != null) {
			MSElearningSharedPreferences prefMSLearning = new MSElearningSharedPreferences();
			// Each shown notification adds one to both counters. For example, 3 and 41 become 4
			// and 42, and 42 is the notify id.
			numNotificaciones++;
			//ID UNICO QUE VOY GENERANDO PARA CADA NOTIFICACION
			int notificatonID = lastIdNotificacion+1;
			//AQUI ESACA EL TEXTO 
			textoPush = context.getString(com.altevel.mobile.target.dev.R.string.califNuevas);
			nombreAsignatura = calif.getAsignatura();
			
			// Mensaje a mostrar en la barra de notificaciones del telefono
			Notification notification = new Notification(icon, textoPush, when);
			notification.setLatestEventInfo(context, textoPush, nombreAsignatura, contentIntent);
			
			// guardo número de notificaciones y ULTIMO ID GUARDADO
			preferencesSAMOV.savePreference(numNotificaciones, "num_notificaciones");
			preferencesSAMOV.savePreference(notificatonID, "last_id_notif");

			if (prefMSLearning.getBooleanPreference("notif_vibra_expediente", true)) {
				// This assignment replaces all defaults, so only vibration applies and there is no
				// default sound. The tone is played separately after notify.
				notification.defaults = Notification.DEFAULT_VIBRATE;
			}

			// Hacemos que la notificación se vaya cuando la seleccione el
			// usuario
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Cogemos el manager de notificaciones del telefono
			NotificationManager nm = (NotificationManager) context.getSystemService(
					Context.NOTIFICATION_SERVICE);

			// Mostramos la notificación.
			nm.notify(notificatonID, notification);
			playNotificationSound(context);
		}
	}

	/**
	 * A null preference plays the system default notification sound, "" plays nothing, and any
	 * other value is parsed as a ringtone URI. When getRingtone returns null, nothing plays.
	 */
	private static void playNotificationSound(Context context){
		String strUri;
		Uri uri= null;
		
		strUri =  new MSElearningSharedPreferences().getStringPreference("notif_tono_expediente");
		//SI el fichero es nulo cargamos el del sistema
		if(strUri == null){
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		} else {
			//SI el fichero viene con "" no hacemos nada, si no lo cargamos.
			if(!strUri.equals(""))
				uri = Uri.parse(strUri);
		}
		if(uri!=null) {
			Ringtone rt = RingtoneManager.getRingtone(context, uri);
			if(rt!=null) {
				rt.play();
			}
		}
	}
	
	
}
