/*
 * Handles a push announcing a new grade. The constructor copies five keys that identify one grade.
 * The real path fetches the grade list from the server, falls back to stored data and caches it,
 * then looks up the matching grade. It posts a notification only when a match is found. The test
 * path skips the fetch and uses fixed sample values. Both display methods allocate the next
 * notification id from the last_id_notif preference and fill the base class's mobile and wear
 * fields before calling showNotification.
 */
package com.altevel.elearning.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.altevel.elearning.Application;
import com.altevel.elearning.activities.MainActivity;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.net.Controlador_SAMOV;
import com.altevel.mobile.system.SGMException;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.Cache;
import com.altevel.mobile.util.SigdroidSharedPreferences;
import com.altevel.mobile.util.UtilFindCalificacion;
import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.RespuestaCalificaciones;

import java.util.Map;

public class PushConsultaNotas extends PushBase {
	// Claves del push: "exp", "ano", "sem", "asig", "conv"
	private String idExpediente;
	private String anoAcademico;
	private String semestre;
	private String idAsignatura;
	private String convocatoria;
	
	//Para Visualizar
	private String nombreAsignatura;
	private String nota;
	private String calificacion;
	
	public PushConsultaNotas(Context context, Map parameters){
		super(context, parameters);
		this.idExpediente=(String) parameters.get("exp");
		this.anoAcademico=(String) parameters.get("ano");
		this.semestre=(String) parameters.get("sem");
		this.idAsignatura=(String) parameters.get("asig");
		this.convocatoria=(String) parameters.get("conv");
	}
	
	@Override
	public void onMessage(boolean isPushTest){
		//SI es PushTest
		if(isPushTest){
			// In test mode no grade is fetched. The subject text is the "msg" value, or a fixed
			// sample when it is missing or empty.
			String mensajeServer = (String) parameters.get("msg");
			if ((mensajeServer == null) || (mensajeServer.equals(""))) {
				this.nombreAsignatura = "Prueba Mensaje PushTest";
			} else {
				this.nombreAsignatura = mensajeServer;
			}
			this.nota = "8.9";
			this.calificacion = "SB";
			mostrarNotificacionTest();
			//SI no es PushTest
		} else {
			// Nothing is shown unless grades load and one matches all five keys. In that case no
			// notification id is used either.
			RespuestaCalificaciones datos = obtenerDatosSamov(context);
			if (datos != null) {
				Calificacion calif = UtilFindCalificacion.findCalificacion(datos, idExpediente, anoAcademico, semestre, idAsignatura, convocatoria);
				if (calif != null) {
					// For example, a grade of 7.5 becomes "7.5".
					this.nota = Float.toString(calif.getNota());
					this.nombreAsignatura = calif.getAsignatura();
					this.calificacion = calif.getCalificacion();
					mostrarNotificacion();
				}
			} 
		}
	}
	
	@Override
	protected void mostrarNotificacionTest(){
		// createIntent runs before the new id is saved, so its requestCode (stored id + 1) equals
		// notificationID. For example, stored 41 gives requestCode 42 and notification 42, and
		// then 42 is stored.
		PendingIntent viewPendingIntent = createIntent();
		SigdroidSharedPreferences preferencesSAMOV = new SigdroidSharedPreferences(context);

		 //Generate an ID for the notification
		 int lastIdNotification = preferencesSAMOV.getIntPreference("last_id_notif");
		 int notificationID = lastIdNotification + 1;
		//guardo el último id de notificación
		preferencesSAMOV.savePreference(notificationID, "last_id_notif");
		
		String notifMovilTitle = context.getString(R.string.califNuevas);
		String notifMovilText = nombreAsignatura;
		
		MSElearningSharedPreferences prefMSLearning = new MSElearningSharedPreferences();
		String tonoNotificacion = prefMSLearning.getStringPreference("notif_tono_expediente");
		
		super.setNotifMobile(notifMovilTitle, notifMovilText, R.drawable.ic_hat_white, com.altevel.mobile.R.drawable.ic_launcher, viewPendingIntent, tonoNotificacion, notificationID);
		
		String bigContentTitle = nota;
		// Example: in test mode with no msg and convocatoria "1", this gives "SB - Prueba Mensaje
		// PushTest - 1" under the wearable title "8.9".
		String bigText = calificacion + " - " + nombreAsignatura + " - " + convocatoria;
		super.setNotifWear(bigContentTitle, bigText);
		super.showNotification();
	}
	
	@Override
	protected void mostrarNotificacion(){
		PendingIntent viewPendingIntent = createIntent();
		SigdroidSharedPreferences preferencesSAMOV = new SigdroidSharedPreferences(context);

		 //Generate an ID for the notification
		 int lastIdNotification = preferencesSAMOV.getIntPreference("last_id_notif");
		 int notificationID = lastIdNotification + 1;
		//guardo el último id de notificación
		preferencesSAMOV.savePreference(notificationID, "last_id_notif");
		
		String notifMovilTitle = context.getString(R.string.califNuevas);
		String notifMovilText = nombreAsignatura;
		
		MSElearningSharedPreferences prefMSLearning = new MSElearningSharedPreferences();
		String tonoNotificacion = prefMSLearning.getStringPreference("notif_tono_expediente");
		
		super.setNotifMobile(notifMovilTitle, notifMovilText, R.drawable.ic_hat_white, com.altevel.mobile.R.drawable.ic_launcher, viewPendingIntent, tonoNotificacion, notificationID);
		
		String bigContentTitle = nota;
		String bigText = calificacion + " - " + nombreAsignatura + " - " + convocatoria;
		super.setNotifWear(bigContentTitle, bigText);
		super.showNotification();
	
	}
	
	@Override
	protected PendingIntent createIntent(){
		Intent viewIntent = new Intent(context, MainActivity.class);
		viewIntent.putExtra("es_push", true);
		viewIntent.putExtra("modulo", "SAMOV");
		viewIntent.putExtra("fragment", "NotasSigmaDetailFragment");
		viewIntent.putExtra("idExpediente", idExpediente);
		viewIntent.putExtra("anoAcademico", anoAcademico);
		viewIntent.putExtra("semestre", semestre);
		viewIntent.putExtra("idAsignatura", idAsignatura);
		viewIntent.putExtra("convocatoria", convocatoria);
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// Un requestCode por notificación (su id): con uno fijo Android reusa el de otra, con sus extras
		PendingIntent viewPendingIntent = PendingIntent.getActivity(context, new SigdroidSharedPreferences(context).getIntPreference("last_id_notif") + 1, viewIntent, 0);
		return viewPendingIntent;
	}
	
	
	/**
	 * Returns the grades from the server or from locally stored data. Every SGMException is
	 * printed and swallowed, so the result can be null.
	 */
	private static RespuestaCalificaciones obtenerDatosSamov(Context context) {
		RespuestaCalificaciones datos = null;
		
		// Obtenemos la información de conexion con SAMOV
		MSElearningSharedPreferences prefMSLearning = new MSElearningSharedPreferences();
		String URL_SAMOV = prefMSLearning.getStringPreference("SAMOV");

		// Objeto que intenta obtener la informaci—n de SAMOV
		String secreto = context.getString(R.string.secreto);
		String multicliente = context.getString(R.string.multicliente);
		String trustCert = context.getString(R.string.trustCertAll);
		Controlador_SAMOV controlador_samov = new Controlador_SAMOV(Application.getContext(), secreto, multicliente, trustCert, R.raw.mystore);
		
		// Se intenta obtener la informacion de SAMOV y si no se puede se obtiene de memoria.
		try {
			boolean dejarTraza = Application.getContext().getResources().getBoolean(R.bool.dejarTraza);
			datos = controlador_samov.recuperarDatosServer(URL_SAMOV, null, null, dejarTraza);
		} catch (SGMException e) {
			e.printStackTrace();
		}
		
		// Si datos es null o error es distinto de 0, intentamos recuperarlo
		// de cache
		if (datos == null || datos.getError() != 0) {
			try {
				datos = Controlador_SAMOV.recuperarDatosMemoria(context);
			} catch (SGMException e) {
				e.printStackTrace();
			}
		}
		
		if (datos != null){
			// Only a non-null result is written to the shared Cache, so a failed load leaves it
			// untouched.
			Cache.getInstance().setDatosCalificaciones(datos);
		}
		return datos;
	}
	
	
}
