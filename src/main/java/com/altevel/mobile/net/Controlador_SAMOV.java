/*
 * Fetches grades data from a server through RestClient, caches the last error-free JSON in shared
 * preferences, reads that cache back, and unregisters a push device. A non-empty secreto switches
 * each call to the "-ext" actions and token-based parameters, and it drops username and password
 * in the grades request. Every network call builds a fresh RestClient through getRestClient.
 * Login, connection and parse failures are logged and rethrown as SGMException, carrying a string
 * resource id.
 */
package com.altevel.mobile.net;

import android.content.Context;
import android.util.Log;

import com.altevel.mobile.R;
import com.altevel.mobile.system.SGMException;
import com.altevel.mobile.util.ParserJSON;
import com.altevel.mobile.util.SigdroidSharedPreferences;
import com.altevel.restful.msg.RespuestaCalificaciones;

import java.io.IOException;
import java.util.HashMap;

import javax.security.auth.login.LoginException;

import org.json.JSONException;

public class Controlador_SAMOV {
	
	public static final String ACCION_OBTENER_CALIFICACIONES="resources/obtenerCalificaciones";
	public static final String ACCION_OBTENER_CALIFICACIONES_EXT="resources-ext/obtenerCalificacionesExt";
	public static final String ACCION_DESREGISTRAR_PUSH="resources/eliminarDispositivo";
	public static final String ACCION_DESREGISTRAR_PUSH_EXT="resources-ext/eliminarDispositivoExt";	
	
	private String secreto;
	private String multicliente; //Tiene formato @xxx, sino vacio
	private Context context;
	private boolean trustcert;
	private int raw;

	
	public Controlador_SAMOV(Context context, String secreto, String multicliente, String trustcert, int raw){
		this.context=context;
		this.secreto=secreto;
		// Null or "N" gives "", which leaves user names unchanged later; any other value gets an
		// "@" prefix, so "x" becomes "@x".
		this.multicliente=(multicliente==null||multicliente.equals("N"))?"":"@"+multicliente;
		
		// trustcert must not be null, since equalsIgnoreCase is called on it; any text other than
		// "true" in any case gives false.
		this.trustcert=trustcert.equalsIgnoreCase("true")?true:false;
		this.raw=raw;
	}
	
	/**
	 * The registration id falls back to "0" when no preference is stored. With a secreto, the
	 * credentials are set to null, so getRestClient picks the constructor without credentials and
	 * RestClient signs the request with a hash instead.
	 */
	public RespuestaCalificaciones recuperarDatosServer(String URL, String username, String password, boolean mostrarURL) throws SGMException{
		RespuestaCalificaciones res=null;
		SigdroidSharedPreferences ssp= new SigdroidSharedPreferences(context);
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("registrationID", ssp.getStringPreference("registration_id", "0"));
		String metodo = ACCION_OBTENER_CALIFICACIONES;
		if(secreto!=null&&!"".equals(secreto)){
			params.put("token", ssp.getStringPreference("token"));
			metodo=ACCION_OBTENER_CALIFICACIONES_EXT;
			username=null;
			password=null;
		}
		
		 RestClient restClient = getRestClient(username,password);			 
		 try {
			 String jsonString = restClient.getStringFromAction(URL,metodo, params, mostrarURL);
			 res = ParserJSON.parseResultadosCalificaciones(jsonString);
			 // The JSON is cached only when the error code is 0, so the cache keeps the last
			 // error-free server response.
			 if(res.getError()==0){
				 ssp.savePreference(jsonString,"last_json_datos");
			 }
		 }catch(LoginException e){
			// LoginException comes from RestClient when the server answers 401.
			Log.e("SIGMA", "JSON", e);
			throw new SGMException(R.string.bad_login, e);			 
		 } catch (IOException e) {
			Log.e("SIGMA", "JSON", e);
			throw new SGMException(R.string.error_conexion, e);				
		} catch (JSONException e) {
			Log.e("SIGMA", "JSON", e);
			throw new SGMException(R.string.error_parser, e);	
		}		
		
		return res;		
	}
	
	/**
	 * Needs no network and returns null when nothing is cached. A cached response with a negative
	 * error code is turned into an SGMException carrying its message.
	 */
	public static RespuestaCalificaciones recuperarDatosMemoria(Context context)  throws SGMException {
		RespuestaCalificaciones res =null; 
		SigdroidSharedPreferences ssp= new SigdroidSharedPreferences(context);
		String json = ssp.getStringPreference("last_json_datos");
		
		if(json==null){
			res =null; 
		}else{
			try {
				res = ParserJSON.parseResultadosCalificaciones(json);
				if(res.getError()<0){
					throw new SGMException(res.getMsgError());
				}
			} catch (JSONException e) {
				Log.e("SIGMA", "JSON", e);
				throw new SGMException(R.string.error_parser, e);	
			}
		}
		
		return res;
		
	}
	
	/**
	 * The response body is discarded, so only login and connection failures surface. The device id
	 * is sent as "registrationID" with a token in ext mode, or as "regId" otherwise.
	 */
	public void unregister( String URL, String username, String password,String token, String idReg, boolean mostrarURL) throws SGMException{

		HashMap<String,String> params=new HashMap<String,String>();
		
		String metodo = ACCION_DESREGISTRAR_PUSH;
		if(secreto!=null&&!"".equals(secreto)){
			metodo=ACCION_DESREGISTRAR_PUSH_EXT;
			params.put("token",token);
			params.put("registrationID",idReg);			
		}else{
			params.put("regId",idReg);
		}
		
		 RestClient restClient = getRestClient(username,password);			 
		 try {
			restClient.getStringFromAction(URL, metodo, params,mostrarURL);
		 } catch (LoginException e) {
			Log.e("SIGMA", "JSON", e);
			throw new SGMException(R.string.bad_login, e);	
		} catch (IOException e) {
			Log.e("SIGMA", "JSON", e);
			throw new SGMException(R.string.error_conexion, e);	
		}	
	}



	private RestClient getRestClient(String user, String password) {
		RestClient rest = null;
		// Credentials are used if either value is non-blank after trimming, for example user "u"
		// with an empty password.
		if ((user != null && !user.trim().equals("")) || (password != null && !password.trim().equals(""))) {
			rest =  new RestClient(context,trustcert,multicliente,secreto,raw,user,password);
		} else {
			rest = new RestClient(context,trustcert,multicliente,secreto,raw);
		}
		return rest;
	}
}
