/*
 * Builds signed request URLs for the REST services that extend it. getParametros collects locale,
 * app and OS versions, a client suffix and the stored token. A subclass adds its own values to
 * that map and passes it to createUrl. createUrl puts a hash of the parameters, the secret and the
 * method name into the map, then appends every entry as a query string to the base URL.
 */
package com.altevel.elearning.rest_services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.altevel.elearning.Application;
import com.altevel.elearning.util.MSElearningSharedPreferences;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.SigdroidSharedPreferences;
import com.altevel.mobile.util.UtilHash;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseRestService {


    /**
     * These are read from string resources through the application context whenever an instance is
     * created, before the constructor body runs; secreto goes into every hash.
     */
    String secreto = Application.getContext().getString(R.string.secreto);
    String multicliente = Application.getContext().getString(R.string.multicliente);
    String trustCert = Application.getContext().getString(R.string.trustCertAll);

    private String urlBase;
    private final Context context;
    private final MSElearningSharedPreferences preferences;


    public BaseRestService(final Context context) {
        this.context = context;
        this.preferences = new MSElearningSharedPreferences();
        // This may be null if the preference was never stored, in which case createUrl falls back
        // to a string resource and keeps it in this field.
        urlBase = preferences.getStringPreference("BASE_URL");
    }


    public String getLanguage(Locale l) {
        return l.getLanguage();
    }

    public String getCountry(Locale l) {
        return l.getCountry();
    }

    /**
     * Returns the versionName reported by the package manager, or an empty string when the package
     * lookup fails.
     */
    public String getAppVer(final Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo;
            pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public HashMap<String, String> getParametros() {
        final SigdroidSharedPreferences ssp = new SigdroidSharedPreferences(context);
        final HashMap<String, String> parametros = new HashMap<String, String>();
        final Locale l = Locale.getDefault();
        final String idioma = getLanguage(l);
        final String pais = getCountry(l);
        parametros.put("idioma", idioma);
        parametros.put("pais", pais);
        parametros.put("av", getAppVer(context));
        parametros.put("sv", Build.VERSION.RELEASE);
        parametros.put("os", "ANDROID");
        // A null or "N" value is sent as an empty string, and any other value, say "X", is sent as
        // "@X".
        parametros.put("multicliente", (multicliente == null || multicliente
                .equals("N")) ? "" : "@" + multicliente);
        // The token comes from the other preferences store and is put in the map even when no
        // token was saved.
        String token = ssp.getStringPreference("token");
        parametros.put("token", token);
        return parametros;
    }


    /**
     * The params map is changed in place, so after the call the caller's map also holds the new
     * hash.
     */
    protected String createUrl(String metodo, HashMap<String, String> params) {
        if (urlBase == null) {
            urlBase = context.getString(R.string.base_url);
        }

        // Eliminamos el hash si esta en los parametros, esto es por si
        // refrescamos.
        if (params.containsKey("hash")) {
            params.remove("hash");
        }


        // The full method path goes into the URL, while the hash below uses only its last segment.
        String url = urlBase + metodo;

        // Para el hash solo cuenta la ultima parte de la ruta del metodo
        if(metodo.contains("/")){
        // The leading slash is kept, so "sigdroid-rest/resources-ext/obtenerRssExt" becomes
        // "/obtenerRssExt", which calculateHash splits again to "obtenerRssExt".
        metodo = metodo.substring(metodo.lastIndexOf("/"));
        }



        // The hash is computed before "hash" is put back in the map, so it never covers its own
        // value.
        String hash = calculateHash(params, secreto, metodo);

        params.put("hash", hash);

        Uri.Builder builder = new Uri.Builder();

        for (final String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }

        // The builder has no scheme or path, so it renders only "?key=value&..." with encoded
        // values, and that text is appended right after the method path.
        String myUrl = url + builder.build().toString();

        return myUrl;
    }



    /**
     * The hash is built from a copy of params, so the secreto and metodo entries never reach the
     * caller's map or the query string.
     */
    protected static String calculateHash(final Map<String, String> params,
                                          final String secreto, final String metodo) {

        // Necesito el nombre del Metodo
        final String[] tokensMetodo = metodo.split("/");
        // Taking the last segment means "/obtenerRssExt" and "obtenerRssExt" both give
        // "obtenerRssExt".
        final String nombreMetodo = tokensMetodo[tokensMetodo.length - 1];
        // Creo el nuevo Map para guardar en el los nuevos parametros
        final Map<String, String> parametros = new HashMap<String, String>();
        parametros.putAll(params);

        // Añadir secreto y metodo
        parametros.put("secreto", secreto);
        parametros.put("metodo", nombreMetodo);

        return UtilHash.generarHash(parametros);

    }

}
