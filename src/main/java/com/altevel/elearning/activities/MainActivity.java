/*
 * Main screen of the app: a navigation drawer layout whose left panel lists the modules enabled in
 * the site info, whose right panel holds about and share links, and whose content frame shows the
 * fragment of the chosen option. A fresh launch either starts a SiteInfoTask, whose reply arrives
 * in recibirRespuestaTaskSiteInfo, or opens the fragment named by a push. After a configuration
 * change the running tasks and the menu state are carried over in a retained map instead.
 * siteInfoTask doubles as the busy flag: non-null hides refresh and logout and keeps the loading
 * indicator up. The static bundle and actualFragment are shared across instances and with
 * setAcualFragment.
 */
package com.altevel.elearning.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.Application;
import com.altevel.elearning.entity.Item;
import com.altevel.elearning.fragments.CalendarFragmentList;
import com.altevel.elearning.fragments.CitationsFragment;
import com.altevel.elearning.fragments.CursosMainFragment;
import com.altevel.elearning.fragments.LocationsFragment;
import com.altevel.elearning.fragments.NotasMoodleFragment;
import com.altevel.elearning.fragments.NotasSigmaDetailFragment;
import com.altevel.elearning.fragments.NotasSigmaListFragment;
import com.altevel.elearning.fragments.PrototipoBusFavStopsFragment;
import com.altevel.elearning.fragments.PushAvisosDetailFragment;
import com.altevel.elearning.fragments.PushAvisosListFragment;
import com.altevel.elearning.fragments.RssListFragment;
import com.altevel.elearning.sql.GradeDAO;
import com.altevel.elearning.tasks.DonwloadFileTask;
import com.altevel.elearning.tasks.LogoutTask;
import com.altevel.elearning.tasks.SiteInfoTask;
import com.altevel.elearning.util.Analytics;
import com.altevel.elearning.util.FileExtension;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.elearning.util.PhotoUtil;
import com.altevel.elearning.util.SGMException;
import com.altevel.elearning.util.Utils;
import com.altevel.mobile.target.dev.R;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Single activity that owns both drawers, the options menu, the download and logout tasks and the
 * dialogs.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Carried into the next instance through the retained map, so it survives rotation without
	 * being reloaded.
	 */
	public List<Item> noticias;
	/**
	 * Non-null while a site info load is pending. It is cleared when the reply arrives, or in
	 * onResume once finalizado is set, and refresh only starts a new one while it is null.
	 */
	public SiteInfoTask siteInfoTask;

	/**
	 * Set in onCreate from push extras and reset by selectOpcMenu once it has opened the requested
	 * fragment, so a push is acted on only once.
	 */
	private boolean accesoDesdePush;
	private String fragment;
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	private static int DESEA_SALIR = 1;
	private static int MOSTRAR_ERRORES = 2;

	/**
	 * Module error messages from the last site info reply. onCreateDialog reads them from here
	 * when building the MOSTRAR_ERRORES dialog.
	 */
	private List<String> errores;
	/**
	 * Static, so after a rotation it still holds the extras of the launch intent. A non-null value
	 * makes onResume rebuild the selected option, and it is handed to the detail fragments as
	 * their arguments.
	 */
	private static Bundle bundle;
	/**
	 * Static fragment last put in content_frame, or last set by setAcualFragment. A
	 * PushAvisosDetailFragment here makes both the action bar and Back return to the avisos list.
	 */
	private static Fragment actualFragment;

	private LogoutTask logoutTask;
	/**
	 * 
	 * Menu lateral izquierdo
	 * 
	 */
	private View left_drawer;
	/**
	 * About panel, opened from action_menu_right and closed whenever the left panel or a new
	 * option is shown.
	 */
	private View right_drawer;
	private DrawerLayout mDrawerLayout;

	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Current action bar title. It is kept in the retained map so the title survives recreation.
	 */
	private CharSequence mTitle;

	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;
	/**
	 * Non-null while a download runs. It is retained and reattached across recreation and dropped
	 * in recibirRespuestaDescarga.
	 */
	private DonwloadFileTask downloadFileTask;
	/**
	 * View id of the highlighted left menu row. 0 means none has been chosen yet, which makes
	 * selectOpcMenu pick a default module. Only repintarLeftMenu changes it, and only to a
	 * positive id.
	 */
	private int idSelectedOpc;

	// Se usa para abrir el menu lateral cuando se entra en la app y esconderlo al segundo
	private Handler plegarMenuInicial;
	private boolean mostrarLeftMenu = true;

	/**
	 * Posted once, one second after the left drawer is opened on first entry, so the menu is shown
	 * briefly and then folds away.
	 */
	private Runnable plegarMenu = new Runnable()
	{
		@Override
		public void run()
			{
				mDrawerLayout.closeDrawer(left_drawer);
			}
	};

	/**
	 * Builds the drawers and action bar, then follows one of two paths. After a configuration
	 * change it restores the tasks and state from the retained map. On a fresh launch it reads the
	 * intent extras: a push opens its fragment, and anything else starts a SiteInfoTask, whose
	 * boolean comes from bloquearPantallaCarga.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		@SuppressWarnings("unused")
		String cuntry = getResources().getConfiguration().locale.getDisplayCountry();

		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));

		mTitle = getTitle();

		// find the left_drawer view
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		left_drawer = findViewById(R.id.left_drawer);
		right_drawer = findViewById(R.id.right_drawer);

		// Shows the home icon, which the drawer toggle turns into the open/close button for the
		// left drawer.
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);


		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.main_bar));

		// On both open and close the options menu is rebuilt, so onCreateOptionsMenu runs again
		// with the current siteInfoTask state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close)
		{

			@Override
			public void onDrawerClosed(View view)
			{
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				supportInvalidateOptionsMenu();
				// Both drawers share one listener, so the opened view decides which analytics
				// label is sent.
				if(drawerView == left_drawer) 
					{					
						Analytics.sendAnalyticsEvent("ShowEvents", "Menu");
					}
				else 
					{				
						Analytics.sendAnalyticsEvent("ShowEvents", "About");
					}
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// The map built by onRetainCustomNonConfigurationInstance for the previous instance, or
		// null on a fresh launch.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> retainedObjects = (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
		if (retainedObjects != null)
			{
				// Colgarse del posible SiteInfoTask que hay en ejecución
				if (retainedObjects.get("siteInfoTask") != null)
					{
						siteInfoTask = (SiteInfoTask) retainedObjects.get("siteInfoTask");
						// A finished task is kept without attaching. onResume then sees finalizado
						// and clears it, which hides the indicator.
						if (!siteInfoTask.finalizado)
							{
								siteInfoTask.attach(this);
								mostrarPensando();
							}
					}

				if (retainedObjects.get("downloadFileTask") != null)
					{
						downloadFileTask = (DonwloadFileTask) retainedObjects.get("downloadFileTask");
						// Reattached whatever its state, so its result reaches this instance
						// instead of the destroyed one.
						downloadFileTask.attach(this);
					}

				if (retainedObjects.containsKey("noticias"))
					noticias = (List<Item>) retainedObjects.get("noticias");

				if (retainedObjects.containsKey("idSelectedOpc"))
					idSelectedOpc = (Integer) retainedObjects.get("idSelectedOpc");

				if (retainedObjects.containsKey("mTitle"))
					{
						mTitle = (String) retainedObjects.get("mTitle");
						setTitle(mTitle);
					}
			} else
				{
					// Only a fresh launch replaces the static bundle. After a rotation the
					// previous extras stay in effect.
					bundle = getIntent().getExtras();
					if (bundle != null && bundle.containsKey("es_push") && bundle.getBoolean("es_push"))
						{
							// No SiteInfoTask is started here, so siteInfoTask stays null.
							// onResume then hides the indicator, and selectOpcMenu(0) opens the
							// pushed fragment.
							accesoDesdePush = true;
							fragment = bundle.getString("fragment");
						} else
							{
								if (bundle != null && bundle.containsKey("bloquearPantallaCarga") && bundle.getBoolean("bloquearPantallaCarga"))
									{
										mostrarPensando();
										siteInfoTask = new SiteInfoTask(this, true);
									} else
										{
											mostrarPensando();
											siteInfoTask = new SiteInfoTask(this, false);
										}

								// Runs asynchronously. The indicator shown above stays up until
								// recibirRespuestaTaskSiteInfo clears siteInfoTask and calls
								// ocultarPensando.
								siteInfoTask.execute();
							}

				}
	}

	/**
	 * Picks how to redraw the menu. With launch extras the current option is rebuilt; with an
	 * option already chosen only the left menu is repainted; otherwise this is the first entry.
	 * For example, a plain launch has idSelectedOpc 0, so selectOpcMenu(0) picks a default module
	 * and the left drawer opens for one second.
	 */
	@Override
	protected void onResume()
	{
		if(!mostrarLeftMenu)
			mDrawerLayout.removeView(left_drawer);
		
		// Con extras en el intent se repinta la opcion seleccionada, salvo el calendario
		if (bundle != null)
			{
				// Every option except the calendar is rebuilt. On a push launch idSelectedOpc is
				// still 0, so this is the call that consumes accesoDesdePush.
				if (idSelectedOpc != R.id.menu_calendar)
					selectOpcMenu(idSelectedOpc);
			} else
				if (idSelectedOpc != 0)
					{
						// Siempre se repintan los botones del menu lateral izquierdo
						if(mostrarLeftMenu) repintarLeftMenu(idSelectedOpc);
					} else
						{						 
							// Al entrar en la app se selecciona la opción del menú por defecto
							selectOpcMenu(idSelectedOpc);
							
							// Abrimos el menu_left al comenzar la app
							if(mostrarLeftMenu)
							{
								mDrawerLayout.openDrawer(left_drawer);
								// Despues de 1 segundo cerramos el menu_left
								plegarMenuInicial = new Handler();
								// The Handler is created on the main thread, so plegarMenu runs
								// there after 1000 ms.
								plegarMenuInicial.postDelayed(plegarMenu, 1000);
							}
						}

		/*
		 * Si se ha tratado de actualizar el siteInfo pero aun no ha llegado la
		 * respuesta, al volver de Resume se ha puesto el icono de refrescar que
		 * aun aparece en la pantalla
		 */
		if (siteInfoTask == null || siteInfoTask.finalizado)
			{
				siteInfoTask = null;
				ocultarPensando();
			} else
				siteInfoTask.attach(this); // onStop lo desenganchó: que su respuesta llegue a esta pantalla

		// Siempre se repintan los eventos del menu lateral derecho
		repintarMenuRight();

		super.onResume();
	}

	/**
	 * Packs the state a configuration change must keep, under the same keys onCreate reads back.
	 * Tasks are detached before being handed over, so they stop referring to the instance being
	 * destroyed.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		// Desenlazar posibles tareas asincronas que se están ejecutando
		HashMap<String, Object> retainedObjects = new HashMap<String, Object>(2);

		// Stored unconditionally, which lets onCreate unbox it without a null check.
		retainedObjects.put("idSelectedOpc", idSelectedOpc);

		if (siteInfoTask != null)
			{
				retainedObjects.put("siteInfoTask", siteInfoTask);
				siteInfoTask.deattach();
			}

		if (downloadFileTask != null)
			{
				retainedObjects.put("downloadFileTask", downloadFileTask);
				downloadFileTask.deattach();
			}

		if (noticias != null)
			retainedObjects.put("noticias", noticias);

		if (mTitle != null)
			retainedObjects.put("mTitle", mTitle);

		return retainedObjects;
	}

	/**
	 * Runs on every supportInvalidateOptionsMenu call. It always hides the items that belong to
	 * other screens and hides refresh and logout while a site info load is pending.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		this.getMenuInflater().inflate(R.menu.main, menu);

		// Ocultar todos aquellos menus de otras activities
		menu.findItem(R.id.action_menu_sort_by_time).setVisible(false);
		menu.findItem(R.id.action_menu_sort_by_name).setVisible(false);
		menu.findItem(R.id.menu_show_map).setVisible(false);
		menu.findItem(R.id.action_menu_calendario).setVisible(false);

		// Mientras se carga el siteInfo se ocultan los iconos de salir y refrescar
		if (siteInfoTask != null)
			{
				menu.findItem(R.id.menu_refresh).setVisible(false);
				menu.findItem(R.id.menu_logout).setVisible(false);
			}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true for every item it handles itself; only the default case defers to the
	 * superclass. While an avisos detail is shown, every item, home included, acts as Back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		if (actualFragment instanceof PushAvisosDetailFragment)
		{
			onBackPressed();			
		}
		// Revisar si el botón es para abrir el menu izquierda
		else
			if (mostrarLeftMenu && mDrawerToggle.onOptionsItemSelected(item))
				{
					mDrawerLayout.closeDrawer(right_drawer);
				} else
					switch (item.getItemId())
						{
							// Botón para abrir el menú derecha
							case R.id.action_menu_right:
								if (mDrawerLayout.isDrawerOpen(right_drawer))
									mDrawerLayout.closeDrawer(right_drawer);
								else
									{
										mDrawerLayout.openDrawer(right_drawer);
										mDrawerLayout.closeDrawer(left_drawer);
									}
							break;

							case R.id.menu_config:
								Intent nextLogica = new Intent(MainActivity.this, ConfigActivity.class);
								// Request code 65 is matched in onActivityResult to reload the
								// site info after a language change.
								startActivityForResult(nextLogica, 65);
							break;

							case R.id.menu_logout:
								// showDialog builds this dialog once through onCreateDialog and
								// reuses it afterwards.
								showDialog(DESEA_SALIR);
							break;

							case R.id.menu_refresh:
								// Asks for the menu to be rebuilt so refresh and logout can be
								// hidden while the new load runs.
								supportInvalidateOptionsMenu();

								// Si ahora mismo no se está ejecutando el task
								// de refresh, entonces se lanza
								if (siteInfoTask == null)
									{
										siteInfoTask = new SiteInfoTask(this, false);
										siteInfoTask.execute();
										mostrarPensando();
									}
							break;

							default:
								result = super.onOptionsItemSelected(item);
						}

		return result;
	}

	/** Swaps fragments in the main content view */
	public void selectOpcMenu(View v)
	{
		selectOpcMenu(v.getId());
	}

	/**
	 * Maps an option id to a fragment and swaps it into content_frame. CursosMainFragment is the
	 * fallback, so any id with no case, such as menu_material or a 0 left by no module, shows
	 * courses. For example, with MOODLE absent and SAMOV "S", an id of 0 becomes
	 * menu_expediente_SAMOV and NotasSigmaListFragment is shown.
	 */
	private void selectOpcMenu(int idOpcMenu)
	{				
		actualFragment = new CursosMainFragment();

		if (idOpcMenu == 0)
		{
			// Al entrar en la app como defecto se muestra Moodle, sino está Moodle, Sigma, sino Ninguno
			MSElearningSharedPreferences pref = new MSElearningSharedPreferences();
			// A module counts as active when its key exists and its value is not "N", compared
			// ignoring case, which is the same rule repintarLeftMenu applies.
			if (pref.contains("MOODLE") && ! "N".equalsIgnoreCase(pref.getStringPreference("MOODLE")) )
				idOpcMenu = R.id.menu_material;
			else if (pref.contains("SAMOV") && ! "N".equalsIgnoreCase(pref.getStringPreference("SAMOV")))
				idOpcMenu = R.id.menu_expediente_SAMOV;
		}

		// Si ha llegado un push con el mensaje y la activity deja un flag,
		// abrir el correspondiente fragment
		if (accesoDesdePush)
			if (fragment.equals("NotasSigmaDetailFragment"))
				{
					actualFragment = new NotasSigmaDetailFragment();
					actualFragment.setArguments(bundle);
					// Mapped to the SAMOV option so that row is the one highlighted for a Sigma
					// grade push.
					idOpcMenu = R.id.menu_expediente_SAMOV;

					accesoDesdePush = false;
					fragment = null;
				} else if (fragment.equals("PushAvisosDetailFragment"))
				{
					// Un push de AVISOS abre su aviso, que lo guarda al venir con "es_push"
					actualFragment = new PushAvisosDetailFragment();
					actualFragment.setArguments(bundle);
					accesoDesdePush = false;
					fragment = null;
				} else
				{
					actualFragment = new NotasMoodleFragment();
					accesoDesdePush = false;
					fragment = null;
				}
			else
				switch (idOpcMenu)
					{
						case R.id.menu_notas:
							actualFragment = new NotasMoodleFragment();
						break;

						case R.id.menu_expediente_SAMOV:
							actualFragment = new NotasSigmaListFragment();
						break;

						case R.id.menu_rss:
							actualFragment = new RssListFragment();
							// Only this option raises the indicator itself, and ocultarPensando
							// hides it only while siteInfoTask is null.
							mostrarPensando();
						break;

						case R.id.menu_calendar:
							actualFragment = new CalendarFragmentList();
						break;

						case R.id.menu_localizaciones:
							actualFragment = new LocationsFragment();
						break;

						case R.id.menu_citations:
							actualFragment = new CitationsFragment();
						break;

						case R.id.menu_busLines:
							actualFragment = new PrototipoBusFavStopsFragment();
						break;								

						default:
						break;
					}

		// Al seleccionar un botón se cambia el color
		if(mostrarLeftMenu) repintarLeftMenu(idOpcMenu);
		if (actualFragment != null)
			{
				// Vaciar la pila antes de mostrar el nuevo fragment
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.popBackStack();

				// Mostrar el fragment elegido
				FragmentTransaction ft = fragmentManager.beginTransaction();

				// The transaction is not added to the back stack, so Back is decided by
				// onBackPressed rather than by fragment history.
				ft.replace(R.id.content_frame, actualFragment);

				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();

				// Cerrar los menus laterales al elegir una nueva opcion
				mDrawerLayout.closeDrawer(left_drawer);
				mDrawerLayout.closeDrawer(right_drawer);
			}
	}

	/**
	 * Also records the title in mTitle, which is why it survives recreation through the retained
	 * map.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Brings the toggle icon in line with the drawer state after any restore.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * siteInfoTask is cleared first because ocultarPensando only hides the indicator when it is
	 * null. An error logs out and passes its message to the login screen. Module errors are stored
	 * in the field, since onCreateDialog reads them from there; the dialog is removed first so that
	 * it is built again with this refresh's errors.
	 */
	public void recibirRespuestaTaskSiteInfo(SGMException error, List<String> errores)
	{
		siteInfoTask = null;
		ocultarPensando();

		if (error != null)
			goToLogin(error.getMessage());
		else
			{
				// Pintar el fragment seleccionado
				selectOpcMenu(idSelectedOpc);

				// Pintar el menu lateral izquierdo con aquellas pestañas
				// disponibles y activas del siteInfo
				if(mostrarLeftMenu) repintarLeftMenu(idSelectedOpc);

				// Mostrar errores de ciertos módulos
				if (errores != null && !errores.isEmpty())
					{
						this.errores = errores;
						removeDialog(MOSTRAR_ERRORES);
						showDialog(MOSTRAR_ERRORES);
					}
			}
	}

	/**
	 * Repaints while keeping the current selection.
	 */
	public void repintarLeftMenu()
	{
		if(mostrarLeftMenu) repintarLeftMenu(idSelectedOpc);
	}

	/**
	 * Repaints the left menu from the site info preferences. Each module is hidden when its key is
	 * missing, shown greyed and not clickable when its value is "N", and shown enabled otherwise.
	 * It then sets the row texts, the title, the highlight, the user name and photo and the grade
	 * badge, and finally repaints the right menu.
	 */
	public void repintarLeftMenu(int idButtonSelected)
	{
		// Preferencias de los modulos disponibles
		MSElearningSharedPreferences pref = new MSElearningSharedPreferences();

		// Every flag starts false, so a module with no preference key ends up hidden.
		boolean servicioSAMOVVisible = false, servicioSAMOVActivo = false;
		boolean servicioMOODLEVisible = false, servicioMOODLEActivo = false;
		boolean servicioMOODLEURLVisible = false, servicioMOODLEURLActivo = false;
		boolean servicioRSSVisible = false, servicioRSSActivo = false;
		boolean servicioCalendarVisible = false, servicioCalendarActivo = false;
		boolean servicioLocalizacionesVisible = false, servicioLocalizacionesActivo = false;
		boolean servicioCitationsVisible = false, servicioCitationsActivo = false;
		boolean servicioBusLinesVisible = false, servicioBusLinesActivo = false;

		// Comprobar si está el servicio de SAMOV en el SiteInfo
		if (pref.contains("SAMOV"))
			{
				servicioSAMOVVisible = true;

				// The literal is the receiver, so a null stored value gives false here and the
				// module counts as active.
				if (! "N".equalsIgnoreCase(pref.getStringPreference("SAMOV")))
					servicioSAMOVActivo = true;
				else
					servicioSAMOVActivo = false;
			}

		// Comprobar si está el servicio de Moodle en el SiteInfo
		if (pref.contains("MOODLE"))
			{
				servicioMOODLEVisible = true;

				if (! "N".equalsIgnoreCase(pref.getStringPreference("MOODLE")))
					servicioMOODLEActivo = true;
				else
					servicioMOODLEActivo = false;
			}

		// Comprobar si está el servicio de MoodleURL en el SiteInfo
		if (pref.contains("MOODLEURL"))
			{
				servicioMOODLEURLVisible = true;

				if (! "N".equalsIgnoreCase(pref.getStringPreference("MOODLEURL")))
					servicioMOODLEURLActivo = true;
				else
					servicioMOODLEURLActivo = false;
			}

		// Comprobar si está el servicio de Rss en el SiteInfo
		if (pref.contains("RSS"))
			{
				servicioRSSVisible = true;

				if (! "N".equalsIgnoreCase(pref.getStringPreference("RSS")))
					servicioRSSActivo = true;
				else
					servicioRSSActivo = false;
			}

		// Comprobar si está el servicio de Calendar en el SiteInfo
		if (pref.contains("CALENDAR"))
			{
				servicioCalendarVisible  = true;
				
				if (! "N".equalsIgnoreCase(pref.getStringPreference("CALENDAR")))
					servicioCalendarActivo = true;
				else
					servicioCalendarActivo = false;
			}
		// LOCALIZACIONES
		if (pref.contains("MAPS"))
		{
			servicioLocalizacionesVisible  = true;
			
			if (! "N".equalsIgnoreCase(pref.getStringPreference("MAPS")))
				servicioLocalizacionesActivo = true;
			else
				servicioLocalizacionesActivo = false;
		}
		//CITACIONES
		if (pref.contains("CITACIONES"))
		{
			servicioCitationsVisible  = true;
			
			if (! "N".equalsIgnoreCase(pref.getStringPreference("CITACIONES")))
				servicioCitationsActivo = true;
			else
				servicioCitationsActivo = false;
		}
		//AUTOBUSES
		if (pref.contains("BUS"))
		{
			servicioBusLinesVisible = true;
			
			if (! "N".equalsIgnoreCase(pref.getStringPreference("BUS")))
				servicioBusLinesActivo = true;
			else
				servicioBusLinesActivo = false;
		}
			
		

		// Obtener los botones
		TextView buttonExpedientes = (TextView) findViewById(R.id.menu_expediente_SAMOV);

		// Ocultar si no existe el servicio
		if (!servicioSAMOVVisible)
			{
				buttonExpedientes.setVisibility(View.GONE);
			} else
				{
					buttonExpedientes.setVisibility(View.VISIBLE);

					// Unlike the other rows, a disabled SAMOV row keeps its background and only
					// its text colour changes.
					if (!servicioSAMOVActivo)
						{
							buttonExpedientes.setTextColor(getResources().getColor(R.color.menu_left_background));
							buttonExpedientes.setClickable(false);
						} else
							{
								buttonExpedientes.setBackgroundColor(getResources().getColor(R.color.opc_menu_left));
								buttonExpedientes.setTextColor(getResources().getColor(R.color.text_def));

								buttonExpedientes.setClickable(true);
							}
				}

		// Interaccion con los botones
		TextView buttoncursos = (TextView) findViewById(R.id.menu_material);
		TextView buttonnotas = (TextView) findViewById(R.id.menu_notas);
		
		// The Moodle grades entry is hidden through this layout, while buttonnotas itself only
		// gets the enabled or disabled styling.
		RelativeLayout layoutNotasMoodle = (RelativeLayout) findViewById(R.id.layout_notas_moodle);
		
		
		// Ocultar si no existe el servicio
		if (!servicioMOODLEVisible)
			{
				buttoncursos.setVisibility(View.GONE);
				layoutNotasMoodle.setVisibility(View.GONE);
			} else
				{
					buttoncursos.setVisibility(View.VISIBLE);
					
					layoutNotasMoodle.setVisibility(View.VISIBLE);
					
					if (!servicioMOODLEActivo)
						{ 
							buttoncursos.setBackgroundResource(R.drawable.background_grade_temporal);
							buttonnotas.setBackgroundResource(R.drawable.background_grade_temporal);
							buttoncursos.setTextColor(getResources().getColor(R.color.opc_menu_right));
							buttonnotas.setTextColor(getResources().getColor(R.color.opc_menu_right));
							buttoncursos.setClickable(false);
							buttonnotas.setClickable(false);
						} else
							{
								// The enabled style resets the background colour, which also wipes
								// any earlier highlight. That is why the highlight is reapplied
								// further down.
								buttoncursos.setBackgroundColor(getResources().getColor(R.color.opc_menu_left));
								buttonnotas.setBackgroundColor(getResources().getColor(R.color.opc_menu_left));
								buttoncursos.setTextColor(getResources().getColor(R.color.text_def));
								buttonnotas.setTextColor(getResources().getColor(R.color.text_def));
								buttoncursos.setClickable(true);
								buttonnotas.setClickable(true);
							}

				}

		// Interaccion con los botones
		TextView buttonweb = (TextView) findViewById(R.id.menu_web_LMS);

		// Ocultar si no existe el servicio
		if (!servicioMOODLEURLVisible)
			{
				buttonweb.setVisibility(View.GONE);
			} else
				{
					buttonweb.setVisibility(View.VISIBLE);

					if (!servicioMOODLEURLActivo)
						{
							buttonweb.setBackgroundResource(R.drawable.background_grade_temporal);
							buttonweb.setTextColor(getResources().getColor(R.color.opc_menu_right));
							buttonweb.setClickable(false);
						} else
							{
								buttonweb.setBackgroundColor(getResources().getColor(R.color.opc_menu_left));
								buttonweb.setTextColor(getResources().getColor(R.color.text_def));
								buttonweb.setClickable(true);
							}
				}

		// Interaccion con los botones
		TextView buttonRss = (TextView) findViewById(R.id.menu_rss);

		// Ocultar si no existe el servicio
		if (!servicioRSSVisible)
			{
				buttonRss.setVisibility(View.GONE);
			} else
				{
					buttonRss.setVisibility(View.VISIBLE);

					if (!servicioRSSActivo)
						{ 
							buttonRss.setBackgroundResource(R.drawable.background_grade_temporal);
							buttonRss.setTextColor(getResources().getColor(R.color.opc_menu_right));
							buttonRss.setClickable(false);
						} else
							{
								buttonRss.setBackgroundColor(getResources().getColor(R.color.opc_menu_left));
								buttonRss.setTextColor(getResources().getColor(R.color.text_def));
								buttonRss.setClickable(true);
							}
				}

		// Interaccion con los botones
		TextView buttonCalendar = (TextView) findViewById(R.id.menu_calendar);

		// Ocultar si no existe el servicio
		if (!servicioCalendarVisible)
			{
				buttonCalendar.setVisibility(View.GONE);
			} else
				{
					buttonCalendar.setVisibility(View.VISIBLE);

					if (!servicioCalendarActivo)
						{
							buttonCalendar.setBackgroundResource(R.drawable.background_grade_temporal);
							buttonCalendar.setTextColor(getResources().getColor(R.color.opc_menu_right));
							buttonCalendar.setClickable(false);
						} else
							{
								buttonCalendar.setBackgroundColor(getResources().getColor(R.color.opc_menu_left));
								buttonCalendar.setTextColor(getResources().getColor(R.color.text_def));
								buttonCalendar.setClickable(true);
							}
				}

		// Interaccion con los botones
		TextView buttonLocation = (TextView) findViewById(R.id.menu_localizaciones);

		// Ocultar si no existe el servicio
		if (!servicioLocalizacionesVisible)
		{
			buttonLocation.setVisibility(View.GONE);
		} else
		{
			buttonLocation.setVisibility(View.VISIBLE);

			if (!servicioLocalizacionesActivo)
			{
				buttonLocation.setBackgroundResource(R.drawable.background_grade_temporal);
				buttonLocation.setTextColor(getResources().getColor(R.color.opc_menu_right));
				buttonLocation.setClickable(false);
			} else
			{
				buttonLocation.setBackgroundColor(getResources().getColor(R.color.opc_menu_left));
				buttonLocation.setTextColor(getResources().getColor(R.color.text_def));
				buttonLocation.setClickable(true);
			}
		}
		
	
		TextView buttonCitations = (TextView) findViewById(R.id.menu_citations);

		// Ocultar si no existe el servicio
		if (!servicioCitationsVisible)
			{
				buttonCitations.setVisibility(View.GONE);
			} else
				{
					buttonCitations.setVisibility(View.VISIBLE);

					if (!servicioCitationsActivo)
						{
							buttonCitations.setBackgroundResource(R.drawable.background_grade_temporal);
							buttonCitations.setTextColor(getResources().getColor(R.color.opc_menu_right));
							buttonCitations.setClickable(false);
						} else
							{
								buttonCitations.setBackgroundColor(getResources().getColor(R.color.opc_menu_left));
								buttonCitations.setTextColor(getResources().getColor(R.color.text_def));
								buttonCitations.setClickable(true);
							}
				}
		
		TextView buttonBusLines = (TextView) findViewById(R.id.menu_busLines);

		// Ocultar si no existe el servicio
		if (!servicioBusLinesVisible)
			{
				buttonBusLines.setVisibility(View.GONE);
			} else
				{
					buttonBusLines.setVisibility(View.VISIBLE);

					if (!servicioBusLinesActivo)
						{
							buttonBusLines.setBackgroundResource(R.drawable.background_grade_temporal);
							buttonBusLines.setTextColor(getResources().getColor(R.color.opc_menu_right));
							buttonBusLines.setClickable(false);
						} else
							{
								buttonBusLines.setBackgroundColor(getResources().getColor(R.color.opc_menu_left));
								buttonBusLines.setTextColor(getResources().getColor(R.color.text_def));
								buttonBusLines.setClickable(true);
							}
				}	

		// Nombres de los menus
		buttoncursos.setText(R.string.opc_menu_material);
		buttonnotas.setText(R.string.opc_menu_notas_moodle);
		buttonExpedientes.setText(R.string.opc_menu_notas_sigma);
		buttonweb.setText(R.string.opc_menu_moodle_web);
		buttonRss.setText(R.string.opc_menu_rss);
		buttonCalendar.setText(R.string.opc_menu_calendar);
		buttonLocation.setText(R.string.opc_menu_location);
		buttonCitations.setText(R.string.opc_menu_citations);
		buttonBusLines.setText(R.string.opc_menu_busLines);

		// Visibilidad o no de los items del menu Moodle
		supportInvalidateOptionsMenu();

		// Ids with no branch here, such as menu_web_LMS or 0, leave mTitle as it was.
		if (idButtonSelected == R.id.menu_notas)
			mTitle = getString(R.string.opc_menu_notas_moodle);
		else
			if (idButtonSelected == R.id.menu_expediente_SAMOV)
				mTitle = getString(R.string.opc_menu_notas_sigma);
			else
				if (idButtonSelected == R.id.menu_material)
					mTitle = getString(R.string.opc_menu_material);
				else
					if (idButtonSelected == R.id.menu_rss)
						mTitle = getString(R.string.opc_menu_rss);
					else
						if (idButtonSelected == R.id.menu_calendar)
							mTitle = getString(R.string.opc_menu_calendar);
						else
							if (idButtonSelected == R.id.menu_localizaciones)
								mTitle = getString(R.string.opc_menu_location);
							else
								if (idButtonSelected == R.id.menu_citations)
									mTitle = getString(R.string.opc_menu_citations);
	
								else
									if (idButtonSelected == R.id.menu_busLines)
										mTitle = getString(R.string.opc_menu_busLines);
			
		setTitle(mTitle);

		// Pintar el nuevo y dejar el antiguo limpio
		if (idSelectedOpc > 0)
			findViewById(idSelectedOpc).setBackgroundResource(R.drawable.opc_menu_left);

		// Solo se selecciona cuando se cumple que existe en el Site
		if (idButtonSelected > 0)
			{
				findViewById(idButtonSelected).setBackgroundColor(getResources().getColor(R.color.opc_menu_left_selected));
				idSelectedOpc = idButtonSelected;
			}

		// Poner nombre del usuario
		TextView userName = (TextView) left_drawer.findViewById(R.id.user_name);
		userName.setText(pref.getStringPreference("fullname"));

		// obtener la densidad del dispositivo
		float density = getResources().getDisplayMetrics().density;
		// tamaño de la foto del usuario
		float px = 80 * density;

		ImageView userImage = (ImageView) left_drawer.findViewById(R.id.user_picture);

		Bitmap bitmap = PhotoUtil.getProfilePhoto((int) px, R.color.header_color);

		if (bitmap == null)
			userImage.setVisibility(View.GONE);
		else
			{
				userImage.setVisibility(View.VISIBLE);
				userImage.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				userImage.setImageBitmap(bitmap);
			}

		// Indicador de novedades en notas sigma.
		int numNovedades = GradeDAO.getNumGradesNoConsulted();

		// No unconsulted grades hides the badge. Three would show "3".
		if (numNovedades == 0)
			findViewById(R.id.notas_alert).setVisibility(View.GONE);
		else
			{
				findViewById(R.id.notas_alert).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.notas_alert)).setText(numNovedades + "");
			}

		// Se repinta tambien el menu lateral derecho
		repintarMenuRight();

	}

	/**
	 * Fills the right drawer. The label is the version string plus the package versionName, and
	 * each link row is hidden when its configured string is blank. selectStaticMenu reads the same
	 * strings.
	 */
	private void repintarMenuRight()
	{
		String nombreApp = getString(R.string.version);

		try {
            nombreApp += " " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {}

		// Poner version de la app
		TextView appName = (TextView) findViewById(R.id.version);
		appName.setText(nombreApp);

		// Puntua
		TextView valora = (TextView) findViewById(R.id.valora);
		valora.setText(R.string.valora);

		// Comparte
		if (getString(R.string.publica).trim().equals(""))
			findViewById(R.id.comparte).setVisibility(View.GONE);
		else
			{
				TextView comparte = (TextView) findViewById(R.id.comparte);
				comparte.setText(R.string.comparte);
			}

		// Twitter
		if (getString(R.string.cuentaTwitter).trim().equals(""))
			findViewById(R.id.twitter).setVisibility(View.GONE);
		else
			{
				TextView cuntawitter = (TextView) findViewById(R.id.twitter);
				cuntawitter.setText(R.string.twitter);
			}

		// urlWeb, quitando la marca de izquierda a derecha (U+200E) final
		String url = getString(R.string.urlWeb).trim();
		// The length check keeps codePointAt from running on an empty string.
		if (url.length() > 0 && url.codePointAt(url.length() - 1) == 8206)
			{
				url = url.substring(0, url.length() - 1);
			}

		if (url.equals(""))
			findViewById(R.id.visita).setVisibility(View.GONE);
		else
			{
				TextView urlWeb = (TextView) findViewById(R.id.visita);
				urlWeb.setText(R.string.visita);
			}

		// MAIL
		if (getString(R.string.mail_sugerencias).trim().equals(""))
			findViewById(R.id.sugiere).setVisibility(View.GONE);
		else
			{
				TextView sugiere = (TextView) findViewById(R.id.sugiere);
				sugiere.setText(R.string.sugerencia);
			}

	}

	// Selección de opciones estáticas de los menús laterales
	public void selectStaticMenu(View v)
	{
		
		if (v.getId() == R.id.menu_web_LMS)
			{
				Analytics.sendAnalyticsEvent("Goals", "VisitLMS");
				MSElearningSharedPreferences pref = new MSElearningSharedPreferences();
				// Here the MOODLEURL preference is used as the address, whereas repintarLeftMenu
				// uses it only to decide visibility.
				String siteurl = pref.getStringPreference("MOODLEURL");
				if (siteurl != null && siteurl.length() > 0 && siteurl.codePointAt(siteurl.length() - 1) == 8206)
					siteurl = siteurl.substring(0,siteurl.length() - 1);

				// A missing or empty address opens nothing.
				if (siteurl != null && !siteurl.equals(""))
					{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(siteurl));
						startActivityForResult(browserIntent, 1);
					}
			} else
				if (v.getId() == R.id.valora)
					{
						Analytics.sendAnalyticsEvent("Goals", "Rate");
						
						Uri uri = Uri.parse("market://details?id=" + getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivityForResult(intent, 2);
					} else
						if (v.getId() == R.id.comparte)
							{
								Analytics.sendAnalyticsEvent("Goals", "Share");
								
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("text/plain");
								String publica = getString(R.string.publica);
								// Every "#" in the share text is replaced by the app name.
								if (publica.contains("#"))
									publica = publica.replace("#", getString(R.string.app_name));
								share.putExtra(Intent.EXTRA_TEXT, publica);
								startActivityForResult(share, 3);
							} else
								if (v.getId() == R.id.twitter)
									{							
										Analytics.sendAnalyticsEvent("Goals", "FollowTwitter");
										
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/" + getString(R.string.cuentaTwitter)));
										startActivityForResult(browserIntent, 4);
									} else
										if (v.getId() == R.id.visita)
											{
												Analytics.sendAnalyticsEvent("Goals", "VisitWeb");
												
												String url = getString(R.string.urlWeb).trim();
												// The row can only be tapped while visible, and
												// repintarMenuRight shows it only for a non-empty
												// address, so url has at least one character here.
												if (url.codePointAt(url.length() - 1) == 8206)
													url = url.substring(0, url.length() - 1);
												Intent browserIntent = new Intent(Intent.ACTION_VIEW);
												browserIntent.setData(Uri.parse(url));
												startActivity(browserIntent);

											} else
												if (v.getId() == R.id.sugiere)
													{
														Analytics.sendAnalyticsEvent("Goals", "Feedback");
														
														Intent Email = new Intent(Intent.ACTION_SEND);
														Email.setType("text/plain");
														Email.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.mail_sugerencias) });
														Email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - sugest");
														Email.putExtra(Intent.EXTRA_TEXT, "");
														startActivityForResult(Intent.createChooser(Email, null), 6);
													}
	}

	/**
	 * Keeps the task in downloadFileTask so it can be retained and reattached across configuration
	 * changes. Its result comes back through recibirRespuestaDescarga.
	 */
	public void arrancarDescarga(String URL, String pathToDownload, Date fileDate)
	{
		downloadFileTask = new DonwloadFileTask(this, URL, pathToDownload, fileDate);
		downloadFileTask.execute();
	}

	/**
	 * Detaches and drops the finished task, then opens the file with a viewer chosen by its
	 * extension. A null path opens nothing.
	 */
	public void recibirRespuestaDescarga(String pathToDownload)
	{
		if (downloadFileTask != null)
			{
				downloadFileTask.deattach();
				downloadFileTask = null;
			}

		if (pathToDownload != null)
			{
				MimeTypeMap myMime = MimeTypeMap.getSingleton();
				Intent newIntent = new Intent(Intent.ACTION_VIEW);

				String fileExtension = FileExtension.getFileExtension(pathToDownload);

				// An unknown extension gives a null MIME type, and the intent is sent with only
				// the file URI.
				String mimeType = myMime.getMimeTypeFromExtension(fileExtension);

				File file = new File(pathToDownload);
				newIntent.setDataAndType(Uri.fromFile(file), mimeType);
				try
				{
					startActivity(newIntent);
				} catch (ActivityNotFoundException e)
				{
					// Shown when no installed app accepts the file and type.
					Toast.makeText(Application.getContext(), getString(R.string.download_error_mime), Toast.LENGTH_LONG).show();
				}
			}
	}

	/**
	 * Starts the server logout with the stored token and registration id, clears session data
	 * through Utils.eliminarMemoriaLogout, opens the login screen and finishes this activity. Both
	 * values are read before that clear runs.
	 */
	public void goToLogin(String avisoLogout)
	{
		// Cerrar la sesion y eliminar los datos guardados en memoria
		MSElearningSharedPreferences pref = new MSElearningSharedPreferences();
		String token = pref.getToken();
		String regId = pref.getStringPreference("registration_id");

		logoutTask = new LogoutTask(token, regId);
		logoutTask.execute();

		Utils.eliminarMemoriaLogout();

		// Ir al login
		Intent nextLogica = new Intent(MainActivity.this, LoginActivity.class);

		// A blank or null notice is left out of the login intent.
		if (avisoLogout != null && !avisoLogout.trim().equals(""))
			nextLogica.putExtra("message", avisoLogout);

		startActivity(nextLogica);
		finish();
	}

	/**
	 * Called once per id by showDialog; removeDialog forces a rebuild. The errors dialog joins
	 * each message with a "- " prefix and a blank line between them, so ["a", "b"] shows "- a", an
	 * empty line, then "- b".
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		if (id == DESEA_SALIR)
			{
				dialog = new AlertDialog.Builder(this).setTitle(R.string.atencion).setMessage(R.string.confirmLogout).setPositiveButton(R.string.si, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						goToLogin(null);
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).create();
			} else
				if (id == MOSTRAR_ERRORES && errores != null && !errores.isEmpty())
					{
						String str_err = "";

						for (int x = 0; x < errores.size(); x++)
							{
								if (x != 0)
									str_err += "\n\n";
								str_err += "- " + errores.get(x);
							}

						dialog = new AlertDialog.Builder(this).setTitle(R.string.atencion).setMessage(str_err).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
							}
						}).create();
					} else
						dialog = super.onCreateDialog(id);

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Si se ha modificado el idioma en la configuracion, recargar el siteInfo
		if (requestCode == 65 && resultCode == ConfigActivity.LANG_CHANGED)
			{	
				mostrarPensando();
				siteInfoTask = new SiteInfoTask(this, false);
				siteInfoTask.execute();
			}
	}

	/**
	 * Shared loading indicator: it stays visible while a site info load is pending, even if other
	 * callers ask to hide it.
	 */
	public void ocultarPensando()
	{
		// Si ahora mismo no se está ejecutando el task de refresh, entonces se oculta el indicador
		if (siteInfoTask == null)
			{
				View vista = findViewById(R.id.google_now);
				vista.setVisibility(View.GONE);
			}
	}

	public void mostrarPensando()
	{
		View vista = findViewById(R.id.google_now);
		vista.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop()
	{		
		// The running task is detached on stop; onResume attaches it again (onCreate after a
		// configuration change).
		if (siteInfoTask != null)
			siteInfoTask.deattach();

		super.onStop();
	}
	
	/**
	 * From an avisos detail, Back replaces it with the avisos list; from any other screen the
	 * activity finishes instead of popping fragments.
	 */
	@Override
	public void onBackPressed() 
	{		
		if (actualFragment instanceof PushAvisosDetailFragment)
		{			
			actualFragment = new PushAvisosListFragment();
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.popBackStack();

			FragmentTransaction ft = fragmentManager.beginTransaction();

			ft.replace(R.id.content_frame, actualFragment);

			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}
		else
		{			
			finish();
		}
	}

	/**
	 * Static hook that sets which fragment MainActivity treats as current. 0 marks the avisos
	 * detail and clears the static bundle, so onResume stops rebuilding the selected option from
	 * launch extras; 1 marks the list; any other value keeps the current one.
	 */
	public static void setAcualFragment(int fragment)
	{
		switch (fragment)
		{
			case 0:
				actualFragment = new PushAvisosDetailFragment();
				bundle = null;
				break;
			
			case 1:
				actualFragment = new PushAvisosListFragment();
				break;

			default:
				//dejar el que hay
				break;
		}
	}
}
