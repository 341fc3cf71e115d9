/*
 * Tests MainActivity after logging in against a simulated server that is started before each test
 * and stopped after it. The tests cover the site refresh that fills the drawer menu, the local
 * database tables, the static cache and the saved JSON. They also cover menu entries that follow
 * the services enabled for each user, with a dialog listing those that failed. Others check that
 * refresh and logout are hidden while a refresh runs, and that a refresh finishes across pause,
 * stop and restart. The rest cover navigation after a screen opened by a push, and the drawer
 * links' intents, which are hidden when their text resource is blank. The server's caidos set
 * makes named services fail, and its retener latch is counted down to let a held refresh carry on.
 */
package com.altevel.elearning.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.altevel.elearning.Application;
import com.altevel.elearning.fragments.CalendarFragmentList;
import com.altevel.elearning.tasks.SiteInfoTask;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.Cache;
import com.altevel.mobile.util.SigdroidSharedPreferences;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Anfitrion;
import standin.ServidorSimulado;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ServidorSimulado servidor;

	@Before
	public void arrancarServidor() throws Exception {
		servidor = Anfitrion.arrancarServidor();
	}

	@After
	public void pararServidor() {
		servidor.stop();
	}

	/** Entra por el formulario y espera a que termine el refresco del sitio. */
	private MainActivity entrar(String usuario, String clave) throws Exception {
		return (MainActivity) Anfitrion.entrar(servidor, usuario, clave).get();
	}

	private static String titulo(MainActivity main) {
		// The action bar title names the section shown, which is how the tests tell which screen
		// the menu opened.
		return main.getSupportActionBar().getTitle().toString();
	}

	/** Un toque de dedo: a diferencia de performClick, respeta que la vista no sea pulsable. */
	private static void tocar(MainActivity main, int id) {
		View v = main.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// Down and up are sent one after the other at the same time and position, so the view gets
		// a tap only if it takes touches.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		Anfitrion.asentar(main, 20000);
	}

	@Test
	public void elRefrescoLlenaElMenuYLosAlmacenes() throws Exception {
		Cache.removeCache(); // la caché es estática: que no quede la de otra prueba
		MainActivity main = entrar("ana", "secreta1");
		assertEquals(View.GONE, main.findViewById(R.id.google_now).getVisibility());
		assertTrue(Anfitrion.textosDialogos().isEmpty());
		assertEquals("Ana García López", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_picture).getVisibility());
		assertEquals(main.getString(R.string.opc_menu_material), titulo(main));
		// Every table must have at least one row; the table name is the assertion message, so a
		// failure shows which one.
		for (String tabla : new String[] { "course", "section", "module", "resource", "grade", "location", "citation" })
			assertTrue(tabla, DatabaseUtils.queryNumEntries(Application.getDb().getReadableDatabase(), tabla) > 0);
		// The static cache holds the grades data loaded by the refresh.
		assertEquals("Ana", Cache.getInstance().getDatosCalificaciones().getAlumno().getNombre());
		assertNotNull(new SigdroidSharedPreferences(main).getStringPreference("last_json_datos"));
	}

	@Test
	public void elMenuSigueLosServiciosYUnDialogoListaLosQueFallan() throws Exception {
		servidor.caidos.add("MAPS");
		// luis: MOODLE y MOODLEURL "N", sin CITACIONES ni BUS y sin foto
		MainActivity main = entrar("luis", "luis2025");
		// Trace with MAPS down and this user having no photo: the dialog text is "- " plus the
		// picture error, a blank line, then "- " plus the location error.
		assertTrue(Anfitrion.textosDialogos().contains("- " + main.getString(R.string.error_getting_profile_picture)
				+ "\n\n- " + main.getString(R.string.error_getting_LOCATION_INF)));
		assertNotNull(new SigdroidSharedPreferences(main).getStringPreference("last_json_datos"));
		assertEquals(View.GONE, main.findViewById(R.id.user_picture).getVisibility());

		// With MOODLE off, the first section shown is notas sigma.
		assertEquals(main.getString(R.string.opc_menu_notas_sigma), titulo(main));
		for (int id : new int[] { R.id.menu_citations, R.id.menu_busLines })
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		// These entries are visible, yet touching them keeps the same title and starts nothing,
		// while the calendar entry below still switches sections.
		for (int id : new int[] { R.id.menu_material, R.id.menu_notas, R.id.menu_web_LMS }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
			tocar(main, id);
			assertEquals(main.getString(R.string.opc_menu_notas_sigma), titulo(main));
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		tocar(main, R.id.menu_calendar);
		assertEquals(main.getString(R.string.opc_menu_calendar), titulo(main));
	}

	@Test
	public void refrescarVuelveACargarYOcultaSalirYRefrescarMientras() throws Exception {
		MainActivity main = entrar("ana", "secreta1");
		servidor.usuario("ana").addProperty("nombre", "Ana García");
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		// google_now shows as soon as the refresh starts.
		assertEquals(View.VISIBLE, main.findViewById(R.id.google_now).getVisibility());
		// Only after 20 ms of idling are refresh and logout hidden in the rebuilt menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // el menú se rehace en el siguiente cuadro
		Menu menu = shadowOf(main).getOptionsMenu();
		assertFalse(menu.findItem(R.id.menu_refresh).isVisible() || menu.findItem(R.id.menu_logout).isVisible());
		Anfitrion.asentar(main, 20000);
		menu = shadowOf(main).getOptionsMenu();
		assertTrue(menu.findItem(R.id.menu_refresh).isVisible() && menu.findItem(R.id.menu_logout).isVisible());
		assertEquals(View.GONE, main.findViewById(R.id.google_now).getVisibility());
		// The new name set on the server account before the refresh now shows in the drawer.
		assertEquals("Ana García", ((TextView) main.findViewById(R.id.user_name)).getText().toString());

		// El diálogo de cada refresco lista los fallos de ese refresco
		String mapas = "- " + main.getString(R.string.error_getting_LOCATION_INF), citaciones = "- " + main.getString(R.string.error_getting_CITATIONS_INF);
		servidor.caidos.add("MAPS");
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		Anfitrion.asentar(main, 20000);
		assertTrue(Anfitrion.textosDialogos().contains(mapas));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		servidor.caidos.clear();
		servidor.caidos.add("CITACIONES");
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		Anfitrion.asentar(main, 20000);
		// The second refresh lists citations but not maps, which shows the failure list is cleared
		// between refreshes.
		assertTrue(Anfitrion.textosDialogos().contains(citaciones) && !Anfitrion.textosDialogos().contains(mapas));
	}

	@Test
	public void elRefrescoAcabaAunqueElUsuarioSalgaMientras() throws Exception {
		ActivityController<? extends Activity> c = Anfitrion.entrar(servidor, "ana", "secreta1");
		// The latch is counted down only after the activity is stopped, so the refresh is still
		// running when the user leaves.
		servidor.retener = new CountDownLatch(1);
		shadowOf(c.get()).clickMenuItem(R.id.menu_refresh);
		// The task is kept before pausing so its finalizado flag can be polled while the activity
		// is stopped.
		SiteInfoTask tarea = ((MainActivity) c.get()).siteInfoTask;
		c.pause().stop(); // sale de la app con el refresco en marcha; vuelve cuando ha terminado
		servidor.retener.countDown();
		assertTrue(Anfitrion.esperar(() -> tarea.finalizado, 20000));
		c.restart().resume();
		// google_now is GONE after returning, which shows the finished task's result was applied.
		assertEquals(View.GONE, c.get().findViewById(R.id.google_now).getVisibility());
	}

	@Test
	public void salirYVolverMientrasRefrescaRecibeSuResultado() throws Exception {
		ActivityController<? extends Activity> c = Anfitrion.entrar(servidor, "ana", "secreta1");
		MainActivity main = (MainActivity) c.get();
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		Thread.sleep(2000); // el fondo termina; su resultado espera al hilo principal, que no avanza
		c.pause().stop().restart().resume(); // a otra app y de vuelta antes de recibirlo
		Anfitrion.asentar(main, 20000);
		// The result that waited for the main thread still arrives after the restart: the
		// indicator is hidden and refresh shows again.
		assertEquals(View.GONE, main.findViewById(R.id.google_now).getVisibility());
		assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.menu_refresh).isVisible());
	}

	@Test
	public void trasUnPushDeOtraPantallaElMenuVuelveAMandar() throws Exception {
		entrar("ana", "secreta1");
		// The push extras name a fragment that does not exist; the calendar entry must still
		// replace the content frame with CalendarFragmentList.
		MainActivity main = (MainActivity) Anfitrion.abrir(new Intent(Application.getContext(), MainActivity.class)
				.putExtra("es_push", true).putExtra("fragment", "OtraPantalla")).get();
		Anfitrion.asentar(main, 20000);
		tocar(main, R.id.menu_calendar);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CalendarFragmentList);
	}

	@Test
	public void losEnlacesDeLosCajonesAbrenSuIntent() throws Exception {
		MainActivity main = entrar("ana", "secreta1");
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		assertEquals(main.getString(R.string.version) + " " + version, ((TextView) main.findViewById(R.id.version)).getText().toString());

		// One slot for each link in enlaces, kept in the same order.
		Intent[] abiertos = new Intent[6];
		int[] enlaces = { R.id.valora, R.id.comparte, R.id.twitter, R.id.visita, R.id.sugiere, R.id.menu_web_LMS };
		for (int i = 0; i < enlaces.length; i++) {
			assertEquals(View.VISIBLE, main.findViewById(enlaces[i]).getVisibility());
			tocar(main, enlaces[i]);
			abiertos[i] = shadowOf(main).getNextStartedActivity();
		}
		// Traced results: valora opens the market page for the package, and comparte sends publica
		// with every "#" replaced by the app name.
		assertEquals("market://details?id=" + main.getPackageName(), abiertos[0].getDataString());
		assertEquals(Intent.ACTION_SEND, abiertos[1].getAction());
		assertEquals(main.getString(R.string.publica).replace("#", main.getString(R.string.app_name)),
				abiertos[1].getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(abiertos[1].getStringExtra(Intent.EXTRA_TEXT).contains("#"));
		// twitter opens the account URL and visita opens urlWeb; sugiere wraps the mail intent in
		// EXTRA_INTENT with mail_sugerencias as its first address.
		assertEquals("http://twitter.com/" + main.getString(R.string.cuentaTwitter), abiertos[2].getDataString());
		assertEquals(main.getString(R.string.urlWeb), abiertos[3].getDataString());
		Intent correo = abiertos[4].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main.getString(R.string.mail_sugerencias), correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The web LMS entry opens the server's base URL followed by "moodle/".
		assertEquals("http://127.0.0.1:" + servidor.getPort() + "/moodle/", abiertos[5].getDataString());
	}

	@Test
	@Config(qualifiers = "mcc999") // publica, cuentaTwitter, urlWeb y mail_sugerencias en blanco (src/test/res)
	public void losEnlacesSinTextoSeOcultan() throws Exception {
		MainActivity main = entrar("ana", "secreta1");
		for (int id : new int[] { R.id.comparte, R.id.twitter, R.id.visita, R.id.sugiere })
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		// valora stays visible because its target is built from the package name, not from a text
		// resource.
		assertEquals(View.VISIBLE, main.findViewById(R.id.valora).getVisibility());
	}
}
