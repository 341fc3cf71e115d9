/*
 * Downloads the raw response body of a server method as bytes. Caller parameters are merged with
 * locale, app and OS versions and a timestamp, then signed with a hash computed over those values
 * plus the method's last path segment and a resource secret. For https, a socket factory is
 * registered before the GET runs. A 401 status becomes LoginException and any other non-200 status
 * an IOException.
 */
package com.altevel.elearning;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.altevel.elearning.callbacks_aquery.BaseAqueryCallback;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.UtilHash;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.login.LoginException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Descarga en bytes el resultado de un método del APR (por ejemplo la foto del usuario). La URL,
 * los parámetros añadidos y el hash se forman como en com.altevel.mobile.net.RestClient.
 */
public class RestClient {

	/**
	 * Caller entries named idioma, pais, av, sv, os or time are overwritten, because the fixed
	 * values are put after putAll.
	 */
	public static byte[] getByteArrayFromAction(String metodo, Map<String, String> parametros) throws LoginException, IOException {
		Context ctx = Application.getContext();

		// BASE_URL de preferencias, o el recurso base_url si no hay
		String urlBase = new MSElearningSharedPreferences().getStringPreference("BASE_URL");
		if (urlBase == null)
			urlBase = ctx.getString(R.string.base_url);
		// No separator is inserted, so the base must end with the separator that metodo expects.
		String s = urlBase + metodo;

		String appVer;
		try {
			appVer = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package info sends av as an empty string instead of failing the request.
			appVer = "";
		}

		Map<String, String> params = new HashMap<String, String>();
		if (parametros != null)
			params.putAll(parametros);
		Locale locale = Locale.getDefault();
		params.put("idioma", locale.getLanguage());
		params.put("pais", locale.getCountry());
		params.put("av", appVer);
		params.put("sv", Build.VERSION.RELEASE);
		params.put("os", "ANDROID");
		// Milliseconds since the epoch, so two calls with equal parameters still produce different
		// hashes.
		params.put("time", "" + new Date().getTime());

		// Hash de los parámetros más el nombre del método y el secreto, que no se envían
		String[] tokensMetodo = metodo.split("/");
		// A copy is used so that metodo and secreto feed the hash but never reach the query
		// string. hash itself is added only after hashing, so it is not part of its own input.
		Map<String, String> paramsHash = new HashMap<String, String>(params);
		// Only the last path segment is hashed: for "usuario/foto" the value is "foto".
		paramsHash.put("metodo", tokensMetodo[tokensMetodo.length - 1]);
		paramsHash.put("secreto", ctx.getString(R.string.secreto));
		params.put("hash", UtilHash.generarHash(paramsHash));

		// HashMap iteration order is unspecified, so the query parameter order varies; the hash
		// does not depend on it because generarHash sorts the keys.
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			formparams.add(new BasicNameValuePair(key, params.get(key)));
		}

		DefaultHttpClient httpclient = new DefaultHttpClient();
		// A malformed URL throws MalformedURLException, which is an IOException, before any
		// connection is opened.
		if ("https".equals(new URL(s).getProtocol())) {
			// trustCertAll: las autoridades del sistema; si no, los certificados del almacén de la aplicación
			SocketFactory sf;
			if ("true".equalsIgnoreCase(ctx.getString(R.string.trustCertAll)))
				sf = SSLSocketFactory.getSocketFactory();
			else
				sf = BaseAqueryCallback.getSSL(ctx);
			// When no factory is obtained, the client keeps its default https registration.
			if (sf != null)
				httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sf, 443));
		}

		try {
			// The parameters are form-encoded in UTF-8 and sent in the query string of a GET.
			HttpResponse response = httpclient.execute(new HttpGet(s + "?" + URLEncodedUtils.format(formparams, "UTF-8")));
			int status = response.getStatusLine().getStatusCode();
			if (status == 401)
				throw new LoginException();
			else if (status != 200)
				throw new IOException("HTTP Response:" + status);

			HttpEntity entity = response.getEntity();
			// A response without an entity yields an empty array rather than null.
			return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
		} finally {
			// The body has already been copied into memory, and this runs on success, on a bad
			// status and on any exception.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
