/*
 * Fetches a user's citations from a REST action and parses the JSON into RespuestaCitaciones with
 * Gson. The constructor normalises the client settings once. Each recuperarCitations call reads
 * the stored token and builds a new RestClient from those settings.
 */
package com.altevel.elearning;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.altevel.mobile.system.SGMException;
import com.altevel.mobile.target.dev.R;
import com.altevel.mobile.util.SigdroidSharedPreferences;
import com.altevel.restful.msg.RespuestaCitaciones;

import java.io.IOException;
import java.util.HashMap;

import javax.security.auth.login.LoginException;

import org.json.JSONException;

public class ControladorCitations {
    public static final String ACCION_OBTENER_CITATIONS = "resources-ext/obtenerCitacionesExt";

    /**
     * Gson fills these three fields from the JSON keys "fecha_inicio", "plan" and "centro".
     */
    @SerializedName("fecha_inicio")
    public double date;

    @SerializedName("plan")
    public String plan;

    @SerializedName("centro")
    public String center;

    private Context context;
    private boolean trustcert;
    private String multicliente;
    private String secreto;
    private int raw;


    public ControladorCitations(Context context, String secreto, String multicliente, String trustcert, int raw){
        this.context = context;

        this.secreto = secreto;
        // Example: "X" becomes "@X", while null or "N" gives an empty suffix.
        this.multicliente = multicliente != null && !multicliente.equals("N") ? "@"+multicliente : "";

        // Only the text "true", in any case, turns this on; a null argument throws
        // NullPointerException here.
        this.trustcert = trustcert.equalsIgnoreCase("true");

        this.raw = raw;

    }


    public RespuestaCitaciones recuperarCitations(String URL) throws SGMException{

        SigdroidSharedPreferences ssp = new SigdroidSharedPreferences(context);

        HashMap<String, String> params = new HashMap<String, String>();
        // The token is whatever login stored in SigdroidSharedPreferences under "token", so this
        // call needs a prior successful login.
        params.put("token", ssp.getStringPreference("token"));

        String metodo = ACCION_OBTENER_CITATIONS;

        com.altevel.mobile.net.RestClient restClient = new com.altevel.mobile.net.RestClient(context, trustcert, multicliente, secreto, raw);

        try {
            // Read from the application resources on every call, not from the constructor's
            // context.
            boolean dejarTraza = Application.getContext().getResources().getBoolean(R.bool.dejarTraza);
            String jsonString = restClient.getStringFromAction(URL,metodo,params,dejarTraza);
            return parseResultadosCitations(jsonString);
        } catch (LoginException e) {
        	  // Each checked failure is logged under "SIGMA" and rethrown as SGMException with
        	  // error_parser and the original cause, so callers catch a single type.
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
     * Gson returns null for null or empty input. Malformed JSON raises Gson's unchecked
     * JsonSyntaxException, which passes the catch blocks above.
     */
    public static RespuestaCitaciones parseResultadosCitations(String jsonString) throws JSONException {
        Gson gson = new Gson();
        RespuestaCitaciones res = gson.fromJson(jsonString, RespuestaCitaciones.class);
        return res;
    }
}
