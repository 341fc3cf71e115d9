package com.altevel.elearning.util;

import android.content.Context;
import android.content.res.Configuration;

import com.altevel.mobile.target.dev.R;

import java.util.Locale;

public class LanguageHelper {

	/**
	 * Establece la configuración regional para la aplicación dependiendo de
	 * los datos guardados en las preferencias de usuario.
	 * 
	 * @param contextC
	 *            Contexto desde el que se realiza el cambio.
	 */
	public static void setLanguage(Context contextC) {
		MSElearningSharedPreferences prefs=new MSElearningSharedPreferences();
		
		String idiomaSeleccionado = prefs.getStringPreference(Constantes.IDIOMA_SELECTED);
		// Si existe idioma en la configuración lo utilizamos
		if (idiomaSeleccionado != null) {
			// The stored value needs both parts; "es_ES" gives Locale("es", "ES").
			String[] p = idiomaSeleccionado.split("_");
			Locale locale = new Locale(p[0], p[1]);
			setLanguage(locale, contextC);
		} else {
			// Si no está en shared preferences asignamos uno por defecto
			String languageActual = contextC.getResources().getConfiguration().locale.getLanguage();
			String idiomaDef = null;
			String strIdiomas = contextC.getString(R.string.idiomasDisponibles);
			// A ";"-separated list of language_COUNTRY entries. The first entry whose language
			// matches the device language, ignoring case, is chosen: device "es" with
			// "en_GB;es_ES" picks "es_ES".
			String[] idiomas = strIdiomas.split(";");

			for (int i = 0; (idiomaDef == null) && (i < idiomas.length); i++) {
				String[] langC = idiomas[i].split("_");
				if (langC[0].trim().equalsIgnoreCase(languageActual)) {
					idiomaDef = idiomas[i];
				}
			}
			if (idiomaDef == null) {
				// The fallback must also be in language_COUNTRY form.
				idiomaDef = contextC.getString(R.string.idiomaDefecto);
			}
			String[] p = idiomaDef.split("_");
			// Se guarda el valor en preferencias y se cambia el idioma
			Locale locale = new Locale(p[0], p[1]);
			setLanguage(locale,contextC);
			
			// Saved only on this path, so later changes to the device language no longer apply.
			prefs.savePreference(Constantes.IDIOMA_SELECTED, idiomaDef);
		}
	}

	
	/**
	 * Establece la configuración regional para la aplicación dependiendo de
	 * los de la configuración pasada como parámetro.
	 * 
	 * @param locale
	 *            Configuración regional a utilizar.
	 * @param context
	 *            Contexto desde el que se realiza el cambio.
	 * @return Si se ha producido un cambio.
	 */
	public static boolean setLanguage(Locale locale, Context context) {
		boolean cambio = false;
		Configuration config = context.getResources().getConfiguration();
		// Does nothing when the locale is already in use. The new Configuration holds only the
		// locale, and the JVM default locale is changed as well.
		if (!config.locale.equals(locale)) {
			cambio = true;
			config = new Configuration();
			config.locale = locale;
			Locale.setDefault(locale);
			context.getResources().updateConfiguration(config,
					context.getResources().getDisplayMetrics());
		}
		return cambio;
	}
	
}
