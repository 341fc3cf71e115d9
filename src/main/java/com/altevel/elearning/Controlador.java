package com.altevel.elearning;

import android.content.Context;

import com.google.gson.Gson;
import com.altevel.advancedprotocolredirectorcommons.entity.RespuestaAPR;
import com.altevel.advancedprotocolredirectorcommons.entity.RespuestaMensaje;
import com.altevel.advancedprotocolredirectorcommons.entity.Servicio;
import com.altevel.elearning.util.Constantes;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.SigdroidSharedPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

import org.json.JSONException;

public class Controlador {

	/**
	 * Service paths relative to the base URL. Callers join them with BASE_URL, or with the
	 * base_url resource when no preference is set.
	 */
	public static final String METOD_GET_LOGIN_INFO = "AdvancedProtocolRedirector/resources/obtenerMensajeInfoLogin";
	
	public static final String ACCION_IDENTIFICACION = "AdvancedProtocolRedirector/resources/identificacion";

	public static final String ACCION_VALIDAR_TOKEN = "AdvancedProtocolRedirector/resources/validarToken";

	public static final String METOD_GET_FILE = "AdvancedProtocolRedirector/resources/obtenerFotoUsuario";

	
	/**
	 * Servicio que obtiene información usada en la pantalla de inicio sesión.
	 * 
	 * @return el mensaje recibido, o una cadena vacía si no hay mensaje
	 * @throws LoginException
	 * @throws IOException
	 */
	public static String getInfoLogin() throws LoginException, IOException {

		String jsonString = "";
		String accion = Controlador.METOD_GET_LOGIN_INFO;
		String URL;
		
		Map<String, String> params = new HashMap<String, String>();
		
		com.altevel.mobile.net.RestClient restClient = getRestClient(null, null);
		
		/*
		 * Cada uno de los servicios REST tienen que ser los mismos...
		 * Tanto el acceso al APR, como a los METODOS.
		 * Leemos el acceso de preferences.
		 */
		final MSElearningSharedPreferences preferences = new MSElearningSharedPreferences();
		// A BASE_URL saved in preferences overrides the base_url resource.
		URL = preferences.getStringPreference("BASE_URL");
		if (URL == null)
			URL = Application.getContext().getString(R.string.base_url);
		
		boolean dejarTraza = Application.getContext().getResources()
				.getBoolean(R.bool.dejarTraza);

		jsonString = restClient.getStringFromAction(URL,accion, params,dejarTraza);
		
		Gson gson = new Gson();
		RespuestaMensaje res = gson.fromJson(jsonString, RespuestaMensaje.class);
		
		// A null parse or a missing "mensaje" both give the empty string, never null.
		if (res != null && res.getMensaje() != null)
			return res.getMensaje();
		
		return "";
	}
	


	/**
	 * Servicio que lanza la petición al servidor REST.
	 * Se guarda el token en MSElearningSharedPreferences y también en SigdroidSharedPreferences.
	 * 
	 * @param username
	 * @param password
	 * @return la respuesta del APR
	 * @throws LoginException
	 * @throws IOException
	 * @throws JSONException
	 */
	public static RespuestaAPR identificarAPR(String username, String password) throws LoginException, IOException, JSONException {
	
		Map<String, String> params;
		String accion;
		String jsonString;
		RespuestaAPR respuestaAPR;
		String URL;
		
		/*
		 * Cada uno de los servicios REST tienen que ser los mismos... Tanto el
		 * acceso al APR, como a los METODOS. Leemos el acceso de preferences.
		 */
		final MSElearningSharedPreferences preferences = new MSElearningSharedPreferences();
		URL = preferences
				.getStringPreference("BASE_URL");
		if (URL == null)
			URL = Application.getContext().getString(R.string.base_url);

		boolean dejarTraza = Application.getContext().getResources()
				.getBoolean(R.bool.dejarTraza);

		com.altevel.mobile.net.RestClient restClient = getRestClient(null, null);
		
		// With a stored token, only the token is sent, and username and password are ignored.
		// Without one, the credentials are sent instead.
		if (preferences.hasToken()){
			// Si tengo token lo valido contra el APR.
			params = new HashMap<String, String>();
			params.put("token", preferences.getToken());
			accion = Controlador.ACCION_VALIDAR_TOKEN;
			jsonString = "";
			// Trace is always on for this call, whatever dejarTraza holds.
			jsonString = restClient.getStringFromAction(URL,accion, params,true);
			respuestaAPR = parseResultadosAPR(jsonString);
			
		} else {

			params = new HashMap<String, String>();
			params.put("usuario", username);
			params.put("password", password);
			
			accion = Controlador.ACCION_IDENTIFICACION;
			jsonString = "";
			jsonString = restClient.getStringFromAction(URL,accion, params,true);
			respuestaAPR = parseResultadosAPR(jsonString);
		}

		// Si se ha identificado guardad en preferences los servicios validos.
		if (respuestaAPR != null && respuestaAPR.getErrorCode() == 0) {
			preferences.saveToken(respuestaAPR.getToken());

			// Se guarda también en SigdroidSharedPreferences
			SigdroidSharedPreferences sigdroidpref =  new SigdroidSharedPreferences(Application.getContext());
			// The other controllers and obtenerFotoUsuario read the token back from
			// SigdroidSharedPreferences under "token".
			sigdroidpref.savePreference(respuestaAPR.getToken(), "token");

			List<Servicio> servicios = respuestaAPR.getServices();

			// Borrar las cosas...
			for (int x = 0; x < Constantes.servicios.length; x++) {
				String servicio = Constantes.servicios[x];
				preferences.removePreference(servicio);
			}

			boolean servicioAbiertoEnTerminal;
			for (int x = 0; x < servicios.size(); x++) {
				Servicio servicio = servicios.get(x);

				// Service names outside this list count as disabled on the terminal and are
				// removed. MOODLEURL shares the MOODLE flag.
				servicioAbiertoEnTerminal = false;
				if (servicio.getServiceName().equals("SAMOV")) {
					servicioAbiertoEnTerminal = Application.getContext().getResources().getBoolean(R.bool.servicio_SAMOV);
				} else if (servicio.getServiceName().equals("MOODLE")) {
					servicioAbiertoEnTerminal = Application.getContext().getResources().getBoolean(R.bool.servicio_MOODLE);
				} else if (servicio.getServiceName().equals("MOODLEURL")) {
					servicioAbiertoEnTerminal = Application.getContext().getResources().getBoolean(R.bool.servicio_MOODLE);
				} else if (servicio.getServiceName().equals("CALENDAR")) {
					servicioAbiertoEnTerminal = Application.getContext().getResources().getBoolean(R.bool.servicio_CALENDAR);
				} else if (servicio.getServiceName().equals("MAPS")) {
					servicioAbiertoEnTerminal = Application.getContext().getResources().getBoolean(R.bool.servicio_MAPS);
				} else if (servicio.getServiceName().equals("RSS")) {
					servicioAbiertoEnTerminal = Application.getContext().getResources().getBoolean(R.bool.servicio_RSS);
				} else if (servicio.getServiceName().equals("CITACIONES")){
					servicioAbiertoEnTerminal = Application.getContext().getResources().getBoolean(R.bool.servicio_CITATIONS);
				} else if (servicio.getServiceName().equals("BUS")) {
					servicioAbiertoEnTerminal = Application.getContext().getResources().getBoolean(R.bool.servicio_BUS);
				}

				// Enabled and active ("S", any case) stores the URL. Enabled but inactive stores
				// "N". Disabled removes the key.
				if(servicioAbiertoEnTerminal && "S".equalsIgnoreCase(servicio.getActive())) preferences.savePreference(servicio.getServiceName(), servicio.getUrl());
				else if(servicioAbiertoEnTerminal) preferences.savePreference(servicio.getServiceName(), "N");
				else preferences.removePreference(servicio.getServiceName());
			}
		}

		return respuestaAPR;
	}

	/**
	 * Obtiene la foto del usuario autentificado en bytes.
	 * 
	 * @return byte[]
	 */
	public static byte[] obtenerFotoUsuario() {
		byte[] picture = null;
		SigdroidSharedPreferences ssp = new SigdroidSharedPreferences(
				Application.getContext());

		Map<String, String> parametros = new HashMap<String, String>();
		// The token saved by identificarAPR after a successful login.
		parametros.put("token",ssp.getStringPreference("token"));
		
		// Null when the download fails, because obtenerFichero swallows the error.
		picture = Controlador.obtenerFichero(METOD_GET_FILE,parametros);

		return picture;
	}

	/**
	 * Convierte la respuesta JSON del APR en un RespuestaAPR.
	 */
	public static RespuestaAPR parseResultadosAPR(String jsonString)
			throws JSONException {

		RespuestaAPR res = null;
		
			Gson gson = new Gson();
			res = gson.fromJson(jsonString, RespuestaAPR.class);
		
		return res;
	}

	/**
	 * Servicio encargado de recuperar un objeto RestClient.
	 * 
	 * @param user
	 * @param password
	 * @return el cliente REST configurado
	 */
	private static com.altevel.mobile.net.RestClient getRestClient(String user,
			String password) {
		Context context = Application.getContext();

		// Para saber si trustcert
		String trustcert = context.getString(R.string.trustCertAll);
		// Only the text "true", in any case, turns it on: the system's certificate authorities are
		// then trusted instead of the app's key store.
		boolean trust_cert_or_not = ((trustcert != null && trustcert
				.equalsIgnoreCase("true")) ? true : false);

		String multicliente;
		// "N" means no client suffix. Any other value gets an "@" prefix, so "abc" becomes "@abc".
		if (context.getResources().getString(R.string.multicliente) != null
				&& !context.getResources().getString(R.string.multicliente)
						.equals("N"))
			multicliente = "@"
					+ context.getResources().getString(R.string.multicliente);
		else
			multicliente = "";

		String secreto = context.getString(R.string.secreto);
		int rawdrawable = R.raw.mystore;
		com.altevel.mobile.net.RestClient rs;

		// Credentials are used only when at least one is non-blank. Every caller in this class
		// passes null, so the five-argument constructor is used.
		if ((user != null && !user.trim().equals(""))
				|| (password != null && !password.trim().equals("")))
			rs = new com.altevel.mobile.net.RestClient(context,
					trust_cert_or_not, multicliente, secreto, rawdrawable,
					user, password);
		else
			rs = new com.altevel.mobile.net.RestClient(context,
					trust_cert_or_not, multicliente, secreto, rawdrawable);

		return rs;

	}

	/**
	 * Descarga un fichero en bytes; devuelve null si falla.
	 */
	public static byte[] obtenerFichero(String nombreMetodo,
			Map<String, String> parametros) {

		byte[] data = null;

		// Any exception is printed and turned into a null return, so callers must check for null.
		try {

			data = RestClient.getByteArrayFromAction(
					nombreMetodo, parametros);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}
}
