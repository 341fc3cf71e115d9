package com.altevel.elearning.helpers;

import android.content.Context;

import com.altevel.elearning.util.MSElearningSharedPreferences;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmHelper {

    MSElearningSharedPreferences preferences = new MSElearningSharedPreferences();


    public Realm getInstance(Context context, String nameRealm){

        // Opens the named Realm file at schema version 5. Change the version whenever model
        // classes change.
        RealmConfiguration config1 = new RealmConfiguration.Builder(context).name(nameRealm).schemaVersion(5).build();
        Realm realm = Realm.getInstance(config1);

        return realm;
    }

}
