/*
 * Sends a GET or POST to a base URL plus an action path and returns the response body as text.
 * Every request carries locale, app version and OS parameters. Clients built with user and
 * password set HTTP credentials; clients built without them add a timestamp and a hash computed
 * over the parameters, the method name and secreto. A 401 answer becomes LoginException and any
 * other non-200 status becomes IOException. createHttpClient picks the connection setup from the
 * protocol and trustAllSSL; one branch loads a keystore from the raw resource idRaw. Configuration
 * is fixed per instance, but the parameter map passed in is modified in place.
 */
package com.altevel.mobile.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.altevel.mobile.util.UtilHash;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.InvalidParameterException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.login.LoginException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class RestClient {
	public enum TipoOperacion{OPERACION_GET,OPERACION_POST};
	private String user;
	private String pass;
	/**
	 * Set only by the seven-argument constructor; it chooses between HTTP credentials in request
	 * and the hash in calculateHash.
	 */
	private boolean credentials=false;
	private Context ctx;
	private final boolean trustAllSSL;
	private final String multicliente;
	private final String secreto;
	private final int idRaw;
	
	public RestClient(Context cxt, boolean trustAllSSL, String multicliente, String secreto, int idRaw) {
		ctx = cxt;
		credentials=false;
		this.trustAllSSL = trustAllSSL;
		this.multicliente=multicliente;
		this.secreto=secreto;
		this.idRaw=idRaw;
	}

	public RestClient(Context cxt, boolean trustAllSSL, String multicliente, String secreto, int idRaw, String user, String pwd) {
		ctx = cxt;
		credentials=true;
		this.trustAllSSL = trustAllSSL;
		this.multicliente=multicliente;
		this.secreto=secreto;
		this.idRaw=idRaw;
		this.user=user;
		this.pass=pwd;
	}
	
	public String getStringFromAction(String strUrl, String accion,
			Map<String, String> parametros, boolean mostrarURL) throws LoginException, IOException {
		return request(strUrl, TipoOperacion.OPERACION_GET, accion, parametros, mostrarURL);
	}
	
	public String postAction(String strUrl, String accion,
			Map<String, String> parametros, boolean mostrarURL) throws LoginException, IOException {
		return request(strUrl, TipoOperacion.OPERACION_POST, accion, parametros, mostrarURL);
	}
	
	/**
	 * Builds the client, fills in the parameters, signs them if needed, sends the request and
	 * converts the body; on error it throws only LoginException or IOException.
	 */
	private String request(String strUrl, TipoOperacion operacion,
			String accion, Map<String, String> parametros, boolean mostrarURL) throws LoginException, IOException {
		InputStream result = null;
		
		String appVer;
		try {
			appVer = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0).versionName;    	
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package entry leaves the "av" parameter empty instead of stopping the
			// request.
			appVer="";
			e.printStackTrace();
		}   	

		String s = strUrl + accion;
		URL url = new URL (s);
		
		String protocol = url.getProtocol();
		String host = url.getHost();
		// getPort() returns -1 when the URL has no explicit port; the protocol default, 443 for
		// https or 80 for http, is then used for the scheme and the AuthScope.
		int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
		DefaultHttpClient httpclient =  createHttpClient(protocol,port,trustAllSSL,idRaw);
		
		//parametros de entrada		
		Locale locale = Locale.getDefault();
		String idioma= locale.getLanguage();
		String pais = locale.getCountry();
        if (parametros == null)
        	parametros = new HashMap<String, String>();
            
        // These entries are written into the caller's map, so after the call it also holds them,
        // plus "time" and "hash" when no credentials are used.
        parametros.put("idioma", idioma);
        parametros.put("pais", pais);
        parametros.put("av",appVer); // app version
        parametros.put("sv", Build.VERSION.RELEASE); // OS version
        parametros.put("os","ANDROID"); // OS
                
        // Both values are trimmed and multicliente is appended to the user, so "u" with "@x" is
        // sent as "u@x"; user and pass must not be null here.
        if(credentials){
    		httpclient.getCredentialsProvider().setCredentials(
    				new AuthScope(host,port), 
    				new UsernamePasswordCredentials(user.trim()+multicliente, pass.trim()));	
    	}
        
        List<NameValuePair> formparams= calculateHash(parametros, accion, secreto);
        
        HttpUriRequest request;  
        switch(operacion){
	        case OPERACION_GET:
	        	// GET puts the UTF-8 encoded pairs in the query string; POST sends the same pairs
	        	// as a form body.
	        	String paramString = URLEncodedUtils.format(formparams, "UTF-8");
	        	request = new HttpGet(s+ "?" + paramString);
	        	break;
	        case OPERACION_POST:
	        	request = new HttpPost(s);
				UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(formparams, "UTF-8");
				((HttpPost)request).setEntity(postEntity);
				break;
				default:
					throw new InvalidParameterException();
        }
               

        try {
             Log.i("RestClient","HTTP REQUEST SENT");
             //enviamos url
             if(mostrarURL)
            	 System.out.println(s+ "?" + URLEncodedUtils.format(formparams, "UTF-8"));
             
             //ejecutamos la request
             HttpResponse response = httpclient.execute(request);
             
             //leemos la respuesta
             HttpEntity entity = response.getEntity();
             // The content stream is taken before the status check, and it is read only after a
             // 200.
             if (entity != null) {
                  result= entity.getContent();
             }            
            
             if(response.getStatusLine().getStatusCode()==401){
            	throw new LoginException();
             }else if(response.getStatusLine().getStatusCode()!=200){
            	 Log.w("SIGMA","HTTP Response:"+response.getStatusLine().getStatusCode()); 
            	 throw new IOException();
             }
            
        } catch (ClientProtocolException e) {
        	Log.e("SIGMA","",e);
        	throw new IOException();
        } catch (IOException e) {
        	// The IOException thrown for a non-200 status also lands here and is replaced by a new
        	// IOException without a cause; LoginException is not caught and reaches the caller.
        	Log.e("SIGMA","",e);
        	throw new IOException();
        }
        return result==null?"":convertStreamToString(result); //devuelvo el json o cadena vacia
		
	}



	/**
	 * Takes the last path segment as the method name, so "resources-ext/obtenerCalificacionesExt"
	 * gives "obtenerCalificacionesExt". The hash covers a copy that also holds metodo and secreto;
	 * only "time" and "hash" are added to the parameters that are sent.
	 */
	private List<NameValuePair> calculateHash(Map<String, String> params,
			String metodo, String secreto) {
		if(!credentials){
			String[] tokensMetodo = metodo.split("/");
			String s = tokensMetodo[tokensMetodo.length-1];
	    	// calculamos el HASH
			params.put("time", ""+new Date().getTime());
	    	Map<String,String> parametros = new HashMap<String,String>();
	    	parametros.putAll(params);
	    	parametros.put("metodo", s);
	    	parametros.put("secreto", secreto);
	    	String hash = UtilHash.generarHash(parametros);
	    	params.put("hash", hash);
	    	
		}
    	
    	List<NameValuePair> formparams = new ArrayList<NameValuePair>();
    	// HashMap gives no iteration order, so the order of the pairs in the query or body is
    	// unspecified.
    	for(String key: params.keySet()){
    		String value = params.get(key);
    		if (!(key.equals("") || key.equals("")))
    			formparams.add(new BasicNameValuePair(key, value));
    	}
    	
		
		return formparams;
	}



	private DefaultHttpClient createHttpClient(final String protocol,
			final int port,boolean trustAllSSL, final int idRaw) {
		if (trustAllSSL && "https".equals(protocol)) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// The charset set here applies only to the client built in this branch.
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);

			SchemeRegistry schReg = new SchemeRegistry();
			// Only https is registered, on the URL's port, using the library's default
			// SSLSocketFactory.
			schReg.register(new Scheme("https",SSLSocketFactory.getSocketFactory(), port));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

			return new DefaultHttpClient(conMgr, params);
		} else {
			// The anonymous subclass replaces the connection manager: http always on port 80, and
			// https on the URL's port only when the URL uses https.
			DefaultHttpClient client = new DefaultHttpClient() {
				@Override
				protected ClientConnectionManager createClientConnectionManager() {
					SchemeRegistry registry = new SchemeRegistry();
					registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
					if ("https".equals(protocol))
						registry.register(new Scheme("https", newSslSocketFactory(), port));
					return new SingleClientConnManager(getParams(), registry);
				}

				private SSLSocketFactory newSslSocketFactory() {
					try {
						// Any failure to load the BKS keystore from idRaw becomes an
						// AssertionError, which is an Error and so passes request's IOException
						// handlers.
						KeyStore trusted = KeyStore.getInstance("BKS");
						InputStream in = ctx.getResources().openRawResource(idRaw);
						try {
							trusted.load(in, "".toCharArray());
						} finally {
							in.close();
						}
						SSLSocketFactory sf = new SSLSocketFactory(trusted);
						// Strict verification rejects certificates whose host name does not match
						// the request host.
						sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
						return sf;
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				}
			};
			return client;
		} 
		
	}
	

	/**
	 * Uses the platform default charset and appends "\n" after each line, so a non-empty result
	 * always ends with a newline. The stream is closed in finally, and a failure to close it is
	 * only logged.
	 */
	private static String convertStreamToString(InputStream is) throws IOException {
       BufferedReader reader = new BufferedReader(new InputStreamReader(is));
       StringBuilder sb = new StringBuilder();
 
       String line = null;
       try {
           while ((line = reader.readLine()) != null) {
               sb.append(line).append("\n");
           }
       } catch (IOException e) {
    	   Log.e("SIGMA","",e);
    	   throw e;
       } finally {
           try {
               is.close();
           } catch (IOException e) {
        	   Log.e("SIGMA","",e);
           }
       }
 
       return sb.toString();
   }
}
