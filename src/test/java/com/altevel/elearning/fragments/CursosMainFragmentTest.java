/*
 * Drives the logged-in app through Robolectric against a fresh ServidorSimulado to check the
 * course screens. It covers walking from a course to its sections and modules, downloading and
 * opening files and links, the grades tree with its unread counter, a refresh dropping a course
 * that no longer arrives, and how failures show. Each test pins the default time zone before the
 * server starts and restores the saved one in teardown, so asserted date text does not vary with
 * the host's zone. Tests edit user ana's JSON on the server before logging in or between
 * refreshes, then read views by id after each action settles.
 */
package com.altevel.elearning.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altevel.elearning.sql.CourseDAO;
import com.altevel.mobile.target.dev.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import standin.Anfitrion;
import standin.ServidorSimulado;

/** Moodle: cursos, secciones, módulos y recursos; árbol de notas y su contador de novedades. */
@RunWith(RobolectricTestRunner.class)
public class CursosMainFragmentTest {

	/**
	 * Captured when the instance is built, before arrancar changes the default; JUnit builds one
	 * instance per test, so parar can always put back the zone that was in force before the test.
	 */
	private final TimeZone zona = TimeZone.getDefault();
	private ServidorSimulado servidor;
	private Activity a;

	@Before
	public void arrancar() throws Exception {
		// Set before the server starts and before login, so anything formatted during the first
		// load already uses this zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
		servidor = Anfitrion.arrancarServidor();
	}

	@After
	public void parar() {
		servidor.stop();
		TimeZone.setDefault(zona);
	}

	private void entrar() throws Exception {
		// get() blocks until the main activity is available, so every helper below can use a.
		a = Anfitrion.entrar(servidor, "ana", "secreta1").get();
	}

	private void refrescar() {
		// Clicks the toolbar's refresh item through the shadow; the wait that follows allows up to
		// 30 s, and the settle gives the lists time to rebuild from the new data.
		shadowOf(a).clickMenuItem(R.id.menu_refresh);
		// acaba cuando se oculta su indicador
		Anfitrion.esperar(() -> a.findViewById(R.id.google_now).getVisibility() != View.VISIBLE, 30000);
		Anfitrion.asentar(a, 5000);
	}

	/** Pulsa una opción del menú izquierdo. */
	private void menu(String opcion) {
		// opcion is a view name such as "menu_material", not an id, and is resolved inside
		// Anfitrion.
		Anfitrion.pulsar(a, opcion);
		Anfitrion.asentar(a, 5000);
	}

	private ListView lista() {
		// Resolves R.id.list on each call, so it returns the list of whichever screen is showing:
		// courses, sections or modules.
		return (ListView) a.findViewById(R.id.list);
	}

	private void pulsarFila(int pos) {
		// The position and the id are both pos, and the view is the visible child at pos. This
		// matches the adapter position only while the list is scrolled to the top, which holds for
		// the short lists used here.
		lista().performItemClick(lista().getChildAt(pos), pos, pos);
		Anfitrion.asentar(a, 5000);
	}

	/** El primer recurso del módulo de la fila pos. */
	private View recurso(int pos) {
		// elementList holds one child per resource of the module row, in the resources' order, so
		// index 1 is the second resource.
		return ((ViewGroup) lista().getChildAt(pos).findViewById(R.id.elementList)).getChildAt(0);
	}

	private String texto(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bajaDeUnCursoASusModulosYDescargaYAbreUnFichero() throws Exception {
		entrar();
		// Row 0 of the course list opens Programación II; the second pulsarFila at row 0 then
		// opens its first section.
		pulsarFila(0);
		assertEquals("Programación II", texto(R.id.title));
		assertTrue(Anfitrion.textosVisibles(a).contains("Tema 2. Estructuras de datos"));
		pulsarFila(0);
		assertEquals("Tema 1. Introducción", texto(R.id.title));
		// The size and date line comes from the fixture resource; its date text depends on the
		// time zone pinned in setup.
		assertTrue(Anfitrion.textosVisibles(a).containsAll(List.of("Apuntes del tema 1", "tema1.pdf", "0.1Kb 27.01.2026")));

		recurso(0).performClick();
		Anfitrion.asentar(a, 20000);
		// The expected local copy goes in the app's external Download directory, with the name
		// prefixed by 401_.
		File copia = new File(a.getExternalFilesDir("Download"), "401_tema1.pdf");
		// Byte-for-byte comparison with the fixture file the server serves, so a truncated or
		// re-encoded download fails here.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/ficheros/tema1.pdf")), Files.readAllBytes(copia.toPath()));
		// After the download the app starts a viewer for the local file, with a file Uri and the
		// PDF MIME type.
		Intent abrir = shadowOf(a).getNextStartedActivity();
		assertEquals(Uri.fromFile(copia), abrir.getData());
		assertEquals("application/pdf", abrir.getType());
		// de vuelta en el módulo la copia está al día: sin icono de descarga
		menu("menu_material");
		pulsarFila(0);
		pulsarFila(0);
		// A GONE image on the resource row means the local copy is treated as current and no
		// download icon is shown.
		assertEquals(View.GONE, recurso(0).findViewById(R.id.image).getVisibility());

		recurso(1).performClick();
		// The second resource is a link: clicking it starts an activity on its URL directly, with
		// no download.
		assertEquals(Uri.parse("https://docs.oracle.com/javase/tutorial/"), shadowOf(a).getNextStartedActivity().getData());
	}

	@Test
	public void elArbolDeNotasMarcaLasVistasYElContadorCuentaLasQueFaltan() throws Exception {
		entrar();
		assertEquals(View.GONE, a.findViewById(R.id.notas_alert).getVisibility()); // la primera carga cuenta como vista
		// nota nueva en el examen parcial; Prácticas sin nota y con una práctica nueva
		JsonArray subnotas = servidor.usuario("ana").getAsJsonArray("cursos").get(0).getAsJsonObject()
				.getAsJsonObject("grade").getAsJsonArray("subgrades");
		subnotas.get(1).getAsJsonObject().addProperty("lastModif", 1780000000);
		JsonObject practicas = subnotas.get(0).getAsJsonObject();
		// Without its own grade Prácticas shows "*" as its mark, as asserted further down.
		practicas.remove("grade");
		practicas.getAsJsonArray("subgrades").add(JsonParser.parseString(
				"{gradeId: 9006, name: 'Práctica 3', min: 0, max: 10, grade: 9, pass: true, lastModif: 1780000000, order: 3}"));
		refrescar();
		// Two unseen changes make the badge read "2": the exam's new lastModif and the added
		// Práctica 3.
		assertEquals("2", texto(R.id.notas_alert));

		menu("menu_notas");
		assertEquals(View.VISIBLE, lista().getChildAt(0).findViewById(R.id.alert).getVisibility());
		// Opening the course drops the counter from 2 to 1, and opening Prácticas, which shows
		// Práctica 3, hides the badge entirely.
		pulsarFila(0);
		assertEquals("Programación II", texto(R.id.nombre));
		assertEquals("6.4", texto(R.id.nota));
		assertEquals("1", texto(R.id.notas_alert));
		pulsarFila(0);
		assertEquals("Prácticas", texto(R.id.nombre));
		assertEquals("*", texto(R.id.nota));
		assertTrue(Anfitrion.textosVisibles(a).contains("Práctica 3"));
		assertEquals(View.GONE, a.findViewById(R.id.notas_alert).getVisibility());
	}

	@Test
	public void tamanoEnMbSinFechaYUnRefrescoQuitaElCursoQueYaNoLlegaConSusNotas() throws Exception {
		JsonArray cursos = servidor.usuario("ana").getAsJsonArray("cursos");
		// Adds a second resource to the first module of the first section of the first course,
		// with a size but no date field.
		cursos.get(0).getAsJsonObject().getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("modules").get(0)
				.getAsJsonObject().getAsJsonArray("resources").add(JsonParser.parseString(
						"{type: 'file', name: 'clase.mp4', url: 'http://127.0.0.1/v?id=1', size: 3145728, order: 2}"));
		entrar();
		pulsarFila(0);
		pulsarFila(0);
		// 3145728 bytes is 3 × 1024 × 1024, which the row formats as "3.0Mb" with no date after
		// it.
		assertTrue(Anfitrion.textosVisibles(a).containsAll(List.of("clase.mp4", "3.0Mb")));

		// Removing index 1 leaves only the first course, whose grade is then given a new gradeId.
		cursos.remove(1);
		cursos.get(0).getAsJsonObject().getAsJsonObject("grade").addProperty("gradeId", 9009); // su nota cambia de id
		refrescar();
		// The stored course 201 must carry the new gradeId, so the refresh updates the existing
		// record rather than keeping the old grade.
		assertEquals(9009, CourseDAO.getCourse(201).getGrade().getGradeId().intValue());
		assertEquals(1, lista().getCount());
		menu("menu_notas");
		// The grades list must also shrink to one entry, so the grades of the removed course go
		// with it.
		assertEquals(1, lista().getCount());
		assertEquals("Programación II", texto(R.id.titulo));
	}

	@Test
	public void sinCursosSeVeElErrorGuardadoYUnaDescargaFallidaAvisa() throws Exception {
		// un servidor que corta la transferencia a medias
		ServerSocket corta = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Listing corta in the try-with-resources closes the listening socket as well as the
			// accepted one, so the thread accepts a single download.
			try (corta; Socket s = corta.accept()) {
				s.getInputStream().read(new byte[4096]);
				// The body is sent chunked: the header announces a 5-byte chunk, "%PDF-" fills it,
				// and the socket closes without the terminating zero-length chunk, so the transfer
				// ends early. Exceptions are ignored so the thread ends quietly if no connection
				// comes.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\n%PDF-".getBytes());
			} catch (Exception e) {
			}
		}).start();
		// Adds corta.pdf as the second resource of the first module, pointing at the port just
		// opened.
		servidor.usuario("ana").getAsJsonArray("cursos").get(0).getAsJsonObject().getAsJsonArray("sections").get(0).getAsJsonObject()
				.getAsJsonArray("modules").get(0).getAsJsonObject().getAsJsonArray("resources").add(JsonParser.parseString(
						"{type: 'file', name: 'corta.pdf', url: 'http://127.0.0.1:" + corta.getLocalPort() + "/c?id=1', order: 2}"));
		// MOODLE is marked as down before login, so the first load gets no courses.
		servidor.caidos.add("MOODLE");
		entrar();
		// The expected message replaces every "#" in the error template with the Moodle name.
		String error = a.getString(R.string.error_getting_MOODLE_INF).replace("#", a.getString(R.string.nombre_moodle));
		assertEquals(View.GONE, lista().getVisibility());
		assertEquals(error, texto(R.id.noElems));
		// The same message also appears in a dialog, prefixed with "- ".
		assertTrue(Anfitrion.textosDialogos().contains("- " + error));

		servidor.caidos.clear();
		// With MOODLE back up, the refresh loads the courses, and the two taps reach the first
		// module.
		refrescar();
		pulsarFila(0);
		pulsarFila(0);
		// Marked down again only after navigating, so the screens load but the download of
		// resource 0 fails.
		servidor.caidos.add("MOODLE");
		recurso(0).performClick();
		Anfitrion.asentar(a, 20000);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
		// A failed download must not start a viewer activity.
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		// cortada a medias: avisa y no deja el fichero, que luego pasaría por descargado
		((ViewGroup) lista().getChildAt(0).findViewById(R.id.elementList)).getChildAt(1).performClick();
		Anfitrion.asentar(a, 20000);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
		// No partial 401_corta.pdf may remain; otherwise a later visit would find the file and
		// treat it as already downloaded.
		assertFalse(new File(a.getExternalFilesDir("Download"), "401_corta.pdf").exists());

		// cancelada por el usuario: suelta el bloqueo de CPU
		servidor.caidos.clear();
		// The latch is set on the server so the download is still pending when the progress dialog
		// is cancelled; it is counted down only afterwards.
		servidor.retener = new CountDownLatch(1);
		recurso(0).performClick();
		ShadowDialog.getLatestDialog().cancel();
		servidor.retener.countDown();
		// esperar returns whether the condition became true, so the assert fails if the latest
		// wake lock is still held after 10 s.
		assertTrue(Anfitrion.esperar(() -> !ShadowPowerManager.getLatestWakeLock().isHeld(), 10000));
	}
}
