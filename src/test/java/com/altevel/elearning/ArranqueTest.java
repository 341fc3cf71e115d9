/*
 * Checks app startup under Robolectric. The first test finds the launcher activity through the
 * package manager and checks that the login form shows its fields. The second checks that a
 * database file left without the app's tables is rebuilt at launch.
 */
package com.altevel.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;

import com.altevel.mobile.target.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Anfitrion;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void elLanzadorMuestraElFormularioDeLogin() throws Exception {
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Class.forName gives back Class<?>, so the cast is unchecked; the class comes from the
		// launcher intent rather than being named in the test.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(lanzador.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(clase, lanzador).setup().get();

		for (int id : new int[] { R.id.user, R.id.pwd, R.id.base_url, R.id.button_login })
			assertTrue(login.findViewById(id).isShown());
		// This checks only the view's own visibility flag, while isShown above also requires every
		// parent to be visible.
		assertEquals(View.VISIBLE, login.findViewById(R.id.introURL).getVisibility());
	}

	@Test
	public void unaBaseDeDatosAunSinTablasSeReponeAlArrancar() throws Exception {
		// un primer arranque cortado deja el fichero creado, sin las tablas de la app
		RuntimeEnvironment.getApplication().openOrCreateDatabase("mselearning_lite.sqlite", Context.MODE_PRIVATE, null).close();
		Anfitrion.abrirLanzador();
		// queryNumEntries fails on a missing table, so a count of 0 shows that launch created the
		// course table and left it empty.
		assertEquals(0, DatabaseUtils.queryNumEntries(Application.getDb().getReadableDatabase(), "course"));
	}
}
