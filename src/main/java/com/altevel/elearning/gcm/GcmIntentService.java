/*
 * Receives a push message as an intent, turns its "message" extra into a map of strings and passes
 * it to a handler chosen by the map's "modulo" key. The extra is URL-decoded first and then parsed
 * as a JSON object with Gson. "SAMOV" goes to PushConsultaNotas and "AVISOS" goes to Push_AVISOS,
 * compared without regard to case. Each handler also receives a test flag taken from the "ano"
 * key.
 */
package com.altevel.elearning.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altevel.elearning.push.PushConsultaNotas;
import com.altevel.elearning.push.Push_AVISOS;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;

public class GcmIntentService extends IntentService {

    private static final String TOKEN_DEFECTO = "0000000000000000000" ;

    public GcmIntentService(){
        // IntentService takes this name for its worker thread, and onHandleIntent runs on that
        // thread, one intent at a time.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.w("elearning.GCMIntentServ", "onMessage");
        String message = null;
        try {
            // Decoding must happen before JSON parsing. UTF-8 is always available, so the catch is
            // not reached in practice. Without the extra, message stays null.
            if (intent.getStringExtra("message") != null)
                message = URLDecoder.decode(intent.getStringExtra("message"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Context context = getApplicationContext();
        Gson gson = new Gson();
        Type tipoHM = new TypeToken<HashMap<String, String>>() {}.getType();
        // Gson returns null for a null input, so a missing extra reaches the map == null branch
        // below. Every JSON value is read as a String.
        HashMap<String, String> map = gson.fromJson( message, tipoHM );
        boolean isPushTest = false ;
        // The flag is true only when "ano" holds exactly that string. Any other value, or a
        // missing key, leaves it false.
        if((map != null) && (map.containsKey("ano")) && map.get("ano").equals("1963")){
            isPushTest = true ;
        }

        if (map == null) {
            Log.w("elearning.GCMIntentServ", "onMessage no tiene map");
        } else if (map.containsKey("modulo") == false) {
            Log.w("elearning.GCMIntentServ", "onMessage no tiene modulo");
        } else {
            String modulo = map.get("modulo") ;

            // A null modulo matches neither name below, so nothing is dispatched. An unknown
            // module is also ignored, with no log.
            if ((isPushTest)||(modulo != null)) {
                if ("SAMOV".equalsIgnoreCase(modulo)) {
                    PushConsultaNotas push = new PushConsultaNotas(context, map);
                    push.onMessage(isPushTest);
                } else  if ("AVISOS".equalsIgnoreCase(modulo)) {
                    Push_AVISOS push = new Push_AVISOS(context, map);
                    push.onMessage(isPushTest);
                }
            }
        }
    }
}
