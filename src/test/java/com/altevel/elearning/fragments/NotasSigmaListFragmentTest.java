/*
 * Checks the academic record (SIGMA) screen. The tests open it from the left menu, expand the
 * first record, and compare the subjects listed when sorted by recency or by name, including that
 * the choice survives leaving and coming back. They also check the colour and background of the
 * grade code, the revision fields of a provisional grade, and what shows when the server sends one
 * record, no records, no data, or is down. Setup pins the time zone, starts a fresh server and
 * logs in as ana. Tests then act through the toolbar menu and the expandable list. The tall
 * h1000dp screen keeps every row laid out, so getChildAt and getChildCount cover the whole list.
 */
package com.altevel.elearning.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.altevel.mobile.target.dev.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Anfitrion;
import standin.ServidorSimulado;

/** Expediente (SIGMA): lista por expediente, orden, detalle de una nota. Pantalla alta: caben todas las filas. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class NotasSigmaListFragmentTest {

	/**
	 * Read at construction, before entrar changes the default, so salir restores the host's zone.
	 */
	private final TimeZone zona = TimeZone.getDefault();
	private ServidorSimulado servidor;
	private Activity a;

	@Before
	public void entrar() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
		servidor = Anfitrion.arrancarServidor();
		// Logging in here is possible because no test changes server data before the first load.
		a = Anfitrion.entrar(servidor, "ana", "secreta1").get();
	}

	@After
	public void salir() {
		servidor.stop();
		TimeZone.setDefault(zona);
	}

	private Menu menu() {
		// The toolbar is found through the appcompat action_bar id, and its Menu is used both to
		// trigger items and to check their visibility.
		return ((Toolbar) a.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}

	private void elegir(int idMenu) {
		// performIdentifierAction runs the item as if it were picked. elegir serves both the sort
		// items and refresh, and the wait matters for refresh.
		menu().performIdentifierAction(idMenu, 0);
		// un refresco acaba cuando se oculta su indicador
		Anfitrion.esperar(() -> a.findViewById(R.id.google_now).getVisibility() != View.VISIBLE, 30000);
		Anfitrion.asentar(a, 5000);
	}

	private String texto(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Abre el expediente desde el menú izquierdo y despliega el primer expediente. */
	private ExpandableListView expediente() {
		// Each call goes through the left menu again, so it also works after a detail screen has
		// replaced the list.
		Anfitrion.pulsar(a, "menu_expediente_SAMOV");
		Anfitrion.asentar(a, 5000);
		ExpandableListView lista = (ExpandableListView) a.findViewById(R.id.listView);
		// Child 0 is the first record's group row, and clicking it expands that record.
		lista.performItemClick(lista.getChildAt(0), 0, 0);
		Anfitrion.asentar(a, 5000);
		return lista;
	}

	/** Pulsa la nota n (desde 1) del primer expediente y devuelve su detalle. */
	private View detalle(int n) {
		ExpandableListView lista = expediente();
		lista.performItemClick(lista.getChildAt(n), n, 0);
		Anfitrion.asentar(a, 5000);
		return a.findViewById(R.id.layoutNotaProvisional);
	}

	private static List<String> asignaturas(ExpandableListView lista) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lista.getChildCount(); i++) {
			// Rows without a titulo view return null and are skipped, so only subject rows are
			// collected.
			TextView t = (TextView) lista.getChildAt(i).findViewById(R.id.titulo);
			if (t != null)
				r.add(t.getText().toString());
		}
		return r;
	}

	@Test
	public void delMenuAlDetalleDeUnaNotaProvisional() {
		Anfitrion.pulsar(a, "menu_expediente_SAMOV");
		Anfitrion.asentar(a, 5000);
		assertTrue(Anfitrion.textosVisibles(a).containsAll(List.of("Grado en Ingeniería Informática", "Máster en Ciencia de Datos")));
		detalle(1); // Programación II, la más reciente
		assertEquals(List.of("SS", "Programación II", "2025-26", "Obligatoria", "6.0", "Suspenso", "3.8", "Ordinaria de enero",
				"04/02/2026", "09/02/2026", "10:30", "Seminario 2.1, edificio Sabatini"), Anfitrion.textosVisibles(a).subList(0, 12));
		// The refresh item is hidden while a grade's detail is shown.
		assertFalse(menu().findItem(R.id.menu_refresh).isVisible());
	}

	@Test
	public void ordenaPorNovedadOPorNombreYRecuerdaLaEleccion() {
		List<String> porNombre = List.of("Cálculo", "Estadística", "Programación II", "Redes de Ordenadores");
		ExpandableListView lista = expediente();
		// The default order is by recency, and the item for that order is hidden because it is the
		// current choice.
		assertEquals(List.of("Programación II", "Estadística", "Redes de Ordenadores", "Cálculo"), asignaturas(lista));
		assertFalse(menu().findItem(R.id.action_menu_sort_by_time).isVisible());
		elegir(R.id.action_menu_sort_by_name);
		assertEquals(porNombre, asignaturas(lista));
		// las dos definitivas muestran su fecha aunque su fila fuera antes de una provisional
		String fecha = a.getString(R.string.f_calificacion);
		// Exactly two texts start with the grading-date label, one for each definitive grade,
		// after the reorder.
		assertEquals(2, Anfitrion.textosVisibles(a).stream().filter(t -> t.startsWith(fecha)).count());

		Anfitrion.pulsar(a, "menu_notas");
		// After going to the grades screen and back the name order remains, and the menu now
		// offers the time order instead.
		assertEquals(porNombre, asignaturas(expediente()));
		assertTrue(menu().findItem(R.id.action_menu_sort_by_time).isVisible());
		assertFalse(menu().findItem(R.id.action_menu_sort_by_name).isVisible());
	}

	@Test
	public void colorDelCodigoNotaSoloSiSePresentoYRevisionSinInformar() {
		// nota (por novedad), fondo y color del código, nota numérica
		Object[][] casos = { { 1, R.drawable.circle_red_big, R.color.color_nota_ko, "3.8" },
				{ 3, R.drawable.circle_grey_big, R.color.color_nota_np, "" },
				{ 2, R.drawable.circle_green_big, R.color.color_nota_ok, "6.2" } };
		// The cases run 1, 3, 2, so the last detail opened is n = 2, Estadística, and the revision
		// checks after the loop read its screen.
		for (Object[] caso : casos) {
			detalle((Integer) caso[0]);
			TextView codigo = (TextView) a.findViewById(R.id.Nota);
			assertEquals(caso[1], shadowOf(codigo.getBackground()).getCreatedFromResId());
			assertEquals(a.getColor((Integer) caso[2]), codigo.getCurrentTextColor());
			assertEquals(caso[3], texto(R.id.nota));
		}
		// Estadística es provisional sin fecha, hora ni lugar de revisión
		String sinInformar = a.getString(R.string.SinInformar);
		for (int id : new int[] { R.id.fechaRevision, R.id.horaRevision, R.id.lugarRevision })
			assertEquals(sinInformar, texto(id));
		// detalle(4) is Cálculo, the fourth by recency; as a definitive grade its provisional
		// block is GONE.
		assertEquals(View.GONE, detalle(4).getVisibility()); // Cálculo es definitiva
	}

	@Test
	public void conUnExpedienteSeAbreSoloConErrorSeVeElMensajeYCaidoLoUltimoGuardado() {
		JsonObject ana = servidor.usuario("ana");
		// Removing index 1 leaves a single record, so after the refresh its grades show without
		// expanding a group.
		ana.getAsJsonObject("calificaciones").getAsJsonArray("listaResultados").remove(1);
		Anfitrion.pulsar(a, "menu_expediente_SAMOV");
		elegir(R.id.menu_refresh);
		assertTrue(Anfitrion.textosVisibles(a).contains("Cálculo"));

		// Taking out the whole calificaciones object hides the list and shows the no-records
		// message.
		JsonObject calificaciones = ana.remove("calificaciones").getAsJsonObject();
		elegir(R.id.menu_refresh);
		assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
		assertEquals("No constan expedientes a su nombre.", texto(R.id.noElems));

		// With SAMOV down, the refresh falls back to the last saved data, so Cálculo shows again.
		servidor.caidos.add("SAMOV");
		elegir(R.id.menu_refresh);
		assertTrue(Anfitrion.textosVisibles(a).contains("Cálculo"));

		servidor.caidos.clear();
		// The object comes back with an empty listaResultados, which gives the generic noElems
		// text instead of the no-records message.
		calificaciones.add("listaResultados", new JsonArray());
		ana.add("calificaciones", calificaciones);
		elegir(R.id.menu_refresh);
		assertEquals(a.getString(R.string.noElems), texto(R.id.noElems));
		assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
	}
}
