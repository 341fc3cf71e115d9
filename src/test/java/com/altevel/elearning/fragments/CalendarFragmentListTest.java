package com.altevel.elearning.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.calendar.EventCalendar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.Anfitrion;
import standin.ServidorSimulado;

/** Los eventos de ana en datos.json van por semanas relativas a la actual (hora de Madrid). */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentListTest {

	private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd");
	private final LocalDate lunes = LocalDate.now(ZoneId.of("Europe/Madrid")).with(DayOfWeek.MONDAY);
	private ServidorSimulado servidor;
	private Activity main;

	@Before
	public void abrirCalendario() throws Exception {
		servidor = Anfitrion.arrancarServidor();
		main = Anfitrion.entrar(servidor, "ana", "secreta1").get();
		Anfitrion.pulsar(main, "menu_calendar");
		Anfitrion.asentar(main, 20000);
	}

	@After
	public void pararServidor() {
		servidor.stop();
	}

	/** Lo que muestra ya la pantalla, sin dejar que llegue nada: el título y los eventos de la lista. */
	private String semana() {
		List<String> titulos = new ArrayList<>();
		ListView lista = ((StickyListHeadersListView) Anfitrion.vista(main, "list")).getWrappedList();
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			titulos.add(((EventCalendar) lista.getAdapter().getItem(i)).getTitle());
		return ((TextView) Anfitrion.vista(main, "tituloCalendar")).getText() + " " + titulos;
	}

	/** El título "dd - dd Mes" o "dd Mes - dd Mes" de la semana de ese lunes. */
	private String titulo(LocalDate lunes) {
		return lunes.format(DIA) + " .*- " + lunes.plusDays(6).format(DIA) + " .*";
	}

	@Test
	public void laSemanaActualSeVePorDiasConSusFechasEnElTitulo() {
		assertTrue(semana(), semana().matches(titulo(lunes)
				+ "\\[Programación II, Entrega de la práctica 1, Estadística\\]"));
		List<String> textos = Anfitrion.textosVisibles(main);
		assertTrue(textos.toString(), textos.contains(lunes.format(DateTimeFormatter.ofPattern("EEEE dd"))));
		assertTrue(textos.contains(lunes.plusDays(2).format(DateTimeFormatter.ofPattern("EEEE dd"))));
		assertEquals(View.GONE, Anfitrion.vista(main, "google_now").getVisibility());

		// Tras un fallo, la semana que llega con eventos vuelve a verse
		servidor.caidos.add("CALENDAR");
		Anfitrion.pulsar(main, "next_week");
		Anfitrion.asentar(main, 20000);
		servidor.caidos.clear();
		Anfitrion.pulsar(main, "prev_week");
		Anfitrion.asentar(main, 20000);
		assertTrue(Anfitrion.textosVisibles(main).contains("Programación II"));

		// Falla la semana vecina: el paso siguiente muestra la semana que toca, no otra vez la misma
		servidor.caidos.add("CALENDAR");
		Anfitrion.pulsar(main, "next_week");
		Anfitrion.asentar(main, 20000);
		servidor.caidos.clear();
		Anfitrion.pulsar(main, "next_week");
		Anfitrion.asentar(main, 20000);
		assertTrue(semana(), semana().matches(titulo(lunes.plusWeeks(2)) + "\\[\\]"));

		// Una respuesta que no tiene la forma de un calendario también es un fallo: se puede seguir
		JsonObject evento = servidor.usuario("ana").getAsJsonArray("eventos").get(0).getAsJsonObject();
		evento.addProperty("semana", 4); // la semana que se pide al avanzar otra vez
		evento.add("title", new JsonObject());
		Anfitrion.pulsar(main, "next_week");
		Anfitrion.asentar(main, 20000);
		assertEquals(View.GONE, Anfitrion.vista(main, "google_now").getVisibility());
		assertTrue(Anfitrion.vista(main, "next_week").isEnabled());
	}

	@Test
	@Config(qualifiers = "h200dp") // caben uno o dos eventos: al bajar, las filas que salen se reutilizan
	public void alDesplazarCadaEventoSeDibujaConSuDiseno() {
		// Una entrega de Moodle el jueves antes de Estadística: la semana queda horario, Moodle, Moodle, horario
		servidor.usuario("ana").getAsJsonArray("eventos").add(JsonParser.parseString(
				"{\"type\":1,\"semana\":0,\"dia\":3,\"desde\":\"10:00\",\"hasta\":\"10:00\",\"title\":\"Foro\"}"));
		Anfitrion.pulsar(main, "menu_calendar");
		Anfitrion.asentar(main, 20000);
		ListView lista = ((StickyListHeadersListView) Anfitrion.vista(main, "list")).getWrappedList();
		assertEquals(4, lista.getCount());
		for (int paso = 0; paso < 12; paso++) {
			lista.scrollListBy(lista.getHeight() / 2);
			for (int i = 0; i < lista.getChildCount(); i++) {
				EventCalendar e = (EventCalendar) lista.getItemAtPosition(lista.getFirstVisiblePosition() + i);
				assertEquals(e.getTitle(), e.getType() == EventCalendar.TYPE_EVENT_LMS, lista.getChildAt(i).findViewById(R.id.hora_lms) != null);
			}
		}
	}

	@Test
	public void lasSemanasVecinasSeVenAlMomentoYElSelectorSaltaALaSemanaElegida() {
		Anfitrion.pulsar(main, "next_week");
		assertTrue(semana(), semana().matches(titulo(lunes.plusWeeks(1)) + "\\[Cuestionario 1\\]"));
		Anfitrion.asentar(main, 20000);
		Anfitrion.pulsar(main, "next_week");
		assertTrue(semana(), semana().matches(titulo(lunes.plusWeeks(2)) + "\\[\\]"));
		Anfitrion.asentar(main, 20000);
		assertEquals(View.VISIBLE, Anfitrion.vista(main, "empty").getVisibility());
		Anfitrion.pulsar(main, "prev_week");
		Anfitrion.asentar(main, 20000);
		Anfitrion.pulsar(main, "prev_week");
		assertTrue(semana(), semana().matches(titulo(lunes) + "\\[Programación II, .*"));
		Anfitrion.asentar(main, 20000);
		Anfitrion.pulsar(main, "prev_week");
		assertTrue(semana(), semana().matches(titulo(lunes.minusWeeks(1)) + "\\[Redes de Ordenadores\\]"));

		elegir(lunes.plusWeeks(1).plusDays(3));
		assertTrue(semana(), semana().matches(titulo(lunes.plusWeeks(1)) + "\\[Cuestionario 1\\]"));

		// Elegida con el servidor caído, el paso siguiente parte de la fecha elegida
		servidor.caidos.add("CALENDAR");
		elegir(lunes.minusWeeks(3));
		servidor.caidos.clear();
		Anfitrion.pulsar(main, "next_week");
		Anfitrion.asentar(main, 20000);
		assertTrue(semana(), semana().matches(titulo(lunes.minusWeeks(2)) + "\\[\\]"));
	}

	private void elegir(LocalDate fecha) {
		shadowOf(main).clickMenuItem(R.id.action_menu_calendario);
		DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
		selector.updateDate(fecha.getYear(), fecha.getMonthValue() - 1, fecha.getDayOfMonth());
		selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Anfitrion.asentar(main, 20000);
	}

	@Test
	public void cadaTipoDeEventoAbreSuDialogo() {
		ListView lista = ((StickyListHeadersListView) Anfitrion.vista(main, "list")).getWrappedList();
		lista.performItemClick(null, 0, 0);
		Anfitrion.asentar(main, 20000);
		List<String> dialogo = Anfitrion.textosDialogos();
		assertTrue(dialogo.toString(), dialogo.contains("Programación II") && dialogo.contains("1.05"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_close_detail_event_pub).performClick();
		lista.performItemClick(null, 1, 1);
		Anfitrion.asentar(main, 20000);
		dialogo = Anfitrion.textosDialogos();
		assertTrue(dialogo.toString(), dialogo.contains("Entrega de la práctica 1") && dialogo.contains("Subir el código y la memoria"));
		assertTrue(!dialogo.contains("1.05"));
	}
}
