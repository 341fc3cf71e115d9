/*
 * Android application object that keeps the process Context and a lazily built MSElearningSQL in
 * static fields for the rest of the app. On start it compares the stored database version with
 * MSElearningSQL.DB_VERSION. When the stored one is lower, it clears the cached database and
 * resets "lms_consulted". getContext and getDb depend on onCreate having run first.
 */
package com.altevel.elearning;

import android.content.Context;
import android.view.ViewConfiguration;

import com.altevel.elearning.sql.MSElearningSQL;
import com.altevel.elearning.util.MSElearningSharedPreferences;

import java.lang.reflect.Field;

public class Application extends android.app.Application {

    private static Context mContext;

    private static MSElearningSQL mDb;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this assignment runs, getContext returns null.
        mContext = this;
        MSElearningSharedPreferences pref = new MSElearningSharedPreferences();
        int lastversion = pref.getIntPreference("last_database_version");
        // Example: stored 3 and DB_VERSION 4 resets "lms_consulted" to false.
        if(lastversion < MSElearningSQL.DB_VERSION){
            mDb = null;
            pref.savePreference("lms_consulted", false);
        }

        //Forzar a que se muestre el menu key
        try
        {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Clearing this private flag makes the platform report no hardware menu key, so the
            // overflow menu shows; any reflection failure is ignored.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null)
            {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ex)
        {
            // Ignore
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static MSElearningSQL getDb(){
        // Built on first use; setDb can replace the shared instance.
        if(mDb == null){
            mDb = new MSElearningSQL(getContext(),true);
        }

        return mDb;
    }

    public static void setDb(MSElearningSQL sql){
        mDb = sql;
    }

    @Override
    public void onTerminate() {
        mDb.close();
        super.onTerminate();
    }

}
