/*
 * Runs the login screen. On a fresh start it registers for push, then either logs in at once with
 * a stored token or fetches a login info message while the form fades in. The login button checks
 * the user, the password and, when shown, the base URL before starting LoginTask. On configuration
 * changes, running tasks pass to the next instance through a retained map and are reattached in
 * onCreate. Each task reports through one of the two recibirRespuestaTask overloads, which clear
 * its field and then open MainActivity, show an error or show the info dialog.
 */
package com.altevel.elearning.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.advancedprotocolredirectorcommons.entity.RespuestaAPR;
import com.altevel.elearning.Application;
import com.altevel.elearning.sql.MSElearningSQL;
import com.altevel.elearning.tasks.LoginMessageInfoTask;
import com.altevel.elearning.tasks.LoginTask;
import com.altevel.elearning.tasks.RegisterPushTask;
import com.altevel.elearning.util.Analytics;
import com.altevel.elearning.util.LanguageHelper;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.SigdroidSharedPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 
 * Activity Mostrar Pantalla - login. 
 * 
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends ActionBarActivity {

	/**
	 * Running login task or null. It is set in goToNextLogica, handed over on recreation and
	 * cleared when its result arrives.
	 */
	private LoginTask loginTask;
	private LoginMessageInfoTask mensajeInfoTask;
	boolean salir= false;
    private static final int NUEVA_IDENTIF = 1;
    private AlertDialog alertDialog; 
    
    private GoogleAnalytics mGaInstance; 
    private Tracker mGaTracker;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		
		mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		
		if(getSupportActionBar()!=null){
			getSupportActionBar().hide();
		}
	
		// The shared database is created only when none exists yet, so a recreated activity reuses
		// it.
		if (Application.getDb() == null) {
			Application.setDb(new MSElearningSQL(Application.getContext(), true));
		}
	    // The locale is applied before updateLanguage so the hints and button text load in that
	    // language.
	    LanguageHelper.setLanguage(getBaseContext());
	    updateLanguage();
		MSElearningSharedPreferences preferences = new MSElearningSharedPreferences();
		//Recuperamos la instancia del login task en el caso de que haya sido destruido el activity
		//por un cambio de orientación
		@SuppressWarnings("unchecked")
		HashMap<String, Object> retainedObjects = (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
		
		// A non-null map means the activity was recreated after a configuration change. The tasks
		// stored by onRetainCustomNonConfigurationInstance are attached to this instance so their
		// results reach the new screen, and the push registration, token login and fade-in are not
		// repeated.
		if(retainedObjects!=null){
			if (retainedObjects.get("loginTask") != null) {
				loginTask = (LoginTask) retainedObjects.get("loginTask");
				loginTask.attach(this);
			}
			if (retainedObjects.get("mensajeInfoTask") != null) {
				mensajeInfoTask = (LoginMessageInfoTask) retainedObjects.get("mensajeInfoTask");
				mensajeInfoTask.attach(this);
			}
		}else{ 
			RegisterPushTask registrationPushTask = new RegisterPushTask();
			registrationPushTask.execute();
			// With a stored token the login task starts at once with null credentials, and the
			// info message and fade-in are skipped.
			if (preferences.hasToken()) { 
				goToNextLogica(null, null);
			} else if (retainedObjects == null || !((String) retainedObjects.get("animation")).equals("false")){
				//Recuperamos la instancia de SigdroidPreferences
				SigdroidSharedPreferences ssp = new SigdroidSharedPreferences(this);
				// The flag tells the task whether saved credentials exist, and its result returns
				// through recibirRespuestaTask(boolean).
				mensajeInfoTask = new LoginMessageInfoTask(this, ssp.hasPasswordAndLogin());
				mensajeInfoTask.execute();
				
				//Cargamos la animacion del formulario de login para que aparezca con un fundido
				Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
				// The form and the blurred background share one animation, so both fade in
				// together after a 2000 ms delay.
				fadeInAnimation.setStartOffset(2000);
				findViewById(R.id.layoutLogin).setAnimation(fadeInAnimation);
				findViewById(R.id.imagen_fondo_blur).setAnimation(fadeInAnimation);
	
			}
		}

		String introURLPantalla = getString(R.string.introURLPantalla);
		// When the URL screen is enabled, the field is prefilled with the saved BASE_URL, or with
		// the default resource if none is saved. Otherwise the default is written to BASE_URL on
		// each creation.
		if ("true".equals(introURLPantalla)) {
			String base_url = preferences.getStringPreference("BASE_URL");
			if (base_url != null) {
				((TextView) findViewById(R.id.base_url)).setText(base_url);
			} else{
				((TextView) findViewById(R.id.base_url)).setText(getString(R.string.base_url));
			}
			findViewById(R.id.introURL).setVisibility(View.VISIBLE);
		} else {
			String baseURL = getString(R.string.base_url);
			preferences.savePreference("BASE_URL", baseURL);
		}
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A message extra from the launching intent is shown in a dialog that cannot be
			// cancelled, so only OK closes it.
			if (bundle.containsKey("message")) {
				String message = bundle.getString("message");
				
				alertDialog = new AlertDialog.Builder(this).create();
			
				alertDialog.setMessage(message);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
		}
		String mensajeInfo = preferences.getStringPreference("mensajeInfoLogin");
		// The info icon appears here when a login info message is already saved;
		// recibirRespuestaTask(boolean) checks again after the fetch.
		if (mensajeInfo != null) {
			findViewById(R.id.info_icon).setVisibility(View.VISIBLE);
		}
	}
	
	public void updateLanguage(){
		((EditText) findViewById(R.id.user)).setHint(R.string.login_user);
		((EditText) findViewById(R.id.pwd)).setHint(R.string.login_pwd);
		((Button)findViewById(R.id.button_login)).setText(R.string.login_enter);
		
	}

	public void moreInfoClick(View v){
		Analytics.sendAnalyticsEvent("InfoEvents", "LoginInfo");
		showDialog(NUEVA_IDENTIF);
	}
	
	@Override
	public void onBackPressed() {
		salir=true;
		if(loginTask!=null){
			loginTask.deattach();
		}
		if(mensajeInfoTask!=null){
			mensajeInfoTask.deattach();
		}
		super.onBackPressed();
	}
	@Override
	public Object onRetainCustomNonConfigurationInstance() {

		// The loginTask and mensajeInfoTask keys carry running tasks to the next instance, and
		// each task is detached from this one first. The animation key is always set to false and
		// marks the map as coming from a recreation.
		HashMap<String, Object> retainedObjects = new HashMap<String, Object>(2);
	
		if (loginTask != null) {
			retainedObjects.put("loginTask", this.loginTask);
			loginTask.deattach();
		}
		if (mensajeInfoTask != null) {
			retainedObjects.put("mensajeInfoTask", this.mensajeInfoTask);
			mensajeInfoTask.deattach();
		}
		retainedObjects.put("animation", "false");
		
		return retainedObjects;
	}
	
	public void onLoginClick(View v) {
		
		String user = ((EditText)findViewById(R.id.user)).getText().toString();
		String pwd = ((EditText)findViewById(R.id.pwd)).getText().toString();
		
		// Checks run in order: empty user, empty password, credentials, base URL. The first that
		// fails shows its toast and stops, and the login task starts only when all pass.
		if (user.equals("")) {
			Toast.makeText(this, getText(R.string.login_no_usu), Toast.LENGTH_LONG).show();
		}
		else if (pwd.equals("")) {
			Toast.makeText(this, getText(R.string.login_no_pwd), Toast.LENGTH_LONG).show();
		}
		else if(!validarUsuPwd(user, pwd)){
			Toast.makeText(this, getText(R.string.login_no_login), Toast.LENGTH_LONG).show();
		}
		else if (!gestionarURL()){
			Toast.makeText(Application.getContext(), "URL ERROR", Toast.LENGTH_LONG).show();
		} 
		else  {
			goToNextLogica(user, pwd);
		}

	}
	
	/**
	 * Valida el usuario y la contraseña
	 * @param user
	 * @param password
	 * @return true si el usuario y password son correctos, false en caso contrario.
	 */
	public boolean validarUsuPwd(String user, String password){
		return true;
	}
	
	/**
     * Despliega un dialog con el mensaje indicado.
     * 
     * @param errorMsg el mensaje que aparecerá en el dialog
     */
    public void errorDialog(String errorMsg) {
           // Each call builds a new dialog and replaces the alertDialog reference. The dialog
           // cannot be cancelled, so only OK dismisses it.
           alertDialog = new AlertDialog.Builder(this).create();
           alertDialog.setMessage(errorMsg);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
               }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
    }
    
    public boolean gestionarURL(){
    	String introURLPantalla = getString(R.string.introURLPantalla);
        // This check applies only when the URL field is shown, and the text must parse as a URL to
        // be saved to BASE_URL. For example, example.com without a scheme throws
        // MalformedURLException, so the method returns false and the previous value stays. With
        // the field hidden it returns true.
        if("true".equals(introURLPantalla)) {
    	TextView et_base_url= (TextView) findViewById(R.id.base_url);        
	        String base_url=et_base_url.getText().toString();
	        try {
	            URL url = new URL(base_url);
	            MSElearningSharedPreferences preferences = new MSElearningSharedPreferences();
				preferences.savePreference("BASE_URL", base_url);
	          } 
	          catch (MalformedURLException e) {
	          	return false;
	          }
        }
        return true;
	}
    
	protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id and then reused by showDialog, so the text shown
        // is the message saved when the dialog was first opened.
        switch(id) {
            case NUEVA_IDENTIF: {
            	String mensajeInfo = new MSElearningSharedPreferences().getStringPreference("mensajeInfoLogin");
            	
            	SpannableString s = new SpannableString(mensajeInfo);
            	// Email addresses become links, and the LinkMovementMethod set below is what lets
            	// taps on them work.
            	Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);

            	final TextView message = new TextView(this);
            	message.setText(s);
            	message.setTextSize(18);
            	message.setPadding(30, 30, 30, 30);
            	message.setMovementMethod(LinkMovementMethod.getInstance());
            	message.setBackgroundColor(Color.WHITE);
            	
            	return new AlertDialog.Builder(this)
                .setTitle(R.string.atencion)
                .setView(message)
                .setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
            }
        }
        return super.onCreateDialog(id);
    }
	
	/**
	 * Se Gestiona si el usuario pasa la autenticación
	 */
	public void goToNextLogica(String pUser, String pPwd) {
		loginTask = new LoginTask(this, pUser, pPwd);
		loginTask.execute();
	}
	
	public void recibirRespuestaTask(boolean pMostrarMensaje){
		// Clearing the field keeps a finished task from being retained on a later configuration
		// change.
		mensajeInfoTask = null;
		String mensajeInfo = new MSElearningSharedPreferences().getStringPreference("mensajeInfoLogin");
		if (mensajeInfo != null) {
			findViewById(R.id.info_icon).setVisibility(View.VISIBLE);
			if(pMostrarMensaje){
				showDialog(NUEVA_IDENTIF);
			}
		}
	}
	
	public void recibirRespuestaTask(RespuestaAPR respuestaAPR, boolean bloquearPantallaCarga, Exception exception) {
		/**
		 * Derivar a la página mobile
		 */
		loginTask = null;
	
		// With the URL screen enabled, any exception shows a connection error. Otherwise a
		// non-empty error message is shown, and a null response or an error code of 0 counts as
		// success and opens MainActivity. A non-zero code with no message matches neither branch
		// and leaves the screen unchanged.
		if(getString(R.string.introURLPantalla).equalsIgnoreCase("true") && exception!=null){
			errorDialog(getString(com.altevel.mobile.R.string.error_conexion));
			Analytics.sendAnalyticsEvent("LoginEvents", "LoginKo");
		}else{
			if (respuestaAPR != null && respuestaAPR.getMensajeError() != null && 
					!respuestaAPR.getMensajeError().equals("")) {
				errorDialog(respuestaAPR.getMensajeError());
				Analytics.sendAnalyticsEvent("LoginEvents", "LoginKo");
			} else if (respuestaAPR == null || 
					0 == respuestaAPR.getErrorCode().intValue()) {
				Analytics.sendAnalyticsEvent("LoginEvents", "LoginOk");
				Intent nextLogica = new Intent(this, MainActivity.class);
				if (bloquearPantallaCarga) {
					nextLogica.putExtra("bloquearPantallaCarga", true);
				}
				startActivity(nextLogica);
				// finish removes the login screen from the back stack, so going back from
				// MainActivity does not return here.
				finish();
			}
		}
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // Sets the screen name on the tracker, then sends an app view each time the activity
        // starts.
        mGaTracker.set ("&cd", "Login");                 
        mGaTracker.send (MapBuilder.createAppView ().build ());
    }
}
