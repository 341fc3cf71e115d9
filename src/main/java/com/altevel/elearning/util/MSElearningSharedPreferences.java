package com.altevel.elearning.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.altevel.elearning.Application;

/**
 * Preferencias privadas de la aplicación; cada escritura se confirma antes de volver.
 * A diferencia de SigdroidSharedPreferences, la clave va delante del valor.
 */
public class MSElearningSharedPreferences {

	private static final String NAME_PREFERENCES = "mselearning_android";

	private final SharedPreferences settings;

	public MSElearningSharedPreferences() {
		settings = Application.getContext().getSharedPreferences(NAME_PREFERENCES, Context.MODE_PRIVATE);
	}

	public void savePreference(String nomVariable, String valor) {
		settings.edit().putString(nomVariable, valor).commit();
	}

	public void savePreference(String nomVariable, boolean valor) {
		settings.edit().putBoolean(nomVariable, valor).commit();
	}

	public void savePreference(String nomVariable, int valor) {
		settings.edit().putInt(nomVariable, valor).commit();
	}

	/**
	 * Devuelve null si la clave no existe.
	 */
	public String getStringPreference(String nomVariable) {
		return settings.getString(nomVariable, null);
	}

	/**
	 * Una clave que no existe se lee como 0.
	 */
	public int getIntPreference(String nomVariable) {
		return settings.getInt(nomVariable, 0);
	}

	public boolean getBooleanPreference(String nomVariable, boolean def) {
		return settings.getBoolean(nomVariable, def);
	}

	public boolean contains(String nomVariable) {
		return settings.contains(nomVariable);
	}

	public void removePreference(String nomVariable) {
		settings.edit().remove(nomVariable).commit();
	}

	public void saveToken(String token) {
		savePreference(Constantes.TOKEN, token);
	}

	public String getToken() {
		return getStringPreference(Constantes.TOKEN);
	}

	public boolean hasToken() {
		return contains(Constantes.TOKEN);
	}
}
