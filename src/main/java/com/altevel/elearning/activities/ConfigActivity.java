package com.altevel.elearning.activities;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.altevel.elearning.util.Constantes;
import com.altevel.elearning.util.LanguageHelper;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;

import java.util.Locale;

/**
 * Configuración: idioma (de idiomasDisponibles), tono y vibración de las notificaciones. Si cambia
 * el idioma devuelve LANG_CHANGED para que MainActivity recargue el siteInfo.
 */
public class ConfigActivity extends ActionBarActivity {

	public static final int LANG_CHANGED = RESULT_FIRST_USER;

	private static final int ELEGIR_TONO = 1;

	private MSElearningSharedPreferences pref;
	/**
	 * Códigos idioma_PAIS, en el orden del desplegable.
	 */
	private String[] idiomas;
	/**
	 * El idioma seleccionado en el desplegable y el que había al abrir la pantalla.
	 */
	private String idiomaActual, idiomaInicial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		pref = new MSElearningSharedPreferences();

		// Cada idioma con su nombre en ese idioma, p.ej. "es_ES" -> "Español (España)"
		idiomas = getString(R.string.idiomasDisponibles).split(";");
		String[] nombres = new String[idiomas.length];
		String actual = pref.getStringPreference(Constantes.IDIOMA_SELECTED);
		int seleccionado = 0;
		for (int i = 0; i < idiomas.length; i++) {
			idiomas[i] = idiomas[i].trim();
			String[] p = idiomas[i].split("_");
			Locale locale = new Locale(p[0], p[1]);
			String nombre = locale.getDisplayName(locale);
			nombres[i] = nombre.substring(0, 1).toUpperCase(locale) + nombre.substring(1);
			if (idiomas[i].equals(actual)) seleccionado = i;
		}
		Spinner spIdioma = (Spinner) findViewById(R.id.config_idioma);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nombres);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spIdioma.setAdapter(adapter);
		spIdioma.setSelection(seleccionado, false);
		idiomaActual = idiomaInicial = idiomas[seleccionado];
		spIdioma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cambiarIdioma(idiomas[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Sin preferencia se vibra, como en PushBase
		CheckBox chkVibracion = (CheckBox) findViewById(R.id.config_vibracion);
		chkVibracion.setChecked(pref.getBooleanPreference(Constantes.NOTIFICACIONES_VIBRACION_EXPEDIENTE, true));
		chkVibracion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pref.savePreference(Constantes.NOTIFICACIONES_VIBRACION_EXPEDIENTE, isChecked);
			}
		});

		ponerTextos();
	}

	/**
	 * El mismo idioma no cambia nada (el desplegable también avisa de su selección inicial); volver
	 * al idioma con el que se abrió tampoco pide recargar.
	 */
	private void cambiarIdioma(String idioma) {
		if (idioma.equals(idiomaActual)) return;
		idiomaActual = idioma;
		pref.savePreference(Constantes.IDIOMA_SELECTED, idioma);
		LanguageHelper.setLanguage(getBaseContext());
		setResult(idioma.equals(idiomaInicial) ? RESULT_CANCELED : LANG_CHANGED);
		ponerTextos();
	}

	/**
	 * Textos de la pantalla en el idioma actual.
	 */
	private void ponerTextos() {
		setTitle(R.string.config_titulo);
		((TextView) findViewById(R.id.config_idioma_titulo)).setText(R.string.config_idioma);
		((TextView) findViewById(R.id.config_tono_titulo)).setText(R.string.config_tono);
		((CheckBox) findViewById(R.id.config_vibracion)).setText(R.string.config_vibracion);

		// Como en los push: sin preferencia suena el tono del sistema, "" es silencio
		String tono = pref.getStringPreference(Constantes.NOTIFICACIONES_TONO_EXPEDIENTE);
		String texto;
		if (tono == null) {
			texto = getString(R.string.config_tono_defecto);
		} else if (tono.equals("")) {
			texto = getString(R.string.config_tono_silencio);
		} else {
			Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(tono));
			texto = (ringtone != null) ? ringtone.getTitle(this) : tono;
		}
		((TextView) findViewById(R.id.config_tono)).setText(texto);
	}

	/**
	 * android:onClick del botón de tono: abre el selector de tonos de notificación del sistema.
	 */
	public void elegirTono(View v) {
		String tono = pref.getStringPreference(Constantes.NOTIFICACIONES_TONO_EXPEDIENTE);
		Uri actual;
		if (tono == null)
			actual = Settings.System.DEFAULT_NOTIFICATION_URI;
		else
			actual = tono.equals("") ? null : Uri.parse(tono);
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, actual);
		startActivityForResult(intent, ELEGIR_TONO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ELEGIR_TONO && resultCode == RESULT_OK && data != null) {
			// Sin URI elegida es silencio
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			pref.savePreference(Constantes.NOTIFICACIONES_TONO_EXPEDIENTE, uri == null ? "" : uri.toString());
			ponerTextos();
		}
	}
}
