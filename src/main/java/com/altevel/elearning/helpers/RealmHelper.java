/*
 * Opens a Realm database by file name, with the schema version from Constantes.VERSION_REALM.
 */
package com.altevel.elearning.helpers;

import android.content.Context;

import com.altevel.elearning.util.Constantes;
import com.altevel.elearning.util.MSElearningSharedPreferences;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmHelper {

    MSElearningSharedPreferences preferences = new MSElearningSharedPreferences();


    public Realm getInstance(Context context, String nameRealm){

        // Opens the named Realm file. Change VERSION_REALM whenever model classes change.
        RealmConfiguration config = new RealmConfiguration.Builder(context).name(nameRealm).schemaVersion(Constantes.VERSION_REALM).build();
        // Each call opens a Realm instance for the calling thread. The caller owns it and should
        // close it when finished, since Realm counts open instances.
        Realm realm = Realm.getInstance(config);

        return realm;
    }

}
