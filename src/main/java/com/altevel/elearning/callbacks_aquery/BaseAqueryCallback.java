/*
 * Base for the app's Android Query JSON callbacks: each instance installs, on construction, an SSL
 * socket factory built from a BKS key store bundled as a raw resource, so subclasses only override
 * callback to handle the reply.
 */
package com.altevel.elearning.callbacks_aquery;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.altevel.elearning.rest_services.MySSLSocketFactory;
import com.altevel.mobile.target.dev.R;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

public class BaseAqueryCallback extends AjaxCallback<JSONObject> {

    public BaseAqueryCallback(Context context) {
        setSSF(getSSL(context));
    }

    /**
     * Loads the key store from R.raw.mystore, wraps it in MySSLSocketFactory and turns on strict
     * host name checks. Any exception is logged and null is returned.
     */
    public static SSLSocketFactory getSSL(Context context) {
        SSLSocketFactory sf = null;
        try {
            KeyStore trusted = KeyStore.getInstance("BKS");
            InputStream in = context.getResources().openRawResource(
                    R.raw.mystore);
            String password = "";
            try {
                trusted.load(in, password.toCharArray());
            } finally {
                in.close();
            }
            sf = new MySSLSocketFactory(trusted);

            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            Log.d("Exception cert", e.getMessage());
        }
        return sf;
    }

}
