/*
 * Logs in as ana against a fresh ServidorSimulado per test and opens a side-menu entry, then
 * checks three screens. These are the locations map (its markers and camera bounds), the citations
 * list, and the bus prototype (favourite stops, incoming buses, line stops, map and line filter).
 * Two tests run at small screen heights to check that recycled rows show only their own stop's
 * lines while scrolling, and one checks the stored error shown when services are down. Views are
 * looked up by name through Anfitrion.vista. The map is taken asynchronously from the
 * SupportMapFragment inside the fragment in content_frame.
 */
package com.altevel.elearning.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altevel.elearning.Application;
import com.altevel.elearning.entity.testBuses.BusStop;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.Citacion;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Anfitrion;
import standin.ServidorSimulado;

/** Localizaciones, citaciones y prototipo de autobuses, desde el menú lateral de ana. */
@RunWith(RobolectricTestRunner.class)
public class LocalizacionesCitacionesBusTest {

	private ServidorSimulado servidor;

	@Before
	public void arrancarServidor() throws Exception {
		servidor = Anfitrion.arrancarServidor();
	}

	@After
	public void pararServidor() {
		servidor.stop();
	}

	/** Entra como ana por el lanzador y abre la opción del menú lateral. */
	private Activity entrarY(String opcion) throws Exception {
		Activity main = Anfitrion.entrar(servidor, "ana", "secreta1").get();
		View entrada = Anfitrion.vista(main, opcion);
		// The entry must be visible and clickable before the click, so a hidden menu option fails
		// here rather than leaving the test on the wrong screen.
		assertTrue(entrada.getVisibility() == View.VISIBLE && entrada.isClickable());
		entrada.performClick();
		Anfitrion.asentar(main, 20000);
		return main;
	}

	@Test
	public void localizacionesConUnaMarcaPorLugarYLaCamaraAjustada() throws Exception {
		GoogleMap mapa = mapa(entrarY("menu_localizaciones"));
		// Marker titles are compared as an ordered list, so the order in which markers are added
		// matters.
		assertEquals(Arrays.asList("Biblioteca General", "Aulario 1", "Cafetería central"),
				mapa.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toList()));
		// La cámara abarca justo las marcas
		LatLngBounds b = mapa.getCameraUpdate().getBounds();
		// The expected bounds are the smallest box around the markers: southwest is the minimum
		// latitude and longitude, and northeast the maximum, with no padding allowed.
		DoubleSummaryStatistics lat = mapa.getMarkers().stream().mapToDouble(m -> m.getPosition().latitude).summaryStatistics();
		DoubleSummaryStatistics lon = mapa.getMarkers().stream().mapToDouble(m -> m.getPosition().longitude).summaryStatistics();
		assertEquals(Arrays.asList(lat.getMin(), lon.getMin(), lat.getMax(), lon.getMax()),
				Arrays.asList(b.southwest.latitude, b.southwest.longitude, b.northeast.latitude, b.northeast.longitude));
	}

	@Test
	public void citacionesConCentroPlanYFecha() throws Exception {
		List<String> textos = Anfitrion.textosVisibles(entrarY("menu_citations"));
		// The expected date is built with the app's own datePattern resource, so the test does not
		// hard-code the format.
		String fecha = new SimpleDateFormat(Application.getContext().getString(R.string.datePattern)).format(new Date(1799740800000L));
		assertTrue(textos.containsAll(Arrays.asList(fecha, "Grado en Ingeniería Informática", "Escuela Politécnica Superior", "Escuela de Posgrado")));
	}

	@Test
	public void busDeFavoritasAParadaALineaYAlMapa() throws Exception {
		Activity a = entrarY("menu_busLines");
		List<String> textos = Anfitrion.textosVisibles(a);
		// Takes the three texts starting at "RENFE" and expects them to be that stop followed by
		// its lines L3 and L5.
		assertEquals(Arrays.asList("RENFE", "L3", "L5"), textos.subList(textos.indexOf("RENFE"), textos.indexOf("RENFE") + 3));
		tocar(a, "stopsLv", 0);
		// Tapping the first favourite stop shows its incoming buses with a time and a route note.
		assertTrue(Anfitrion.textosVisibles(a).containsAll(Arrays.asList("14:55", "Per Eix central")));
		menuMapa(a);
		tocar(a, "incomingBusesLv", 0);
		assertEquals("Renfe-Rectorat (per Ciències)", texto(a, "lineName"));
		// Tapping the first incoming bus opens that line, whose stop list has five entries.
		assertEquals(5, ((ListView) Anfitrion.vista(a, "stopsLv")).getCount());
		menuMapa(a);
		// The fifth stop of the line, at index 4, opens the prototype map screen.
		tocar(a, "stopsLv", 4);
		assertTrue(pantalla(a) instanceof PrototipoBusMapFragment);
	}

	@Test
	@Config(qualifiers = "h100dp") // cabe una parada: al desplazar, la fila que sale se reutiliza para otra
	public void alDesplazarCadaParadaFavoritaMuestraSoloSusLineas() throws Exception {
		lineasAlDesplazar(entrarY("menu_busLines"));
	}

	@Test
	@Config(qualifiers = "h200dp") // caben una o dos paradas de la línea
	public void alDesplazarCadaParadaDeLaLineaMuestraSoloSusLineas() throws Exception {
		Activity a = entrarY("menu_busLines");
		tocar(a, "stopsLv", 0);
		tocar(a, "incomingBusesLv", 0);
		lineasAlDesplazar(a);
	}

	/** Baja y sube por la lista de paradas: cada fila a la vista lleva las líneas de su parada, ni una más. */
	private static void lineasAlDesplazar(Activity a) {
		// Scrolls 16 times: the first 8 steps go down and the last 8 come back up, each by half
		// the list height. For example, a height of 300 px moves 150 px per step.
		ListView lista = (ListView) Anfitrion.vista(a, "stopsLv");
		for (int paso = 0; paso < 16; paso++) {
			lista.scrollListBy((paso < 8 ? 1 : -1) * lista.getHeight() / 2);
			for (int i = 0; i < lista.getChildCount(); i++) {
				List<String> lineas = new ArrayList<>();
				// The badges are read in this fixed colour order, and only visible ones count, so
				// a badge left visible from a recycled row's previous stop makes the lists differ.
				for (int id : new int[] { R.id.line_blue, R.id.line_red, R.id.line_green, R.id.line_yellow, R.id.line_purple }) {
					TextView l = (TextView) lista.getChildAt(i).findViewById(id);
					if (l.getVisibility() == View.VISIBLE)
						lineas.add(l.getText().toString().substring(1));
				}
				// The visible child i shows adapter item getFirstVisiblePosition() + i, and its
				// lines must match exactly, in order and count.
				assertEquals(((BusStop) lista.getItemAtPosition(lista.getFirstVisiblePosition() + i)).getLines(), lineas);
			}
		}
	}

	/** El mapa del prototipo: sus cinco paradas y la lista de filtro de las cinco líneas; luego atrás. */
	private static void menuMapa(Activity a) {
		// Opens the map from the toolbar and expects five markers and five filter rows;
		// popBackStack and the settle then return to the previous list, so the caller's next tap
		// hits it.
		shadowOf(a).clickMenuItem(R.id.menu_show_map);
		Anfitrion.asentar(a, 20000);
		assertEquals(5, mapa(a).getMarkers().size());
		assertEquals(5, ((ListView) Anfitrion.vista(a, "busLinesFilterLv")).getCount());
		((FragmentActivity) a).getSupportFragmentManager().popBackStack();
		Anfitrion.asentar(a, 20000);
	}

	private static void tocar(Activity a, String lista, int posicion) {
		// The shadow's performItemClick takes the adapter position, unlike
		// ListView.performItemClick, which also needs the child view.
		shadowOf((ListView) Anfitrion.vista(a, lista)).performItemClick(posicion);
		Anfitrion.asentar(a, 20000);
	}

	@Test
	public void sinDatosMuestranElErrorGuardadoYOtroRefrescoActualizaLasCitaciones() throws Exception {
		// Both services are down before login, so neither screen has data on its first open.
		servidor.caidos.addAll(Arrays.asList("MAPS", "CITACIONES"));
		Activity a = entrarY("menu_localizaciones");
		// With no locations the map view is hidden and noElems carries the locations error text.
		assertEquals(View.GONE, Anfitrion.vista(a, "map").getVisibility());
		assertEquals(a.getString(R.string.error_getting_LOCATION_INF), texto(a, "noElems"));
		Anfitrion.pulsar(a, "menu_citations");
		Anfitrion.asentar(a, 20000);
		assertEquals(View.GONE, Anfitrion.vista(a, "citationsLv").getVisibility());
		assertEquals(a.getString(R.string.error_getting_CITATIONS_INF), texto(a, "noElems"));

		servidor.caidos.clear();
		// The first refresh, with the services back up, loads the citations; the second one, after
		// the edit, must update the first entry in place.
		refrescar(a);
		// La primera citación cambia de fecha en el servidor: el siguiente refresco la actualiza
		servidor.usuario("ana").getAsJsonArray("citaciones").get(0).getAsJsonObject().addProperty("fecha_inicio", 1800000000000L);
		refrescar(a);
		ListView lista = (ListView) Anfitrion.vista(a, "citationsLv");
		// The count stays at 2 after the second refresh, so the changed citation replaces the
		// stored one instead of being added again.
		assertEquals(2, lista.getCount());
		assertEquals(1800000000000L, (long) ((Citacion) lista.getItemAtPosition(0)).getFecha_inicio());
	}

	private static Fragment pantalla(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** El mapa de la pantalla actual, tal como lo entrega el fragment del mapa. */
	private static GoogleMap mapa(Activity a) {
		// A one-element array lets the callback lambda store the map. If it never arrives within
		// 10 s, null is returned and the caller fails on it.
		GoogleMap[] mapa = new GoogleMap[1];
		((SupportMapFragment) pantalla(a).getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa[0] = m);
		Anfitrion.esperar(() -> mapa[0] != null, 10000);
		return mapa[0];
	}

	private static void refrescar(Activity a) {
		shadowOf(a).clickMenuItem(R.id.menu_refresh);
		// Unlike the other screens' helpers, this waits for google_now to be exactly GONE and
		// fails if it is not within 30 s.
		assertTrue(Anfitrion.esperar(() -> Anfitrion.vista(a, "google_now").getVisibility() == View.GONE, 30000));
		Anfitrion.asentar(a, 20000);
	}

	private static String texto(Activity a, String id) {
		return ((TextView) Anfitrion.vista(a, id)).getText().toString();
	}
}
