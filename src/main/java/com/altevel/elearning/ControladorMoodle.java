/*
 * Fetches the user's course data from a REST action and parses the JSON into RespuestaLMS with
 * Gson. Client settings are normalised once in the constructor. Each recuperarDatosMoodle call
 * creates a new RestClient with those settings and sends the stored token as the only parameter.
 */
package com.altevel.elearning;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.altevel.mobile.system.SGMException;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.SigdroidSharedPreferences;
import com.altevel.restful.msg.lms.RespuestaLMS;

import java.io.IOException;
import java.util.HashMap;

import javax.security.auth.login.LoginException;

import org.json.JSONException;

public class ControladorMoodle {

    public static final String ACCION_OBTENER_COURSES_MOODLE = "resources-ext/obtenerCoursesLMSExt";
    private Context context;


    private boolean trustcert;
    private String multicliente;
    private String secreto;
    private int raw;


    public ControladorMoodle(Context context, String secreto, String multicliente, String trustcert, int raw){
        this.context = context;

        this.secreto = secreto;
        // Example: "X" becomes "@X"; null or "N" leaves it empty.
        this.multicliente = multicliente != null && !multicliente.equals("N") ? "@"+multicliente : "";

        // Only "true", ignoring case, enables it; null throws NullPointerException.
        this.trustcert = trustcert.equalsIgnoreCase("true");

        this.raw = raw;

    }


    public RespuestaLMS recuperarDatosMoodle(String URL) throws SGMException{

        SigdroidSharedPreferences ssp = new SigdroidSharedPreferences(context);

        HashMap<String, String> params = new HashMap<String, String>();
        // Uses the token saved under "token" by a prior successful login.
        params.put("token", ssp.getStringPreference("token"));

        String metodo = ACCION_OBTENER_COURSES_MOODLE;

        com.altevel.mobile.net.RestClient restClient = new com.altevel.mobile.net.RestClient(context, trustcert, multicliente, secreto, raw);

        try {
            boolean dejarTraza = Application.getContext().getResources().getBoolean(R.bool.dejarTraza);
            String jsonString = restClient.getStringFromAction(URL,metodo,params,dejarTraza);
            return parseResultadosMoodle(jsonString);
        } catch (LoginException e) {
            // Every checked failure is logged under "SIGMA" and rethrown as SGMException with
            // error_parser, keeping the original cause.
            Log.e("SIGMA","JSON",e);
            throw new SGMException(R.string.error_parser, e);
        } catch (IOException e) {
            Log.e("SIGMA","JSON",e);
            throw new SGMException(R.string.error_parser, e);
        } catch (JSONException e) {
            Log.e("SIGMA","JSON",e);
            throw new SGMException(R.string.error_parser, e);
        }
    }


    /**
     * Returns null for null or empty JSON; malformed text throws Gson's unchecked
     * JsonSyntaxException.
     */
    public static RespuestaLMS parseResultadosMoodle(String jsonString) throws JSONException {
        Gson gson = new Gson();
        RespuestaLMS res = gson.fromJson(jsonString, RespuestaLMS.class);
        return res;
    }
}
