package com.altevel.elearning.util;

import com.altevel.elearning.Application;
import com.altevel.elearning.sql.MSElearningSQL;
import com.altevel.mobile.util.Cache;
import com.altevel.mobile.util.SigdroidSharedPreferences;

public class Utils {

	/**
	 * Olvida la sesión al cerrarla: token (en los dos almacenes de preferencias), registration id,
	 * servicios, nombre, notas guardadas, foto y base de datos local. Sin token, el siguiente
	 * arranque muestra el formulario de login. BASE_URL, idioma y avisos se conservan.
	 */
	public static void eliminarMemoriaLogout() {
		MSElearningSharedPreferences pref = new MSElearningSharedPreferences();
		pref.removePreference(Constantes.TOKEN);
		pref.removePreference(Constantes.REGISTRATIONID);
		pref.removePreference(Constantes.ETIQUETA_FULLNAME);
		for (String servicio : Constantes.servicios) {
			pref.removePreference(servicio);
		}

		SigdroidSharedPreferences ssp = new SigdroidSharedPreferences(Application.getContext());
		// También borra usuario y contraseña guardados
		ssp.deletePasswordAndLogin();
		ssp.deleteRegistrationId();
		ssp.removePreference(com.altevel.mobile.util.Constantes.LAST_JSON_DATOS);
		Cache.removeCache();

		PhotoUtil.deleteProfilePhoto();

		// El helper anterior apunta a un fichero borrado: se usa el que devuelve restartDatabase
		MSElearningSQL db = Application.getDb();
		db.close();
		Application.setDb(db.restartDatabase());
	}
}
