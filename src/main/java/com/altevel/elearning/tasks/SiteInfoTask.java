/*
 * Background refresh that first identifies the user against the server and, only if that succeeds,
 * fetches the profile photo and each enabled service in turn: the photo goes to a file, Moodle
 * courses and grades, locations and citations go into the SQLite database inside one transaction
 * each, and grade data goes into the in-memory cache. A service is enabled when its key exists in
 * shared preferences with a value other than "N", and that value is the URL used. Service failures
 * do not stop the run; they collect as messages in errores, which onPostExecute hands, with the
 * login result, to the attached MainActivity. attach and deattach let the task outlive an activity
 * instance while holding none in between.
 */
package com.altevel.elearning.tasks;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.altevel.advancedprotocolredirectorcommons.entity.RespuestaAPR;
import com.altevel.elearning.Application;
import com.altevel.elearning.Controlador;
import com.altevel.elearning.ControladorCitations;
import com.altevel.elearning.ControladorMaps;
import com.altevel.elearning.ControladorMoodle;
import com.altevel.elearning.activities.MainActivity;
import com.altevel.elearning.sql.CitationDAO;
import com.altevel.elearning.sql.CourseDAO;
import com.altevel.elearning.sql.GradeDAO;
import com.altevel.elearning.sql.LocationsDAO;
import com.altevel.elearning.util.Constantes;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.elearning.util.PhotoUtil;
import com.altevel.elearning.util.SGMException;
import com.altevel.mobile.net.Controlador_SAMOV;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.Cache;
import com.altevel.restful.msg.Citacion;
import com.altevel.restful.msg.Localizacion;
import com.altevel.restful.msg.RespuestaCalificaciones;
import com.altevel.restful.msg.RespuestaCitaciones;
import com.altevel.restful.msg.RespuestaLocalizaciones;
import com.altevel.restful.msg.lms.LMSCourse;
import com.altevel.restful.msg.lms.RespuestaLMS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.LoginException;

import org.json.JSONException;

public class SiteInfoTask extends AsyncTask<Void, Void, SGMException> {

	/**
	 * Cleared by deattach and set by attach; onPostExecute reports only when it is non-null, so a
	 * result that arrives while detached is dropped.
	 */
	MainActivity activity;
	public ProgressDialog dialog;
	/**
	 * When true the progress dialog is shown in onPreExecute and again on each attach; its value
	 * is also passed to CourseDAO for every stored course.
	 */
	public boolean showSpinner = false;
	/**
	 * Stays null when identification fails with an error code, so the activity then gets a null
	 * list; otherwise it is a fresh list, possibly empty.
	 */
	private List<String> errores;
	/**
	 * Set only in onPostExecute, so it stays false for a cancelled run.
	 */
	public boolean finalizado=false;
	
	public SiteInfoTask(MainActivity activity, boolean showSpinner) {
		super();
		this.activity = activity;
		this.showSpinner = showSpinner;
	}
		
	/**
	 * Rebinds a new activity to the running task and, if a spinner was requested, recreates the
	 * dialog that deattach dismissed.
	 */
	public void attach(MainActivity a) {
	    this.activity = a;
	    if (showSpinner) {
	    	showDialog();
	    }
	}
	
	/**
	 * Dismisses the dialog and drops both references so the task keeps no activity or window alive
	 * while it runs on; call attach to resume reporting.
	 */
	public void deattach() {
	    if (dialog != null && dialog.isShowing()) {
	        dialog.dismiss();
	    }
	    dialog = null;
	    this.activity = null;  // EL SECRETO PARA PREVENCION DE LEAKS.
	}


	private void showDialog() {
	    // The guard stops repeated calls from onPreExecute and attach from stacking dialogs, and
	    // shows nothing while detached; the dialog is indeterminate and cannot be cancelled by the
	    // user.
	    if (dialog == null && this.activity != null) {
	        dialog = ProgressDialog.show(activity, Application.getContext().getString(R.string.conectando_servidor), 
	        							Application.getContext().getString(R.string.conectando_servidor_espere), true, false);
	    }	
	}

	@Override
	protected void onPreExecute() {
		if (showSpinner) {
			showDialog();
		}
	}
	
	@Override
	protected SGMException doInBackground(Void... params) {
		MSElearningSharedPreferences sharedPreferences=new MSElearningSharedPreferences();
		SGMException resultado = null;
		RespuestaAPR retIdentificarAPR = null;

		try {
			// Identification runs first and every service fetch below depends on it succeeding;
			// the full name from the reply is cached in preferences when present.
			retIdentificarAPR = Controlador.identificarAPR(null,null);
			
			if(retIdentificarAPR.getFullname()!=null) {
				sharedPreferences.savePreference(Constantes.ETIQUETA_FULLNAME, retIdentificarAPR.getFullname());
			}
		} catch (LoginException e) {
			// A rejected login becomes a reply with error code 1 and the bad-login text, so it
			// leaves through the same error-code path as a server-reported failure.
			retIdentificarAPR = new RespuestaAPR();
			retIdentificarAPR.setErrorCode(1);
			retIdentificarAPR.setMensajeError(Application.getContext().getString(com.altevel.mobile.R.string.bad_login));
		} catch (IOException e) {
			// Connection or parse failures end the run at once with a null result and a single
			// connection message, skipping the photo and all services.
			errores = new ArrayList<String>();
			errores.add(Application.getContext().getString(com.altevel.mobile.R.string.error_conexion));
			return null;
		} catch (JSONException e) {
			errores = new ArrayList<String>();
			errores.add(Application.getContext().getString(com.altevel.mobile.R.string.error_conexion));
			return null;
		}
		// Any nonzero code, such as the 1 set above, becomes the task result and nothing else is
		// fetched.
		if (retIdentificarAPR != null && retIdentificarAPR.getErrorCode() != 0){
			resultado = new SGMException(retIdentificarAPR.getErrorCode(), retIdentificarAPR.getMensajeError());
		} else {
			errores = new ArrayList<String>();
			// 1.- OBTENER DATOS DE LOS SERVICIOS.. Y SACARLOS EN PETICIONES SEPARADAS.
			Controlador_SAMOV controlador_samov = null;
			// Mensajes de error ...
			final String errorSAMOV = Application.getContext().getString(R.string.error_getting_SAMOV_INF);
			// The Moodle message has its "#" placeholder replaced with the configured Moodle name.
			final String errorMOODLE = Application.getContext().getString(R.string.error_getting_MOODLE_INF)
					.replace("#", Application.getContext().getString(R.string.nombre_moodle));
			final String errorCALENDAR = Application.getContext().getString(R.string.error_getting_CALENDAR_INF);
			final String errorLOCATIONS = Application.getContext().getString(R.string.error_getting_LOCATION_INF);
			final String errorPROFILE_PICTURE = Application.getContext().getString(R.string.error_getting_profile_picture);
			final String errorCITATIONS = Application.getContext().getString(R.string.error_getting_CITATIONS_INF);


			// Client settings read from resources and handed, together with the R.raw.mystore
			// keystore, to each service controller.
			String secreto = Application.getContext().getString(R.string.secreto);
			String multicliente = Application.getContext().getString(R.string.multicliente);
			String trustCert = Application.getContext().getString(R.string.trustCertAll);

			// 0.-FOTO.
			byte[] picture = Controlador.obtenerFotoUsuario();
			// The photo file is touched only when a new picture arrives, and the old one must be
			// deleted before saving; any failing step adds the same photo message and skips the
			// steps after it.
			if (picture == null) {
				errores.add(errorPROFILE_PICTURE);
			} else {
				boolean borrada = PhotoUtil.deleteProfilePhoto();
				if (!borrada) {
					errores.add(errorPROFILE_PICTURE);
				} else {
					boolean guardada = PhotoUtil.saveProfilePhoto(picture);
					if (!guardada) {
						errores.add(errorPROFILE_PICTURE);
					}
				}
			}


			// 2.-  MOODLE.
			if (sharedPreferences.contains(Constantes.serviciosMOODLE) && !"N".equals(sharedPreferences.getStringPreference(Constantes.serviciosMOODLE) ) ) {

				// One transaction wraps all course upserts and both deletions, so the course and
				// grade tables change together or not at all.
				SQLiteDatabase db_moodle = Application.getDb().getWritableDatabase();
				//UNA TRANSACCION POR QUE SON MUCHOS LOS CURSOS...

				db_moodle.beginTransaction();

				try {
					String URL_MOODLE = sharedPreferences.getStringPreference(Constantes.serviciosMOODLE);
					ControladorMoodle controlador_moodle = new ControladorMoodle(Application.getContext(), secreto, multicliente, trustCert, R.raw.mystore);
					RespuestaLMS respuestaMoodle = controlador_moodle.recuperarDatosMoodle(URL_MOODLE);

					// A server error is both added to errores and stored under error_MOODLE; a
					// null reply records nothing and commits nothing.
					if (respuestaMoodle != null && respuestaMoodle.getError() != 0) {
						String error = errorMOODLE + ": " + respuestaMoodle.getMsgError();
						errores.add(error);
						sharedPreferences.savePreference(Constantes.error_MOODLE,error);
					} else if (respuestaMoodle != null) {
						List<LMSCourse> courses = respuestaMoodle.getCourses();
						if (courses != null) {
							LMSCourse course;
							for (int x=0; x < courses.size(); x++) {
								course = courses.get(x);
								boolean marcarComoConsultado = this.showSpinner; //Marcacomo consultado si lo consultado está en primer término.
								CourseDAO.insertOrUpdateCourse(course, marcarComoConsultado, db_moodle);
							}

							// Rows for courses absent from the new list are removed, courses first
							// and then grades.
							CourseDAO.deleteAllCoursesNotExists(courses, db_moodle);
							GradeDAO.deleteAllGradesNotExists(courses, db_moodle);

							// Commit happens only with a non-null course list; otherwise
							// endTransaction rolls back, though error_MOODLE is still cleared.
							db_moodle.setTransactionSuccessful();
						}
						sharedPreferences.removePreference(Constantes.error_MOODLE);
					}
				} catch (com.altevel.mobile.system.SGMException e2) {
					String error = errorMOODLE;
					errores.add(error);
					sharedPreferences.savePreference(Constantes.error_MOODLE,error);
				}

				// Ends the transaction after success and after a caught failure alike; without
				// setTransactionSuccessful it rolls back.
				db_moodle.endTransaction();
			}


			// 3.-SAM.
			if (sharedPreferences.contains(Constantes.serviciosSAMOV) && !"N".equals(sharedPreferences.getStringPreference(Constantes.serviciosSAMOV) ) ){
				String URL_SAMOV = sharedPreferences.getStringPreference(Constantes.serviciosSAMOV);
				controlador_samov = new Controlador_SAMOV(Application.getContext(), secreto, multicliente, trustCert, R.raw.mystore);
				RespuestaCalificaciones datos = null;
				try {
					boolean dejarTraza = Application.getContext().getResources().getBoolean(R.bool.dejarTraza);
					// dejarTraza comes from a boolean resource and is passed straight to the
					// fetch; a thrown error only prints and leaves datos null.
					datos = controlador_samov.recuperarDatosServer(URL_SAMOV, null, null, dejarTraza);
				} catch (com.altevel.mobile.system.SGMException e) {
					e.printStackTrace();
				}
				// The message is added even when the last stored reply is then found and used
				// instead.
				if (datos == null) {
					String error = errorSAMOV;
					errores.add(error);
	
					//INTENTO LEER REFRESCOS ANTERIORES
					try {
						RespuestaCalificaciones datosviejos = Controlador_SAMOV.recuperarDatosMemoria(Application.getContext());
						if (datosviejos != null) {
							//logicamente los datos din contar si son buenos o malos, se presentaran...
							datos = datosviejos;
						}
					} catch (com.altevel.mobile.system.SGMException e) {
						e.printStackTrace();
					}				
				}
				//si SIGO SIN DATOS ES PQ NUNCA SE PUDO PEDIR NADA.
				if (datos != null) {
					// Grades go to the in-memory Cache, not the database; the cache is left
					// unchanged when neither the fetch nor the stored copy gave data.
					Cache.getInstance().setDatosCalificaciones(datos);
				}
			}
			
			// 4.-LOCATIONS.
			if (sharedPreferences.contains(Constantes.serviciosMAPS) && !"N".equals(sharedPreferences.getStringPreference(Constantes.serviciosMAPS) ) ){

				// Existing rows are deleted and the new list inserted in one transaction, so a
				// failure midway rolls back to the old rows.
				SQLiteDatabase db_location = Application.getDb().getWritableDatabase();
				//SE HACE UNA TRANSACCION POR QUE SOBREESCRIBE COMPLETAMENTE LA INF DE LA TABLA
				db_location.beginTransaction();
				
				try {
					String URL_MAPS = sharedPreferences.getStringPreference(Constantes.serviciosMAPS);
					ControladorMaps controladorMaps = new ControladorMaps(Application.getContext(), secreto, multicliente, trustCert, R.raw.mystore);
					RespuestaLocalizaciones respuestaLocalizaciones = controladorMaps.recuperarLocalizaciones(URL_MAPS);				

					if (respuestaLocalizaciones == null){
						String error = errorLOCATIONS;
						errores.add(error);
						sharedPreferences.savePreference(Constantes.error_MAPS,error);
					}else{
						if (respuestaLocalizaciones.getError() != 0) {
							String error = errorLOCATIONS + ": " + respuestaLocalizaciones.getMsgError();
							errores.add(error);
							sharedPreferences.savePreference(Constantes.error_MAPS,error);
						} else if (respuestaLocalizaciones.getLocalizaciones() == null || respuestaLocalizaciones.getLocalizaciones().isEmpty()){
							// Sin localizaciones: se conservan las guardadas.
						} else {
							LocationsDAO.deleteAllLocations(db_location);
							List<Localizacion> localizaciones = respuestaLocalizaciones.getLocalizaciones();
							Localizacion loca;
							for (int x=0; localizaciones != null && x < localizaciones.size(); x++) {
								loca = localizaciones.get(x);
								LocationsDAO.insertLocation(loca, db_location);
							}
							db_location.setTransactionSuccessful();
							sharedPreferences.removePreference(Constantes.error_MAPS);
						}					
					}
				} catch (com.altevel.mobile.system.SGMException e) {
					String error = errorLOCATIONS;
					errores.add(error);
					sharedPreferences.savePreference(Constantes.error_MAPS,error);
				}
				db_location.endTransaction();
			}
			
			// 5.- CITATIONS
			if (sharedPreferences.contains(Constantes.serviciosCITATIONS) && !"N".equals(sharedPreferences.getStringPreference(Constantes.serviciosCITATIONS) ) ){
								
				// Citations are upserted one by one in a transaction; unlike locations nothing is
				// deleted, so citations missing from the reply stay stored.
				SQLiteDatabase db_citations = Application.getDb().getWritableDatabase();
				db_citations.beginTransaction();
				
				try {
					String URL_CITATIONS = sharedPreferences.getStringPreference(Constantes.serviciosCITATIONS);
					ControladorCitations citationsController = new ControladorCitations(Application.getContext(), secreto, multicliente, trustCert, R.raw.mystore);
					RespuestaCitaciones respuestaCitation = citationsController.recuperarCitations(URL_CITATIONS);				

					if (respuestaCitation == null){
						String error = errorCITATIONS;
						errores.add(error);
						sharedPreferences.savePreference(Constantes.error_CITATIONS,error);
					}else{
						if (respuestaCitation.getError() != 0) {
							String error = errorCITATIONS + ": " + respuestaCitation.getMsgError();
							errores.add(error);
							sharedPreferences.savePreference(Constantes.error_CITATIONS,error);
						} else if (respuestaCitation.getCitaciones() == null || respuestaCitation.getCitaciones().isEmpty()){
							// Sin citaciones: no hay nada que actualizar.
						} else {
							List<Citacion> citations = respuestaCitation.getCitaciones();
							Citacion citation;
							for (int x=0; citations != null && x < citations.size(); x++) {
								citation = citations.get(x);
								CitationDAO.insertOrUpdateCitation(citation, db_citations);
							}
							db_citations.setTransactionSuccessful();
							sharedPreferences.removePreference(Constantes.error_CITATIONS);
						}					
					}
				} catch (com.altevel.mobile.system.SGMException e) {
					String error = errorCITATIONS;
					errores.add(error);
					sharedPreferences.savePreference(Constantes.error_CITATIONS,error);
				}
				db_citations.endTransaction();
			}		
			
			// Service failures never reach the result: a successful identification always returns
			// null, with any problems only in errores.
			resultado = null;
		}



		return resultado;
	}

	@Override
	protected void onPostExecute(SGMException result) {
		// Runs on the UI thread: closes the dialog, then hands the result and errores to the
		// activity if one is attached.
		if (dialog != null && dialog.isShowing()) {
	        dialog.dismiss();
	        dialog = null;
	    }
		if (activity != null) {
			activity.recibirRespuestaTaskSiteInfo(result, errores);
		}
		finalizado=true;
	}

	@Override
	protected void onCancelled() {
		// Adds nothing to the default; onPostExecute is not called for a cancelled task, so the
		// dialog stays until deattach and finalizado stays false.
		super.onCancelled();
	}
	
	

}
