/*
 * Stand-in for the device and its user, for the launcher and the tests: starts the stand-in
 * server, opens activities as Android does, types and taps, lets the main looper (with its clock)
 * and the background threads run until the screen settles, and reads what a screen shows. It calls
 * no app logic: only views, clicks and the Android host (Robolectric).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Anfitrion {

	private static final long PASO = 50;
	private static int toastsVistos;

	/** El servidor simulado en 127.0.0.1, en el puerto -Dpuerto o en uno libre. */
	public static ServidorSimulado arrancarServidor() throws IOException {
		return new ServidorSimulado().start(Integer.getInteger("puerto", 0));
	}

	/** Abre la actividad que el manifiesto declara MAIN/LAUNCHER, como al tocar el icono. */
	public static ActivityController<? extends Activity> abrirLanzador() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent icono = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo ri = app.getPackageManager().resolveActivity(icono, 0);
		return abrir(new Intent(icono).setClassName(app, ri.activityInfo.name));
	}

	/** Crea, arranca y muestra la actividad del intent. */
	public static ActivityController<? extends Activity> abrir(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(clase, intent).setup();
	}

	/**
	 * Abre la actividad que la actual ha pedido, si la hay, y lleva la actual a segundo plano
	 * (o la destruye si ha terminado). Devuelve null si no pidió ninguna de la app.
	 */
	public static ActivityController<? extends Activity> siguiente(ActivityController<? extends Activity> actual) throws ClassNotFoundException {
		Intent pedido = shadowOf(actual.get()).getNextStartedActivity();
		if (pedido == null || pedido.getComponent() == null) {
			if (pedido != null)
				System.out.println("  (pide abrir fuera de la app: " + pedido + ")");
			return null;
		}
		actual.pause();
		ActivityController<? extends Activity> nueva = abrir(pedido);
		actual.stop();
		if (actual.get().isFinishing())
			actual.destroy();
		return nueva;
	}

	/** Abre la app por su icono, rellena el formulario con el servidor, usuario y clave y pulsa entrar. */
	public static ActivityController<? extends Activity> identificarse(ServidorSimulado servidor, String usuario, String clave) throws ClassNotFoundException {
		ActivityController<? extends Activity> login = abrirLanzador();
		escribir(login.get(), "base_url", "http://127.0.0.1:" + servidor.getPort() + "/");
		escribir(login.get(), "user", usuario);
		escribir(login.get(), "pwd", clave);
		pulsar(login.get(), "button_login");
		asentar(login.get(), 20000);
		return login;
	}

	/** Se identifica y devuelve la actividad que se abre, ya asentada. */
	public static ActivityController<? extends Activity> entrar(ServidorSimulado servidor, String usuario, String clave) throws ClassNotFoundException {
		ActivityController<? extends Activity> siguiente = siguiente(identificarse(servidor, usuario, clave));
		asentar(siguiente.get(), 30000);
		return siguiente;
	}

	public static View vista(Activity a, String id) {
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	public static void escribir(Activity a, String id, String texto) {
		((TextView) vista(a, id)).setText(texto);
	}

	public static void pulsar(Activity a, String id) {
		vista(a, id).performClick();
	}

	/** Deja correr el hilo principal y los de fondo hasta que se cumpla la condición o pase maxMs. */
	public static boolean esperar(BooleanSupplier condicion, long maxMs) {
		long fin = System.currentTimeMillis() + maxMs;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PASO));
			if (condicion.getAsBoolean())
				return true;
			try {
				Thread.sleep(PASO);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return condicion.getAsBoolean();
	}

	/** Espera a que no haya diálogo de progreso y lo visible no cambie durante un segundo. */
	public static boolean asentar(Activity a, long maxMs) {
		String[] anterior = { null };
		long[] desde = { 0 };
		return esperar(() -> {
			String ahora = textosVisibles(a) + "|" + textosDialogos() + "|" + ShadowToast.shownToastCount();
			if (hayProgreso() || !ahora.equals(anterior[0])) {
				anterior[0] = ahora;
				desde[0] = System.currentTimeMillis();
				return false;
			}
			return System.currentTimeMillis() - desde[0] >= 1000;
		}, maxMs);
	}

	private static boolean hayProgreso() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && d.isShowing())
				return true;
		return false;
	}

	/** Los textos que muestra la ventana de la actividad, con los de cada cajón lateral aparte. */
	public static List<String> textosVisibles(Activity a) {
		List<String> textos = new ArrayList<>();
		recoger(a.getWindow().getDecorView(), textos, false);
		return textos;
	}

	/** Los textos de los diálogos que están a la vista. */
	public static List<String> textosDialogos() {
		List<String> textos = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				recoger(d.getWindow().getDecorView(), textos, false);
		return textos;
	}

	/** Un cajón lateral cerrado se lee igual (aunque esté oculto), como lo vería el usuario al abrirlo. */
	private static void recoger(View v, List<String> textos, boolean cajon) {
		if (!cajon && v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String texto = t.getText().toString();
			if (texto.isEmpty() && t instanceof EditText && t.getHint() != null)
				texto = "[" + t.getHint() + "]";
			else if (t.getTransformationMethod() instanceof PasswordTransformationMethod && !texto.isEmpty())
				texto = "••••";
			if (!texto.trim().isEmpty())
				textos.add(texto.trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View hijo = g.getChildAt(i);
				boolean esCajon = g instanceof DrawerLayout && ((DrawerLayout.LayoutParams) hijo.getLayoutParams()).gravity != Gravity.NO_GRAVITY;
				if (esCajon)
					textos.add("-- cajón lateral (" + (((DrawerLayout) g).isDrawerOpen(hijo) ? "abierto" : "cerrado") + ") --");
				recoger(hijo, textos, esCajon);
			}
		}
	}

	/** Escribe lo que muestra la pantalla: actividad, diálogos y el último aviso (toast) nuevo. */
	public static void mostrar(String titulo, Activity a) {
		System.out.println("==== " + titulo + ": " + a.getClass().getSimpleName() + (a.isFinishing() ? " (terminando)" : ""));
		for (String t : textosVisibles(a))
			System.out.println("  " + t);
		List<String> dialogos = textosDialogos();
		if (!dialogos.isEmpty())
			System.out.println("  -- diálogo: " + String.join(" | ", dialogos));
		if (ShadowToast.shownToastCount() > toastsVistos) {
			toastsVistos = ShadowToast.shownToastCount();
			System.out.println("  -- aviso: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
