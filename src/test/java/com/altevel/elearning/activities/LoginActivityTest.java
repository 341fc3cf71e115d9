/*
 * Exercises login and session handling against a simulated server that is started before each test
 * and stopped after it. The tests cover a successful login and what it stores in both preference
 * stores, a wrong password, and form checks made before any request. They also cover the
 * connection error when nothing listens, the port used for https URLs, and reuse of a saved
 * session until the server rejects its token. The last covers a logout that unregisters the device
 * on the server and clears the stored session.
 */
package com.altevel.elearning.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import java.io.IOException;

import com.altevel.elearning.Controlador;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.SigdroidSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Anfitrion;
import standin.ServidorSimulado;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private ServidorSimulado servidor;

	@Before
	public void arrancarServidor() throws Exception {
		servidor = Anfitrion.arrancarServidor();
	}

	@After
	public void pararServidor() {
		servidor.stop();
	}

	/** Entra como ana y espera a que MainActivity termine de cargar. */
	private ActivityController<? extends Activity> entrarAna() throws Exception {
		ActivityController<? extends Activity> main = Anfitrion.entrar(servidor, "ana", "secreta1");
		assertTrue(main.get() instanceof MainActivity);
		return main;
	}

	@Test
	public void conSuClaveEntraYVeSuNombreEnElMenu() throws Exception {
		// La clave llega al servidor tal como se escribe, con espacios y signos
		servidor.usuario("ana").addProperty("password", "secreta 1+/:");
		ActivityController<? extends Activity> main = Anfitrion.entrar(servidor, "ana", "secreta 1+/:");
		assertTrue(main.get() instanceof MainActivity);
		assertEquals("Ana García López", ((TextView) main.get().findViewById(R.id.user_name)).getText().toString());
		// token, nombre e id de registro push quedan guardados, en los dos almacenes de preferencias
		MSElearningSharedPreferences pref = new MSElearningSharedPreferences();
		// Both the app's preferences and SigdroidSharedPreferences must hold the same token and
		// registration id.
		SigdroidSharedPreferences ssp = new SigdroidSharedPreferences(main.get());
		assertNotNull(pref.getToken());
		assertEquals(pref.getToken(), ssp.getStringPreference("token"));
		assertEquals("Ana García López", pref.getStringPreference("fullname"));
		assertNotNull(pref.getStringPreference("registration_id"));
		assertEquals(pref.getStringPreference("registration_id"), ssp.getStringPreference("registration_id"));
	}

	@Test
	public void conOtraClaveSeQuedaEnElFormularioConElAvisoBadLogin() throws Exception {
		ActivityController<? extends Activity> login = Anfitrion.identificarse(servidor, "ana", "mala");
		// bad_login comes from the library's R rather than the app's; a null from siguiente means
		// no next activity was started.
		assertTrue(Anfitrion.textosDialogos().contains(login.get().getString(com.altevel.mobile.R.string.bad_login)));
		assertNull(Anfitrion.siguiente(login));
	}

	@Test
	public void elFormularioAvisaSinLlamarAlServidorYSinServidorAvisaDeLaConexion() throws Exception {
		// The URL keeps the port of the server that is stopped next, so the last attempt targets a
		// port where nothing listens.
		String url = "http://127.0.0.1:" + servidor.getPort() + "/";
		servidor.stop(); // una llamada al servidor acabaría en el diálogo error_conexion
		Activity login = Anfitrion.abrirLanzador().get();
		// Traced cases: an empty user gives login_no_usu, a user with no password gives
		// login_no_pwd, and both filled with an invalid base URL give the toast "URL ERROR". No
		// dialog in any case shows that no request was sent.
		String[][] casos = { { "", "", login.getString(R.string.login_no_usu) },
				{ "ana", "", login.getString(R.string.login_no_pwd) }, { "ana", "x", "URL ERROR" } };
		for (String[] caso : casos) {
			// The base URL is reset on each pass, so only the user and password differ between
			// cases.
			Anfitrion.escribir(login, "base_url", "no es una url");
			Anfitrion.escribir(login, "user", caso[0]);
			Anfitrion.escribir(login, "pwd", caso[1]);
			Anfitrion.pulsar(login, "button_login");
			Anfitrion.asentar(login, 5000);
			assertEquals(caso[2], ShadowToast.getTextOfLatestToast());
			assertTrue(Anfitrion.textosDialogos().isEmpty());
		}
		Anfitrion.escribir(login, "base_url", url);
		Anfitrion.pulsar(login, "button_login");
		Anfitrion.asentar(login, 20000);
		// With a valid URL the request is sent and fails, so the error_conexion dialog appears and
		// no activity starts.
		assertTrue(Anfitrion.textosDialogos().contains(login.getString(com.altevel.mobile.R.string.error_conexion)));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unaUrlHttpsSinPuertoVaAlPuertoDeHttps() throws Exception {
		// Nada escucha en el 443 de esta máquina: un fallo de conexión, no un puerto -1 inválido
		Anfitrion.abrirLanzador();
		// The launcher is opened before the preference is written; getInfoLogin is then called
		// directly and must end in an IOException.
		new MSElearningSharedPreferences().savePreference("BASE_URL", "https://127.0.0.1/");
		assertThrows(IOException.class, Controlador::getInfoLogin);
	}

	@Test
	public void conSesionGuardadaEntraSinFormularioHastaQueElServidorRechazaElToken() throws Exception {
		entrarAna();
		ActivityController<? extends Activity> login = Anfitrion.abrirLanzador();
		Anfitrion.asentar(login.get(), 20000);
		// With a saved session the launcher goes straight on to MainActivity, without showing the
		// form.
		ActivityController<? extends Activity> main = Anfitrion.siguiente(login);
		assertTrue(main.get() instanceof MainActivity);
		Anfitrion.asentar(main.get(), 20000);
		assertNull(shadowOf(main.get()).getNextStartedActivity()); // el servidor aceptó el token

		// El servidor se reinicia y olvida las sesiones: al volver a abrir, el refresco lleva al login
		int puerto = servidor.getPort();
		servidor.stop();
		// Restarting on the same port keeps the stored base URL pointing at a server that no
		// longer knows the token.
		servidor = new ServidorSimulado().start(puerto);
		login = Anfitrion.abrirLanzador();
		Anfitrion.asentar(login.get(), 20000);
		main = Anfitrion.siguiente(login);
		Anfitrion.asentar(main.get(), 20000);
		// The refresh is rejected, so MainActivity starts LoginActivity, which shows the expiry
		// message; the token is also removed.
		login = Anfitrion.siguiente(main);
		assertTrue(login.get() instanceof LoginActivity);
		Anfitrion.asentar(login.get(), 20000);
		assertTrue(Anfitrion.textosDialogos().contains("La sesión ha caducado. Vuelva a identificarse."));
		assertFalse(new MSElearningSharedPreferences().hasToken());
	}

	@Test
	public void alSalirSeDaDeBajaEnElServidorYOlvidaLaSesion() throws Exception {
		ActivityController<? extends Activity> main = entrarAna();
		// Logging in registers exactly one device for the user on the server.
		assertEquals(1, servidor.getDispositivos("ana").size());
		shadowOf(main.get()).clickMenuItem(R.id.menu_logout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Anfitrion.asentar(main.get(), 20000);
		ActivityController<? extends Activity> login = Anfitrion.siguiente(main);
		assertTrue(login.get() instanceof LoginActivity);
		// esperar polls until the server's device list for the user is empty, because
		// unregistering goes on after LoginActivity is already open.
		assertTrue(Anfitrion.esperar(() -> servidor.getDispositivos("ana").isEmpty(), 20000));
		MSElearningSharedPreferences pref = new MSElearningSharedPreferences();
		// The token, fullname and MOODLE keys must all be gone, and so must the token in
		// SigdroidSharedPreferences.
		assertFalse(pref.hasToken() || pref.contains("fullname") || pref.contains("MOODLE"));
		assertNull(new SigdroidSharedPreferences(login.get()).getStringPreference("token"));

		// El formulario trae el mensaje informativo de la URL guardada; su icono lo abre
		Anfitrion.asentar(login.get(), 20000);
		// The info message fetched for the saved URL is kept in preferences, and tapping the icon
		// shows it in a dialog.
		String mensaje = pref.getStringPreference("mensajeInfoLogin");
		assertTrue(mensaje.contains("soporte@universidad.es"));
		assertTrue(Anfitrion.vista(login.get(), "info_icon").isShown());
		Anfitrion.pulsar(login.get(), "info_icon");
		assertTrue(Anfitrion.textosDialogos().contains(mensaje));

		// Al volver a abrir la app sigue en el formulario
		login = Anfitrion.abrirLanzador();
		Anfitrion.asentar(login.get(), 20000);
		// After logout a new launch stays on the form and starts no activity.
		assertNull(Anfitrion.siguiente(login));
	}
}
