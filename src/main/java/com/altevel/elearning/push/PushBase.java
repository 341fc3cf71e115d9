/*
 * Turns a received push into a system notification. A subclass is built with a context and the
 * push's key/value map. Its onMessage fills the display fields through setNotifMobile and
 * setNotifWear, then calls showNotification. showNotification builds the phone notification, adds
 * the wear text as a second page for a paired wearable, posts it under notifID and plays the
 * chosen tone. All of this state lives in instance fields, so the setters must run before
 * showNotification.
 */
package com.altevel.elearning.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.altevel.elearning.util.MSElearningSharedPreferences;

import java.util.HashMap;
import java.util.Map;

public abstract class PushBase {
	public Context context;
	/**
	 * Never null after construction: a null map given to the constructor is replaced by an empty
	 * HashMap, so a lookup on this field returns null instead of throwing.
	 */
	public Map parameters;
	/**
	 * Read only by the create methods and playNotificationSound. The mobile fields change only
	 * through setNotifMobile and the wear fields only through setNotifWear, so any left unset are
	 * null or zero when the notification is built.
	 */
	private String notifMobileTitle;
	private String notifMobileText;
	private int notifMobileIcono;
	private int notifMobileIconoGrande;
	private String notifWearTitle;
	private String notifWearText;
	private String notifSoundFile;
	/**
	 * Passed to notify, so posting again with an id already on screen replaces that notification
	 * instead of adding one.
	 */
	private int notifID;
	private PendingIntent pendingIntent;
		
	public PushBase(Context context, Map parameters){
		this.context = context;
		if(parameters == null){
			this.parameters = new HashMap<String, String>();
		} else {
			this.parameters = parameters;
		}
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public void setNotifMobile(String notifMobileTitle, String notifMobileText, int notifMobileIcono, int notifMobileIconoGrande, PendingIntent pendingIntent, String notifSoundFile, int notifID){
		this.notifMobileTitle = notifMobileTitle;
		this.notifMobileText = notifMobileText;
		this.notifMobileIcono = notifMobileIcono;
		this.notifMobileIconoGrande = notifMobileIconoGrande;
		this.pendingIntent = pendingIntent;
		this.notifSoundFile = notifSoundFile;
		this.notifID = notifID;
	}
	
	public void setNotifWear(String notifWearTitle, String notifWearText){
		this.notifWearTitle = notifWearTitle;
		this.notifWearText = notifWearText;
	}
	
	/**
	 * isPushTest makes each subclass take its mostrarNotificacionTest path instead of its real
	 * one.
	 */
	public abstract void onMessage(boolean isPushTest);
	
	/**
	 * notifSoundFile has three cases. Null plays the system default notification sound, an empty
	 * string plays nothing, and any other value is parsed as a URI. A URI that yields no Ringtone
	 * is skipped.
	 */
	private void playNotificationSound(){
		Uri uri = null;
		
		//SI el fichero es nulo cargamos el del sistema
		if(this.notifSoundFile == null){
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		} else {
			//SI el fichero viene con "" no hacemos nada, si no lo cargamos.
			if(this.notifSoundFile.equals(""))
				uri = null;
			else
				uri = Uri.parse(this.notifSoundFile);
		}
		if(uri!=null) {
			Ringtone rt = RingtoneManager.getRingtone(this.context, uri);
			if(rt!=null) {
				rt.play();
			}
		}
	}
	
	/*
	 * Crea el intent para poder despertar la actividad principal desde el Push
	 * cuando el usuario clicque sobre el Push y esta cerrada la aplicación
	 */
	protected abstract PendingIntent createIntent(); 
	
	protected abstract void mostrarNotificacionTest();
	
	protected abstract void mostrarNotificacion();
	
	/**
	 * Wear-only page: just a big-text style with the wear title and text, with no icon or content
	 * intent. showNotification attaches it as an extra page.
	 */
	protected Notification createNotificationWear(){
		
        //Construye una notificación desde la construccion
        NotificationCompat.BigTextStyle secondPageStyle = new NotificationCompat.BigTextStyle();
        secondPageStyle.setBigContentTitle(this.notifWearTitle);
        secondPageStyle.bigText(this.notifWearText);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.context);
        notificationBuilder.setStyle(secondPageStyle);
		
		return notificationBuilder.build();
	}
	
	/**
	 * Returns the builder, not a Notification, so showNotification can still add the wearable
	 * extender before building.
	 */
	protected NotificationCompat.Builder createNotificationMobile(){
    	
        //Construye una notificación desde la construccion
        NotificationCompat.BigTextStyle firstPageStyle = new NotificationCompat.BigTextStyle();
        firstPageStyle.setBigContentTitle(this.notifMobileTitle);
        firstPageStyle.bigText(this.notifMobileText);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.context);
        notificationBuilder.setStyle(firstPageStyle);
        notificationBuilder.setContentTitle(this.notifMobileTitle);
        notificationBuilder.setContentText(this.notifMobileText);
        notificationBuilder.setSmallIcon(this.notifMobileIcono);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(),this.notifMobileIconoGrande));
		if (this.pendingIntent != null) {
			notificationBuilder.setContentIntent(pendingIntent);
		}
		// Vibration is on when the preference was never stored. setDefaults keeps only vibration,
		// so the tone comes from playNotificationSound, not from the notification.
		if (new MSElearningSharedPreferences().getBooleanPreference("notif_vibra_expediente", true)) {
			notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		}
		
		return notificationBuilder;
	}
	
	//Lo llaman los hijos que implementan PushBase
	protected void showNotification(){
		//El id debe ser único y no se muestra al usuario
		NotificationCompat.Builder notificationMobile = createNotificationMobile();
		Notification notificationWear = createNotificationWear();
        Notification notification = notificationMobile.extend(new NotificationCompat.WearableExtender().addPage(notificationWear)).build();
        // Set on the built object so that tapping the notification also dismisses it.
        notification.flags |=Notification.FLAG_AUTO_CANCEL;
		// Instanciamos el gestor de notificaciones
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.context);

        // La notificación se ha construido llamamos al método .notify para notificar al usuario.
        notificationManager.notify(this.notifID, notification);
        playNotificationSound();
	}
}
