/*
 * Keeps one citation row per center and plan pair in the citation table and reads rows back as
 * Citacion objects. insertOrUpdateCitation first calls getCitation on the same database to choose
 * between inserting and updating.
 */
package com.altevel.elearning.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.altevel.elearning.Application;
import com.altevel.restful.msg.Citacion;

import java.util.ArrayList;
import java.util.List;

public class CitationDAO {
	
	private static final String TABLE_NAME = "citation";
	
	/**
	 * The single element names all three columns, and query puts it into the select list, so
	 * cursor columns 0, 1 and 2 are center, plan and init_date, the order the getters below read.
	 */
	private static final String[] ALL_COLUMNS = { "center, plan, init_date" };
	
	public static void insertOrUpdateCitation(Citacion citation, SQLiteDatabase db) throws SQLException {
		// center and plan together act as the key: a match on both leads to an update, otherwise a
		// new row is inserted.
		Citacion elem = getCitation(citation.getCentro(), citation.getPlan(), db);

		if (elem == null) {
			ContentValues values = new ContentValues();
			values.put("center", citation.getCentro());
			values.put("plan", citation.getPlan());
			values.put("init_date", citation.getFecha_inicio());
			db.insert(TABLE_NAME, null, values);
		}
		else {
			updateCitation(citation, db);
		}
	}

	public static void updateCitation(Citacion citation, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("center", citation.getCentro());
		values.put("plan", citation.getPlan());
		values.put("init_date", citation.getFecha_inicio());
		// String.valueOf turns a null center or plan into the text "null", so the update then
		// matches only rows holding that literal text.
		String[] args = { String.valueOf(citation.getCentro()), String.valueOf(citation.getPlan()) };
		db.update(TABLE_NAME, values, "center = ? AND plan = ?", args);

	}

	public static Citacion getCitation(String center, String plan, SQLiteDatabase db) {
		Citacion citation = null;
		String[] args = { String.valueOf(center), String.valueOf(plan) };
		Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, "center = ? AND plan = ?", args, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			// Only the first matching row is read into the result; no match returns null.
			cursor.moveToFirst();
			citation = new Citacion();
			citation.setCentro(cursor.getString(0));
			citation.setPlan(cursor.getString(1));
			citation.setFecha_inicio(cursor.getLong(2));
		}
		cursor.close();

		return citation;
	}
	

	public static List<Citacion> getAllCitations() {
		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		
		List<Citacion> citations = new ArrayList<Citacion>();

		StringBuilder query = new StringBuilder();
		query.append("select center, plan, init_date from citation");

		Cursor cursor = db.rawQuery(query.toString(), null);
		cursor.moveToFirst();

		Citacion citation = null;
		// An empty table yields an empty list, and init_date is read as a long.
		for (int i=0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			citation = new Citacion();
			citation.setCentro(cursor.getString(0));
			citation.setPlan(cursor.getString(1));
			citation.setFecha_inicio(cursor.getLong(2));
			
			citations.add(citation);
		}
		cursor.close();
		return citations;
	}
}
