/*
 * Keeps the resources of each module in the resource table, rows linked to a module only through
 * id_module, with writes that add single rows or clear rows and a read that lists one module's
 * resources in sort order.
 */
package com.altevel.elearning.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.altevel.elearning.Application;
import com.altevel.restful.msg.lms.LMSResource;

import java.util.ArrayList;
import java.util.List;

public class ResourceDAO {
	private final static String TABLE_NAME = "resource";

	/**
	 * No id is put, so the row key is left to the table; the module link comes from idModule, not
	 * from the resource. An SQLException raised inside is caught and dropped.
	 */
	public static void insertResource(LMSResource resourcce, int idModule, SQLiteDatabase db) throws SQLException {
		try {
			ContentValues values = new ContentValues();
			values.put("id_module", idModule);
			values.put("type", resourcce.getType());
			values.put("url", resourcce.getUrl());
			values.put("name", resourcce.getName());
			values.put("path", resourcce.getPath());
			values.put("size", resourcce.getSize());
			values.put("date", resourcce.getDate());
			values.put("sortorder", resourcce.getOrder());
			db.insert(TABLE_NAME, null, values);
		} catch (SQLException e) {
		}

	}

	public static void deleteAllResources(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);			
	}

	/**
	 * Removes only the rows of one module; ModuleDAO calls it before reinserting that module's
	 * resources.
	 */
	public static void deleteAllResources(int idModule, SQLiteDatabase db) {
		db.delete(TABLE_NAME, "id_module=" + idModule, null);	
	}

	/**
	 * Resources come back sorted by sortorder, but neither the module id nor the order itself is
	 * copied into the returned objects; a module with no rows gives an empty list.
	 */
	public static List<LMSResource> getResources(int idModule)  {
		ArrayList<LMSResource> resultado = new ArrayList<LMSResource>();
		
		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		
		String query = "select type, url, name, path, size, date " +
				" from " + TABLE_NAME + 
				" where id_module = ? " +
				" order by sortorder asc" ;

		String[] args = { "" + idModule };
		Cursor cursor = db.rawQuery(query.toString(), args);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);

			LMSResource res = new LMSResource();
			res.setType(cursor.getString(0));	
			res.setUrl(cursor.getString(1));
			res.setName(cursor.getString(2));
			res.setPath(cursor.getString(3));
			res.setSize(cursor.getInt(4));
			res.setDate(cursor.getLong(5));
			resultado.add(res);
		}
		cursor.close();

		return resultado;
	}
}
