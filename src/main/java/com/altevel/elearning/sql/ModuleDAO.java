/*
 * Stores course modules in the module table, each tied to a section, together with their
 * resources, which ResourceDAO keeps in its own table keyed by module id. Writing a module either
 * inserts or updates its row and then replaces its whole resource list. Reading a module also
 * loads its resources, so a module never comes back without them.
 */
package com.altevel.elearning.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.altevel.elearning.Application;
import com.altevel.restful.msg.lms.LMSModule;
import com.altevel.restful.msg.lms.LMSResource;

import java.util.ArrayList;
import java.util.List;

public class ModuleDAO {
	private final static String TABLE_NAME = "module";

	/**
	 * Looks the module up on the given db; a new row is added with insertOrThrow, so a failed
	 * insert reaches the caller as SQLException. Afterwards the module's stored resources are
	 * deleted and the incoming ones inserted, so a null or empty list leaves the module with none.
	 */
	public static void insertOrUpdateModule(LMSModule module, int idSection, SQLiteDatabase db) throws SQLException {
		LMSModule elem = getModule(module.getId(), db);
		if (elem==null) {
			ContentValues values = new ContentValues();
			values.put("id", module.getId());
			values.put("id_section", idSection);
			values.put("name", module.getName());
			values.put("description", module.getDescription());
			values.put("type", module.getType());
			db.insertOrThrow(TABLE_NAME, null, values);
		} else {
			updateModule(module, idSection, db);
		}
		
		// Resources
		ResourceDAO.deleteAllResources(module.getId(), db);
		if (module.getResources()!=null && !module.getResources().isEmpty()) {
			
			for (int x=0; x<module.getResources().size(); x++) {
				LMSResource m =module.getResources().get(x);
				ResourceDAO.insertResource(m, module.getId(), db);

			}
		}

	}

	/**
	 * Changes only name and description; the stored section and type keep their values. Resources
	 * are replaced the same way as in insertOrUpdateModule, deleting the module's rows before
	 * inserting the incoming list.
	 */
	public static void updateModule(LMSModule module, int idSection, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("name", module.getName());
		values.put("description", module.getDescription());

		String[] args = { "" + module.getId() };
		db.update(TABLE_NAME, values, "id=?", args);
		
		// Resources
		ResourceDAO.deleteAllResources(module.getId(), db);
		if (module.getResources()!=null && !module.getResources().isEmpty()) {
			
			for (int x=0; x<module.getResources().size(); x++) {
				LMSResource m =module.getResources().get(x);
				ResourceDAO.insertResource(m, module.getId(), db);
				
			}
		}
	}
	public static void deleteAllModules(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);			
	}

	/**
	 * Number of module rows in one section, 0 when it has none.
	 */
	public static int countModules(int idSection, SQLiteDatabase db) {
		int resultado = 0;

		String query = "select count(*)" +
				" from " + TABLE_NAME + 
				" where id_section = ?";
		String[] args = { "" + idSection };

		Cursor cursor = db.rawQuery(query.toString(), args);

		if (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return resultado;
	}
	/**
	 * Modules of one section in the order SQLite yields; each costs one more query for its
	 * resources, read through the application's database.
	 */
	public static List<LMSModule> getModules(int idSection)   {
		ArrayList<LMSModule> resultado = new ArrayList<LMSModule>();

		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		String query = "select id, name, description, type " +
				" from " + TABLE_NAME + 
				" where id_section = ?";

		String[] args = { "" + idSection };
		Cursor cursor = db.rawQuery(query.toString(), args);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);

			LMSModule res = new LMSModule();
			int id = cursor.getInt(0);
			res.setId(id);
			res.setName(cursor.getString(1));	
			res.setDescription(cursor.getString(2));
			res.setType(cursor.getString(3));
			res.setResources(ResourceDAO.getResources(id));
			resultado.add(res);
		}
		cursor.close();

		return resultado;
	}
	
	public static LMSModule getModule(int id)  {
		
		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		return getModule(id, db);
	}

	/**
	 * Returns null when no row has this id. Resources come from ResourceDAO.getResources, which
	 * opens the application's database rather than using db.
	 */
	public static LMSModule getModule(int id, SQLiteDatabase db) {
		LMSModule resultado = null;

		String query = "select id, name, description, type " +
				" from " + TABLE_NAME + 
				" where id = ?";
		String[] args = { "" + id };
		Cursor cursor = db.rawQuery(query.toString(), args);

		if (cursor.moveToNext()) {

			resultado = new LMSModule();
			resultado.setId(cursor.getInt(0));
			resultado.setName(cursor.getString(1));	
			resultado.setDescription(cursor.getString(2));
			resultado.setType(cursor.getString(3));
			resultado.setResources(ResourceDAO.getResources(cursor.getInt(0)));
		}
		cursor.close();
		return resultado;
	}

}
