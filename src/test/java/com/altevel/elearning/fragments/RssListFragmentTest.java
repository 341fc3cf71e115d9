/*
 * Checks the news list. The first page shows three items, and pulling down appends the next page
 * up to five, after which the count stays the same. A news item opens a detail with a link that
 * starts a VIEW intent. A response that is not a news page, or a stopped server, only hides the
 * loading indicator. Each test logs in as ana on a fresh server. deslizar stands in for a
 * completed pull gesture by calling the SwipeRefreshLayout's private listener through reflection.
 */
package com.altevel.elearning.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Anfitrion;
import standin.ServidorSimulado;

@RunWith(RobolectricTestRunner.class)
public class RssListFragmentTest {

	private ServidorSimulado servidor;
	private Activity main;

	@Before
	public void entrarComoAna() throws Exception {
		servidor = Anfitrion.arrancarServidor();
		main = Anfitrion.entrar(servidor, "ana", "secreta1").get();
	}

	@After
	public void pararServidor() {
		servidor.stop();
	}

	private RecyclerView abrirNoticias() {
		Anfitrion.pulsar(main, "menu_rss");
		Anfitrion.asentar(main, 20000);
		// Reopening from the menu on each call lets a test check what a fresh screen loads.
		return (RecyclerView) Anfitrion.vista(main, "list_rss");
	}

	/**
	 * Deslizar hacia abajo: la librería ignora el gesto mientras el círculo gira; si no, lo hace
	 * girar y llama a su OnRefreshListener al acabar la animación, que Robolectric no dibuja; se le
	 * llama como ella.
	 */
	private void deslizar() throws Exception {
		SwipeRefreshLayout capa = (SwipeRefreshLayout) Anfitrion.vista(main, "swipeRefreshLayout");
		// A failure here means the previous refresh never cleared the spinner.
		assertFalse("el círculo sigue girando: el gesto se ignora", capa.isRefreshing());
		capa.setRefreshing(true);
		// Reflection on the private mListener field; if the library renames it, getDeclaredField
		// throws NoSuchFieldException.
		Field oyente = SwipeRefreshLayout.class.getDeclaredField("mListener");
		oyente.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) oyente.get(capa)).onRefresh();
		Anfitrion.asentar(main, 20000);
	}

	@Test
	public void laPrimeraPaginaMuestraSusNoticias() {
		RecyclerView lista = abrirNoticias();
		assertEquals(3, lista.getAdapter().getItemCount());
		assertTrue(Anfitrion.textosVisibles(main).contains("Jornada de puertas abiertas"));
		assertEquals(View.GONE, Anfitrion.vista(main, "google_now").getVisibility());
	}

	@Test
	public void deslizarAnadeLaPaginaSiguienteYUnaNoticiaAbreSuDetalleYSuEnlace() throws Exception {
		RecyclerView lista = abrirNoticias();
		deslizar();
		// One pull brings the count from 3 to 5, and a second pull leaves it at 5.
		assertEquals(5, lista.getAdapter().getItemCount());
		deslizar();
		assertEquals(5, lista.getAdapter().getItemCount());

		// Scrolling first makes sure position 3 has a bound view holder; otherwise
		// findViewHolderForAdapterPosition returns null.
		lista.scrollToPosition(3);
		Anfitrion.asentar(main, 20000);
		lista.findViewHolderForAdapterPosition(3).itemView.performClick();
		Anfitrion.asentar(main, 20000);
		assertTrue(Anfitrion.textosVisibles(main).contains("Convocatoria de becas Erasmus"));
		assertTrue(Anfitrion.textosVisibles(main).contains("Se publica la convocatoria de movilidad para el curso 2026-27."));
		Anfitrion.pulsar(main, "link");
		// Tapping the link view starts an ACTION_VIEW intent on the news item's URL.
		Intent enlace = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, enlace.getAction());
		assertEquals("https://www.universidad.es/noticias/erasmus", enlace.getDataString());

		// Noticias otra vez desde el menú: la lista del detalle no vuelve a pedir la primera página
		assertEquals(3, abrirNoticias().getAdapter().getItemCount());
	}

	@Test
	public void sinRespuestaSoloSeOcultaElIndicador() throws Exception {
		// Replacing the first item's title with an object makes the response unusable as a news
		// page, yet the indicator must still end up hidden.
		servidor.noticias().get(0).getAsJsonObject().add("title", new JsonObject()); // no es una página de noticias
		abrirNoticias();
		assertEquals(View.GONE, Anfitrion.vista(main, "google_now").getVisibility());
		servidor.stop();
		RecyclerView lista = abrirNoticias();
		assertEquals(View.GONE, Anfitrion.vista(main, "google_now").getVisibility());
		// With the server stopped, no adapter is ever set. The two pulls must not fail, and the
		// second passes only if the first one cleared the spinner.
		assertEquals(null, lista.getAdapter());
		deslizar();
		deslizar();
	}
}
