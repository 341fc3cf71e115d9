/*
 * Stand-in for starting the app on a device: a user opens it from its icon, types the stand-in
 * server's URL, a user and a password, taps Enter and reads each screen that follows. Not a test
 * (its name matches no test pattern); run it with
 *   mvn -q test -Dtest=Lanzador -Dusuario=ana -Dclave=secreta1
 */
package standin;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Lanzador {

	@Test
	public void lanzar() throws Exception {
		ServidorSimulado servidor = Anfitrion.arrancarServidor();
		try {
			ActivityController<? extends Activity> pantalla = Anfitrion.abrirLanzador();
			Activity login = pantalla.get();
			Anfitrion.asentar(login, 5000);
			Anfitrion.mostrar("Al abrir la app", login);

			Anfitrion.escribir(login, "base_url", "http://127.0.0.1:" + servidor.getPort() + "/");
			Anfitrion.escribir(login, "user", System.getProperty("usuario", "ana"));
			Anfitrion.escribir(login, "pwd", System.getProperty("clave", ""));
			Anfitrion.pulsar(login, "button_login");
			Anfitrion.asentar(login, 20000);
			Anfitrion.mostrar("Tras pulsar " + ((TextView) Anfitrion.vista(login, "button_login")).getText(), login);

			// Cada pantalla que la anterior abra, hasta que ninguna abra otra
			for (int i = 0; i < 3 && (pantalla = Anfitrion.siguiente(pantalla)) != null; i++) {
				Anfitrion.asentar(pantalla.get(), 20000);
				Anfitrion.mostrar("Siguiente pantalla", pantalla.get());
			}
		} finally {
			servidor.stop();
		}
	}
}
