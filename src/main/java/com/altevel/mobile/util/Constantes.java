/*
 * Collects the preferences file name and the keys under which values are stored in it, used by
 * SigdroidSharedPreferences and its callers.
 */
package com.altevel.mobile.util;

public class Constantes {
	
	public final static String NAME_PREFERENCES="sigdroid_android";
	public final static String USERNAME_KEY="usr";
	public final static String PASSWORD_KEY="pass";
	public final static String LAST_JSON_DATOS="last_json_datos";
	public final static String ENCRYPTED_PASSWORD = "crypto";
	public final static String URL_SAMOV = "URL_SAMOV";
	public final static String TOKEN = "token";
	public final static String URL = "URL";
	public final static String REGISTRATIONID = "registration_id";
	public final static String ES_PUSH = "es_push";
	public static final String POR_NOMBRE = "por_nombre";
	public static final String POR_NOVEDAD = "por_novedad";
	public static final String NUM_NOTIFICACIONES = "num_notificaciones";
	public static final String LAST_ID_NOTIF = "last_id_notif";
	
	/**
	 * The private constructor stops other classes from creating instances, since only the static
	 * constants are meant to be used.
	 */
	private Constantes(){
		
	}
	

}
