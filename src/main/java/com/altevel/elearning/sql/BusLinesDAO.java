/*
 * Stores bus stop locations in the busLocations table and reads them back as Localizacion objects.
 * Writers receive the database from the caller, while getLocations opens a readable one from the
 * application helper.
 */
package com.altevel.elearning.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.altevel.elearning.Application;
import com.altevel.restful.msg.Localizacion;

import java.util.ArrayList;
import java.util.List;

public class BusLinesDAO {
	
	private static final String TABLE_NAME = "busLocations";
	
	/**
	 * Any SQLException raised here is caught and dropped, so a row that fails is skipped and the
	 * caller is not told.
	 */
	public static void insertLocation(Localizacion loc, SQLiteDatabase db) throws SQLException {
		try {
			ContentValues values = new ContentValues();
			values.put("id", loc.getId());
			values.put("name", loc.getTitulo());
			values.put("latitude", loc.getLatitude());
			values.put("longitude", loc.getLongitude());
			db.insert(TABLE_NAME, null, values);
		}catch (SQLException e){
			
		}
	}
	
	public static void deleteAllLocations(SQLiteDatabase db) {
		// A null where clause removes every row in the table.
		db.delete(TABLE_NAME, null, null);
	}
	
	public static List<Localizacion> getLocations () {
		List<Localizacion> resultado = new ArrayList<Localizacion>();

		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();

		StringBuilder query = new StringBuilder();
		query.append("select id, name, latitude, longitude from busLocations");

		Cursor cursor = db.rawQuery(query.toString(), null);
		cursor.moveToFirst();

		Localizacion loc = null;
		// An empty table gives an empty list, and latitude and longitude are read back as floats.
		for (int i=0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			loc = new Localizacion();
			loc.setId(cursor.getInt(0));
			loc.setTitulo(cursor.getString(1));
			loc.setLatitude(cursor.getFloat(2));
			loc.setLongitude(cursor.getFloat(3));
			resultado.add(loc);
		}
		cursor.close();
		return resultado;
	}
}
