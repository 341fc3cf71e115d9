package com.altevel.elearning.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.altevel.mobile.target.dev.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

	/** Abre la app por su icono, rellena el formulario y pulsa el botón de entrar. */
	private ActivityController<? extends Activity> entrar(String usuario, String clave) throws Exception {
		ActivityController<? extends Activity> login = Anfitrion.abrirLanzador();
		Anfitrion.escribir(login.get(), "base_url", "http://127.0.0.1:" + servidor.getPort() + "/");
		Anfitrion.escribir(login.get(), "user", usuario);
		Anfitrion.escribir(login.get(), "pwd", clave);
		Anfitrion.pulsar(login.get(), "button_login");
		Anfitrion.asentar(login.get(), 20000);
		return login;
	}

	@Test
	public void conSuClaveEntraYVeSuNombreEnElMenu() throws Exception {
		ActivityController<? extends Activity> main = Anfitrion.siguiente(entrar("ana", "secreta1"));
		assertTrue(main.get() instanceof MainActivity);
		Anfitrion.asentar(main.get(), 20000);
		assertEquals("Ana García López", ((TextView) main.get().findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void conOtraClaveSeQuedaEnElFormularioConElAvisoBadLogin() throws Exception {
		ActivityController<? extends Activity> login = entrar("ana", "mala");
		assertTrue(Anfitrion.textosDialogos().contains(login.get().getString(com.altevel.mobile.R.string.bad_login)));
		assertNull(Anfitrion.siguiente(login));
	}
}
