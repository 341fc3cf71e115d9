/*
 * Holds the string keys and codes the app shares: shared-preference keys, module and service
 * names, per-service error keys, login codes, notification and push keys, and the database name
 * and version.
 */
package com.altevel.elearning.util;

public class Constantes {

	// ETIQUETAS NECESARIAS PARA ADMINISTRAR PREFERENCIAS..
	public static final String MODULO = "modulo";
	/**
	 * Same value as ETIQUETA_TOKEN, so both constants address one preference entry.
	 */
	public static final String TOKEN = "token";
	public static final String IDIOMA_SELECTED = "idioma_seleccionado";

	// MODULOS...
	public static final String MOD_AVISOS = "AVISOS";
	public static final String MOD_CONSULTA_NOTAS = "SAMOV";
	public static final String MOD_PUSH_TEST = "PushTest";

	
	// SERVICIOS
	public static final String serviciosRSS = "RSS";
	// Moodle
	public static final String serviciosMOODLE = "MOODLE";
	public static final String serviciosMAPS = "MAPS";
	public static final String serviciosCALENDAR = "CALENDAR";
	public static final String serviciosCITATIONS = "CITACIONES";

	public static final String serviciosBUS_LINES = "BUS";
	public static final String serviciosMOODLE_URL = "MOODLEURL"; // es una URL
	public static final String serviciosSAMOV = "SAMOV";
	/**
	 * Lists eight service keys; SiteInfoTask reads a service's URL under its key and skips the
	 * service when the key is absent or holds "N".
	 */
	public final static String[] servicios = { serviciosSAMOV, serviciosMOODLE, serviciosMOODLE_URL,serviciosCALENDAR, serviciosRSS, serviciosMAPS, serviciosCITATIONS, serviciosBUS_LINES};
	
	// ERROR MENSAJES de cada servicio
	public static final String error_SAMOV = "error_SAMOV";
	/**
	 * SiteInfoTask stores a service's last failure message under these keys and removes it after a
	 * successful refresh.
	 */
	public static final String error_MOODLE = "error_MOODLE";
	public static final String error_CALENDAR = "error_CALENDAR";
	public static final String error_MAPS = "error_MAPS";	
	public static final String error_BUS_LINES = "error_BUS_LINES";
	public static final String error_CITATIONS = "error_CITATIONS";
	
	// ETIQUETAS DE LOGIN: TOKEN, ERRORES...
	public static final String ETIQUETA_TOKEN = "token";
	public static final String ETIQUETA_USER_PICTURE_URL = "userpictureurl";
	public static final String ETIQUETA_FULLNAME = "fullname";
	public static final String ETIQUETA_ERROR = "error";
	// LOGIN CODES
	public final static int COD_CONEXION_OK = 0;
	public final static int COD_ERROR_CONEXION = 1;

	/**
	 * Shares the value 0 with COD_CONEXION_OK.
	 */
	public final static int COD_LOGIN_OK = 0;
	public final static int COD_ERROR_TOKEN = 2;



	// TONOS GLOBALES
	public static final String NOTIFICACIONES_TONO_EXPEDIENTE = "notif_tono_expediente";
	public static final String NOTIFICACIONES_VIBRACION_EXPEDIENTE = "notif_vibra_expediente";


	// PUSH
	public static final String REGISTRATIONID = "registration_id";
	public static final String ES_PUSH = "es_push";
	public static final String BASE_URL = "BASE_URL";


	// BASE DE DATOS
	public static final String BDD_NAME = "academic.realm";
	public static final int VERSION_REALM = 5;

}
