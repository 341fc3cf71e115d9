/*
 * Stores course sections in the SQLite table section, keyed by id and tied to a course by
 * id_course, and passes each section's modules on to ModuleDAO. Writers use the caller's open
 * database. The one-argument readers open a readable database from the application helper
 * themselves. Read sections carry module lists that only signal how many modules exist.
 */
package com.altevel.elearning.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.altevel.elearning.Application;
import com.altevel.restful.msg.lms.LMSModule;
import com.altevel.restful.msg.lms.LMSSeccion;

import java.util.ArrayList;
import java.util.List;

public class SectionDAO {

	private static final String TABLE_NAME = "section";

	/**
	 * Upserts by looking the id up with getSection first. A missing row is inserted with its
	 * course; an existing one goes through updateSection. Either way the modules are then upserted
	 * under the section id.
	 */
	public static void insertOrUpdateSection(LMSSeccion section, int idCourse, SQLiteDatabase db) throws SQLException {

		LMSSeccion elem = getSection(section.getId().intValue(), db);
		if (elem == null) {
			//insertamos
			ContentValues values = new ContentValues();
			values.put("id", section.getId());
			values.put("id_course", idCourse);
			values.put("name", section.getName());
			db.insert(TABLE_NAME, null, values);
		}
		else {
			//actualizamos
			updateSection(section, idCourse, db);
		}

		//insertamos/actualizamos los modulos
		if (section.getModules() != null && !section.getModules().isEmpty()) {
			for (int x=0; x<section.getModules().size(); x++) {
				LMSModule m = section.getModules().get(x);
				ModuleDAO.insertOrUpdateModule(m, section.getId(), db);
			}
		}

	}
	
	/**
	 * Rewrites only the name column of the row with this id, so id_course stays as stored. If no
	 * row has the id, nothing changes. Modules are then upserted under the section id.
	 */
	public static void updateSection(LMSSeccion section, int idCourse, SQLiteDatabase db) {
		//actualizamos
		ContentValues values = new ContentValues();
		values.put("name", section.getName());

		String[] params = {""+section.getId()};
		db.update(TABLE_NAME, values, "id=?", params);

		//insertamos/actualizamos los modulos
		if (section.getModules() != null && !section.getModules().isEmpty()) {
			for (int x=0; x<section.getModules().size(); x++) {
				LMSModule m = section.getModules().get(x);
				ModuleDAO.insertOrUpdateModule(m, section.getId(), db);
			}
		}
	}

	/**
	 * Removes the section rows of every course at once.
	 */
	public static void deleteAllSections(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Deletes the course's stored sections whose id is not in the given list. Example: incoming
	 * ids 3 and 5 against stored 3, 4 and 5 deletes only 4. An empty list deletes every section of
	 * the course.
	 */
	public static void deleteAllSectionsNotExists(List<LMSSeccion> sections, int idCourse, SQLiteDatabase db) {
		ArrayList<Integer> idSections = new ArrayList<Integer>();
		int x;
		for (x=0; x<sections.size(); x++) {
			idSections.add(sections.get(x).getId());
		}
		List<LMSSeccion> sectionsBBDD = getSections(idCourse, db);
		for (x=0; x<sectionsBBDD.size(); x++) {
			int idSectionBBDD = sectionsBBDD.get(x).getId();
			// The int is boxed, so contains compares by Integer equality.
			if (!idSections.contains(idSectionBBDD)) {
				deleteSection(idSectionBBDD, db);
			}
		}
	}
	
	public static void deleteSection(int id, SQLiteDatabase db) {
		db.delete(TABLE_NAME, "id="+id, null);
	}
	
	public static int countSections(int idCourse, SQLiteDatabase db) {
		int resultado = 0;

		StringBuilder query = new StringBuilder("select count(*) from section where id_course = ?");

		String[] args = {""+idCourse};
		Cursor c = db.rawQuery(query.toString(), args);
		// resultado stays 0 if the cursor yields no row.
		if (c.moveToNext()) {
			resultado = c.getInt(0);
		}
		c.close();

		return resultado;
	}

	public static List<LMSSeccion> getSections(int idCourse) {
		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		List<LMSSeccion> res = getSections(idCourse, db);
		return res;
	}

	/**
	 * Each section's module list holds one null entry per module counted by ModuleDAO, so its size
	 * gives the count without loading modules. Example: a section with 3 modules gets three nulls.
	 */
	public static List<LMSSeccion> getSections(int idCourse, SQLiteDatabase db) {
		ArrayList<LMSSeccion> resultado = new ArrayList<LMSSeccion>();

		StringBuilder query = new StringBuilder("select id, name from section where id_course = ?");

		String[] args = {""+idCourse};
		Cursor c = db.rawQuery(query.toString(), args);
		c.moveToFirst();
		for (int i=0; i<c.getCount(); i++) {
			c.moveToPosition(i);
			LMSSeccion res = new LMSSeccion();
			int id = c.getInt(0);
			res.setId(id);
			res.setName(c.getString(1));
			
			//comprobamos si tiene modulos
			int countModulos = ModuleDAO.countModules(id, db);
			ArrayList<LMSModule> modulos = new ArrayList<LMSModule>();
			for (int x=0; x<countModulos; x++) {
				modulos.add(null);
			}
			res.setModules(modulos);

			resultado.add(res);

		}
		c.close();

		return resultado;
	}


	public static LMSSeccion getSection(int id) {
		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		
		return getSection(id, db);
	}
	/**
	 * Returns null when no row has this id. A found section gets an empty module list only when
	 * ModuleDAO counts at least one module.
	 */
	public static LMSSeccion getSection(int id, SQLiteDatabase db) {
		LMSSeccion resultado = null;

		StringBuilder query = new StringBuilder("select id, name from section where id = ?");

		String[] args = {""+id};
		Cursor c = db.rawQuery(query.toString(), args);
		if (c.moveToNext()) {
			resultado = new LMSSeccion();
			resultado.setId(c.getInt(0));
			resultado.setName(c.getString(1));
			
			//comprobamos si tiene modulos
			if (tieneModulos(id, db)) {
				resultado.setModules(new ArrayList<LMSModule>());
			}

		}
		c.close();

		return resultado;
	}
	
	public static boolean tieneModulos(int id, SQLiteDatabase db) {
		return ModuleDAO.countModules(id, db)>0;
	}

}
