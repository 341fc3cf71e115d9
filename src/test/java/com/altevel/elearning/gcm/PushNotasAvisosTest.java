/*
 * Feeds push payloads to GcmIntentService as GCM would deliver them, then checks the notifications
 * in the shadow NotificationManager and the screens their PendingIntents open. A SAMOV payload
 * names a subject code, which is matched against ana's record to show the subject name, and this
 * still works when SAMOV is down. An AVISOS payload carries a title and a body, is stored in the
 * academic.realm Realm file when opened, and is listed once. An unmatched subject, a missing or
 * unknown module, or no message posts nothing. The tests read notifications by ids 1, 2 and 3.
 */
package com.altevel.elearning.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.altevel.elearning.bddrealm.AvisoBDD;
import com.altevel.elearning.fragments.NotasSigmaDetailFragment;
import com.altevel.elearning.helpers.RealmHelper;
import com.altevel.mobile.target.dev.R;

import io.realm.Realm;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.Anfitrion;
import standin.ServidorSimulado;

/** Pushes de notas (SAMOV) y de avisos entregados como GCM, hasta la pantalla que abre su notificación. */
@RunWith(RobolectricTestRunner.class)
public class PushNotasAvisosTest {

	private ServidorSimulado servidor;

	@Before
	public void arrancarServidor() throws Exception {
		servidor = Anfitrion.arrancarServidor();
	}

	@After
	public void pararServidor() {
		servidor.stop();
	}

	/** Entrega el push como GCM: arranca el servicio con el mensaje y espera a que termine. */
	private static void recibir(String json) throws Exception {
		// The payload travels URL-encoded in the "message" extra; a null json gives an intent with
		// no extra at all.
		Intent gcm = json == null ? new Intent() : new Intent().putExtra("message", URLEncoder.encode(json, "UTF-8"));
		// create and startCommand run the service on the Intent, then the test waits up to 30 s
		// until it stops itself, so any notification is posted before the assertions.
		GcmIntentService servicio = Robolectric.buildService(GcmIntentService.class, gcm).create().startCommand(0, 1).get();
		assertTrue(Anfitrion.esperar(() -> shadowOf(servicio).isStoppedBySelf(), 30000));
	}

	private static String nota(String asignatura) {
		// Only the subject code varies between calls; the other fields are fixed.
		return "{\"modulo\":\"SAMOV\",\"exp\":\"501\",\"ano\":\"2025\",\"sem\":\"1\",\"asig\":\"" + asignatura + "\",\"conv\":\"1\"}";
	}

	/** La barra de notificaciones. */
	private static ShadowNotificationManager barra() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Toca la notificación: arranca la actividad de su PendingIntent. */
	private static Activity abrir(Notification n) throws Exception {
		// getSavedIntent gives the Intent the PendingIntent would launch, and it is started as a
		// new activity.
		Activity a = Anfitrion.abrir(shadowOf(n.contentIntent).getSavedIntent()).get();
		Anfitrion.asentar(a, 20000);
		return a;
	}

	private static String texto(Activity a, String id) {
		return ((TextView) Anfitrion.vista(a, id)).getText().toString();
	}

	private static int avisosGuardados(Activity a) {
		// Opens and closes a Realm instance on every call, since it is polled repeatedly in
		// esperar.
		Realm realm = new RealmHelper().getInstance(a, "academic.realm");
		int n = realm.allObjects(AvisoBDD.class).size();
		realm.close();
		return n;
	}

	@Test
	public void pushDeNotaAvisaYAbreElDetalleDeEsaNota() throws Exception {
		Anfitrion.entrar(servidor, "ana", "secreta1");
		recibir(nota("10205"));
		// The first grade push of the test is read from notification id 1.
		Notification n = barra().getNotification(1);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.califNuevas), shadowOf(n).getContentTitle());
		assertEquals("Programación II", shadowOf(n).getContentText());
		Activity a = abrir(n);
		// The notification leads straight to the grade detail fragment in content_frame.
		assertTrue(((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NotasSigmaDetailFragment);
		assertEquals("Programación II", texto(a, "asignatura"));
		assertEquals("Suspenso", texto(a, "calificacion"));
	}

	@Test
	public void pushDeAvisoAbreElAvisoLoGuardaYAtrasLoListaUnaVez() throws Exception {
		// Antes, un push de prueba (ano 1963): sin sesión ni servidor también avisa
		recibir("{\"modulo\":\"SAMOV\",\"ano\":\"1963\"}");
		recibir("{\"modulo\":\"AVISOS\",\"titulo\":\"Biblioteca cerrada\",\"cuerpo\":\"El lunes cierra por obras\"}");
		recibir("{\"modulo\":\"AVISOS\",\"titulo\":\"Examen aplazado\",\"cuerpo\":\"Física pasa al jueves\"}");
		// The test push takes id 1, so the two notices are ids 2 and 3.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.califNuevas), shadowOf(barra().getNotification(1)).getContentTitle());
		Notification n = barra().getNotification(2);
		assertEquals("Biblioteca cerrada", shadowOf(n).getContentTitle());
		assertEquals("El lunes cierra por obras", shadowOf(n).getContentText());

		Activity a = abrir(n);
		assertEquals("El lunes cierra por obras", texto(a, "avisos_cuerpo"));
		// The notice is saved after its screen opens, so the count is polled rather than read
		// once.
		assertTrue(Anfitrion.esperar(() -> avisosGuardados(a) == 1, 20000));
		a.onBackPressed();
		Anfitrion.asentar(a, 20000);
		RecyclerView lista = (RecyclerView) Anfitrion.vista(a, "list_avisos");
		assertEquals(1, lista.getAdapter().getItemCount());
		lista.findViewHolderForAdapterPosition(0).itemView.performClick();
		Anfitrion.asentar(a, 20000);
		assertEquals("Biblioteca cerrada", texto(a, "avisos_titulo"));
		// Opening the notice again from the list must not store a second copy.
		assertEquals(1, avisosGuardados(a));

		// El segundo aviso, abierto desde su notificación, se guarda aparte con su propio id
		Activity b = abrir(barra().getNotification(3));
		assertEquals("Examen aplazado", texto(b, "avisos_titulo"));
		assertTrue(Anfitrion.esperar(() -> avisosGuardados(b) == 2, 20000));
	}

	@Test
	public void sinNotaQueCoincidaOSinModuloConocidoNoAvisaYConSAMOVCaidoUsaLaRespuestaGuardada() throws Exception {
		Anfitrion.entrar(servidor, "ana", "secreta1");
		// None of these four pushes may post a notification: an unknown subject, no module, an
		// unknown module, and no message.
		recibir(nota("99999"));
		recibir("{\"exp\":\"501\",\"titulo\":\"Sin módulo\"}");
		recibir("{\"modulo\":\"MOODLE\",\"titulo\":\"Desconocido\"}");
		recibir(null); // sin mensaje
		assertEquals(0, barra().size());

		servidor.caidos.add("SAMOV");
		// With SAMOV down, code 10210 still resolves to Estadística from the stored response.
		recibir(nota("10210"));
		assertEquals("Estadística", shadowOf(barra().getNotification(1)).getContentText());
	}
}
