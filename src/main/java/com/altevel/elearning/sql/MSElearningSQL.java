package com.altevel.elearning.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.altevel.elearning.util.MSElearningSharedPreferences;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MSElearningSQL extends SQLiteOpenHelper {


	/**
	 * This name is used both for the asset that is copied and for the file on the device.
	 */
	public static String DB_NAME = "mselearning_lite.sqlite";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which replaces the whole file.
	 */
	public static int DB_VERSION = 5;

	private final Context myContext;

	public MSElearningSQL(Context context) {

		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	public MSElearningSQL(Context context, boolean copyDatabase) {

		this(context);
		
		if (copyDatabase) copyDatabaseFile(null);
	}

	/**
	 * The old helper points at a deleted file, so callers must use the instance this returns.
	 */
	public MSElearningSQL restartDatabase() {
		myContext.deleteDatabase(DB_NAME);	
		return new MSElearningSQL(myContext, true);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are not created here. A prebuilt database from the assets is copied instead.
		copyDatabaseFile(db);

	}

	/*
	 * Inicializa todo otra vez y guarda la version de esta
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Borra la base de datos antes de copiar la nueva
		myContext.deleteDatabase(DB_NAME);

		// Any data stored on the device is lost. The preference records which version the new file
		// came from.
		copyDatabaseFile(db);

		// Indicar que ya hay una nueva versión
		MSElearningSharedPreferences preferences = new MSElearningSharedPreferences();
		preferences.savePreference("last_database_version", DB_VERSION);
	}

	/**
	 * A non-null database was opened by the caller and stays open. One opened here is closed
	 * afterwards. Nothing is copied if the file already holds a database. All errors are discarded.
	 */
	private void copyDatabaseFile(SQLiteDatabase database) {

		boolean databasePreabierta = false;
		if (database != null) {
			databasePreabierta = true;
		}

		InputStream myInput = null;
		OutputStream myOutput = null;

		if (!checkDataBaseExistence()) { // No copia la base de datos si ya
			// existe

			if (database == null) {
				database = this.getReadableDatabase();
			}

			try {
				myInput = myContext.getAssets().open(DB_NAME);
				// Path to the just created empty db
				String outFileName = myContext.getDatabasePath(DB_NAME).getPath();
				myOutput = new FileOutputStream(outFileName);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

			} catch (FileNotFoundException e) {

			} catch (IOException e) {
			} finally {
				try {

					if (myOutput != null) {
						myOutput.flush();
						myOutput.close();
					}
					if (myInput != null)
						myInput.close();

					if (!databasePreabierta && database != null
							&& database.isOpen()) {
						database.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/*
	 * checks if db already exists
	 */
	private boolean checkDataBaseExistence() {
		// Returns false if the file cannot be opened read-only, whether it is missing or
		// unreadable, and if it holds no database yet: a new empty file has version 0.
		SQLiteDatabase dbToBeVerified = null;
		int version = 0;
		try {
			String myPath = myContext.getDatabasePath(DB_NAME).getPath();
			dbToBeVerified = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
			version = dbToBeVerified.getVersion();
		} catch (SQLiteException e) {
		}

		// If the database does not exist, dbToBeVerified will be null
		if (dbToBeVerified != null) {
			dbToBeVerified.close();
		}

		return version > 0;
	}
}
