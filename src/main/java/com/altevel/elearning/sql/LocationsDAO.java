/*
 * Stores map locations in the location table and reads them all back, one row per location with
 * its id, name and coordinates.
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

public class LocationsDAO {
	
	private final static String TABLE_NAME = "location";

	/**
	 * Any SQLException raised during the insert is caught and dropped, so a row that cannot be
	 * written is simply absent and the caller never sees the error.
	 */
	public static void insertLocation(Localizacion loc, SQLiteDatabase db) throws SQLException {
		try {
			ContentValues values = new ContentValues();
			values.put("id", loc.getId());
			values.put("name", loc.getTitulo());
			values.put("latitude", loc.getLatitude());
			values.put("longitude", loc.getLongitude()) ;
			db.insert(TABLE_NAME, null, values);
		} catch (SQLException e) {
		}

	}

	public static void deleteAllLocations(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);			
	}

	/**
	 * Returns every stored location in the order SQLite yields, with coordinates read back as
	 * floats; an empty table gives an empty list.
	 */
	public static List<Localizacion> getLocations() {
		ArrayList<Localizacion> resultado = new ArrayList<Localizacion>();

		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();

		String query = "select id, name, latitude, longitude " +
				" from " + TABLE_NAME;

		Cursor cursor = db.rawQuery(query.toString(), null);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			Localizacion loc = new Localizacion();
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
