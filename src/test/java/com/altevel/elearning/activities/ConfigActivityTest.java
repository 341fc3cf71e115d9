/*
 * Drives the configuration screen, opened from MainActivity's menu, against a simulated server
 * started before each test and stopped after it. One group of tests covers the language choice:
 * how it is saved in preferences, and whether MainActivity reloads after going back. The other
 * covers the ringtone and vibration settings that the next push notification uses. The helpers log
 * in, open the screen, select a spinner position, and replay by hand the lifecycle calls and
 * result delivery of going back. They share the two activity controllers, so abrirConfiguracion
 * must run before elegir or volver.
 */
package com.altevel.elearning.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.altevel.elearning.gcm.GcmIntentService;
import com.altevel.elearning.util.Constantes;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.Anfitrion;
import standin.ServidorSimulado;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	private final MSElearningSharedPreferences pref = new MSElearningSharedPreferences();
	private ServidorSimulado servidor;
	/**
	 * Set by abrirConfiguracion; elegir, volver and the ringtone helpers read them.
	 */
	private ActivityController<? extends Activity> main, config;
	/**
	 * Filled by the ShadowMediaPlayer create listener in the ringtone test; aviso clears it before
	 * each push, so it only holds players created for that notification.
	 */
	private final List<ShadowMediaPlayer> reproductores = new ArrayList<>();

	@Before
	public void arrancarServidor() throws Exception {
		servidor = Anfitrion.arrancarServidor();
	}

	@After
	public void pararServidor() {
		servidor.stop();
	}

	/** Entra como ana y abre la configuración desde el menú. */
	private Spinner abrirConfiguracion() throws Exception {
		main = Anfitrion.entrar(servidor, "ana", "secreta1");
		shadowOf(main.get()).clickMenuItem(R.id.menu_config);
		config = Anfitrion.siguiente(main);
		// Pending work on the configuration activity runs first, with 10000 as the limit passed,
		// so the spinner already shows the stored language.
		Anfitrion.asentar(config.get(), 10000);
		return (Spinner) Anfitrion.vista(config.get(), "config_idioma");
	}

	private void elegir(Spinner idioma, int posicion) {
		idioma.setSelection(posicion);
		Anfitrion.asentar(config.get(), 10000);
	}

	/** Atrás en la configuración: Android reanuda MainActivity entregándole el resultado. */
	private void volver() {
		// The order follows a real back navigation: config pauses, main restarts, receives
		// config's result code and resumes, and only then is config stopped and destroyed.
		config.get().onBackPressed();
		config.pause();
		main.restart();
		shadowOf(main.get()).receiveResult(new Intent(main.get(), ConfigActivity.class), shadowOf(config.get()).getResultCode(), null);
		main.resume();
		config.stop().destroy();
	}

	/**
	 * Builds a context for the given locale, so the expected string is read in that language
	 * whatever the device locale is.
	 */
	private String textoEn(String idioma, int id) {
		Configuration c = new Configuration();
		c.setLocale(new Locale(idioma));
		return main.get().createConfigurationContext(c).getString(id);
	}

	@Test
	public void otroIdiomaSeGuardaYMainActivityRecargaEnEseIdioma() throws Exception {
		Spinner idioma = abrirConfiguracion();
		// A new install on an English device stores en_GB; position 0 is Spanish, which is saved
		// as es_ES below.
		assertEquals("en_GB", pref.getStringPreference(Constantes.IDIOMA_SELECTED));
		assertEquals("English (United Kingdom)", idioma.getSelectedItem());
		elegir(idioma, 0);
		assertEquals("es_ES", pref.getStringPreference(Constantes.IDIOMA_SELECTED));
		volver();
		// google_now is visible right after returning, which shows a reload has started; once it
		// settles, the menu label matches the Spanish string.
		assertEquals(View.VISIBLE, Anfitrion.vista(main.get(), "google_now").getVisibility());
		Anfitrion.asentar(main.get(), 30000);
		assertEquals(textoEn("es", R.string.opc_menu_rss), ((TextView) Anfitrion.vista(main.get(), "menu_rss")).getText());
	}

	/** En francés, que la app no tiene, una instalación nueva toma idiomaDefecto. */
	@Test
	@Config(qualifiers = "fr")
	public void sinElIdiomaDelDispositivoTomaElDeDefectoYVolverAlMismoNoRecarga() throws Exception {
		Spinner idioma = abrirConfiguracion();
		// On a French device the stored value is whatever idiomaDefecto says, since the app has no
		// French option.
		assertEquals(main.get().getString(R.string.idiomaDefecto), pref.getStringPreference(Constantes.IDIOMA_SELECTED));
		elegir(idioma, 1);
		elegir(idioma, 0);
		volver();
		// Picking position 1 and then 0 ends on es_ES, the starting value, so going back starts no
		// reload and google_now stays GONE.
		assertEquals("es_ES", pref.getStringPreference(Constantes.IDIOMA_SELECTED));
		assertEquals(View.GONE, Anfitrion.vista(main.get(), "google_now").getVisibility());
	}

	/** Entrega un aviso como GCM y devuelve su notificación; anota los reproductores que se crean. */
	private Notification aviso() throws Exception {
		NotificationManager barra = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling everything first makes get(0) below the notification for this push.
		barra.cancelAll();
		reproductores.clear();
		// The message extra carries the JSON URL-encoded, in UTF-8.
		String json = URLEncoder.encode("{\"modulo\":\"AVISOS\",\"titulo\":\"Aviso\",\"cuerpo\":\"Texto\"}", "UTF-8");
		// handleIntent runs the service's work on the test thread, so the notification exists as
		// soon as this returns.
		Robolectric.buildIntentService(GcmIntentService.class, new Intent().putExtra("message", json)).create().handleIntent();
		return shadowOf(barra).getAllNotifications().get(0);
	}

	private void elegirTono(Uri tono) {
		Anfitrion.pulsar(config.get(), "config_tono");
		Intent selector = shadowOf(config.get()).getNextStartedActivity();
		// The tap must start the system ringtone picker; it is then answered with RESULT_OK and
		// the chosen URI, where null means silence.
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, selector.getAction());
		shadowOf(config.get()).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tono));
	}

	@Test
	public void elPushSiguienteUsaElTonoYLaVibracionGuardados() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Con el volumen a 0 Ringtone no suena: el del dispositivo está subido
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		Uri tono = Uri.parse("content://media/internal/audio/media/7");
		// Registering the URI with a 1000 ms duration and no preparation delay lets the shadow
		// media player load and start this source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tono), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((mp, sombra) -> reproductores.add(sombra));
		abrirConfiguracion();

		elegirTono(null);
		// Each press flips vibration: this first press turns it off, and the second press further
		// down turns it back on.
		Anfitrion.pulsar(config.get(), "config_vibracion");
		assertEquals(app.getString(R.string.config_tono_silencio), ((TextView) Anfitrion.vista(config.get(), "config_tono")).getText());
		Notification n = aviso();
		assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
		// With a silent tone, no media player is created for the push.
		assertTrue(reproductores.isEmpty());

		elegirTono(tono);
		Anfitrion.pulsar(config.get(), "config_vibracion");
		n = aviso();
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);
		// The first player created must play the chosen URI and reach STARTED.
		assertEquals(DataSource.toDataSource(app, tono), reproductores.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, reproductores.get(0).getState());
	}
}
