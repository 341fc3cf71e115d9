/*
 * Keeps a tree of course grades in the grade table, each row pointing at its parent through
 * super_grade_id, and tracks which grades the user has not yet consulted. A sync walks an incoming
 * grade tree with insertOrUpdateCalificacion, writing children before their parent and storing on
 * each row how many unconsulted grades lie below it. Marking one grade consulted then takes one
 * off that count on each ancestor. Readers rebuild one level at a time, and
 * deleteAllGradesNotExists prunes rows absent from the latest courses.
 */
package com.altevel.elearning.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.altevel.elearning.Application;
import com.altevel.restful.msg.lms.LMSCourse;
import com.altevel.restful.msg.lms.LMSGrade;

import java.util.ArrayList;
import java.util.List;

public class GradeDAO {
	private final static String TABLE_NAME = "grade";

	/**
	 * Returns the number of unconsulted grades in this subtree, itself included, so
	 * next_level_no_consulted counts unconsulted descendants at every depth, not only direct
	 * children. Example: a new parent with two new leaves and primeraLlamadaLMS false gives each
	 * leaf 1; the parent is consulted because it has subgrades, so it stores 2 and returns 2. The
	 * existing row is looked up through the application's database rather than db.
	 */
	public static int insertOrUpdateCalificacion(LMSGrade grade, int idCalifPadre, boolean primeraLlamadaLMS, SQLiteDatabase db) throws SQLException {
		int subgradeNotConsulted = 0;
		
		LMSGrade elem = getGrade(grade.getGradeId());
		if (grade.getSubgrades()!=null && !grade.getSubgrades().isEmpty()) {
			
			List<LMSGrade> subgrades = grade.getSubgrades();
			for (int x=0; x<subgrades.size(); x++) {
				LMSGrade subrade =subgrades.get(x);
				// Each child is written with this grade's id as its parent, before this grade's
				// own row, so the sum is ready when that row is written.
				subgradeNotConsulted+=insertOrUpdateCalificacion(subrade, grade.getGradeId(), primeraLlamadaLMS, db);
			}
		}

		boolean consulted = true;
		if (elem==null) {
			ContentValues values = new ContentValues();
			values.put("id", grade.getGradeId());
			values.put("super_grade_id", idCalifPadre);
			values.put("name", grade.getName());
			values.put("min", grade.getMin());
			values.put("max", grade.getMax());
			values.put("grade", grade.getGrade());
			values.put("sortorder", grade.getOrder());
			// Pass is stored as S or N; readers treat only S as passed.
			values.put("pass", (grade.isPass()) ? "S":"N");
			values.put("lastModif", grade.getLastModif());

			// A new parent is always consulted; a new leaf counts as consulted only on the first
			// sync, so leaves arriving later show as unread.
			if (((grade.getSubgrades()!=null && !grade.getSubgrades().isEmpty()) || primeraLlamadaLMS)) {
				consulted = true;
			} else {
				consulted = false;
			}

			values.put("consulted", consulted == true ? 1 : 0);
			values.put("next_level_no_consulted", subgradeNotConsulted);
			db.insert(TABLE_NAME, null, values);
			
		} else {
			
			consulted = updateGrade(grade, idCalifPadre, subgradeNotConsulted, db);
		}
		if (!consulted)
			subgradeNotConsulted++;
		return subgradeNotConsulted;
	}

	/**
	 * Requires an existing row for the grade id, since the stored row is read without a null
	 * check. A stored consulted grade turns unconsulted when the incoming lastModif is null or
	 * newer: stored 100 and incoming 150 gives false, incoming 100 gives true. An unconsulted one
	 * stays unconsulted, and any grade with subgrades is forced consulted.
	 */
	public static boolean updateGrade (LMSGrade grade, int idCalifPadre, int subgradeNotConsulted, SQLiteDatabase db) {
		boolean consulted;
		ContentValues values = new ContentValues();
		
		LMSGrade elembbdd = getGrade(grade.getGradeId());
		consulted = elembbdd.isConsulted();
		if (consulted) {
			if (grade.getLastModif()==null)
				consulted = false;
			else if (elembbdd.getLastModif()==null)
				consulted = true;
			else if (grade.getLastModif()>elembbdd.getLastModif())
				consulted = false;
			else 
				consulted = true;
		} 
		if (grade.getSubgrades()!=null && !grade.getSubgrades().isEmpty()) 
			consulted = true;

		
		values.put("super_grade_id", idCalifPadre);
		values.put("name", grade.getName());
		values.put("min", grade.getMin());
		values.put("max", grade.getMax());
		values.put("grade", grade.getGrade());
		values.put("sortorder", grade.getOrder());
		values.put("pass", (grade.isPass()) ? "S":"N");
		values.put("lastModif", grade.getLastModif());
		values.put("consulted", consulted==true?1:0);
		values.put("next_level_no_consulted", subgradeNotConsulted);

		String[] args = { "" + grade.getGradeId() };
		db.update(TABLE_NAME, values, "id=?", args);
		
		return consulted;
	}
	
	/**
	 * Marks one grade consulted, then walks up its ancestors taking one off each
	 * next_level_no_consulted, matching the per-level sums built during sync. Example: a leaf
	 * under 10, under 5, whose parent id is 0: rows 10 and 5 each drop by one, then the walk
	 * stops.
	 */
	public static void updateCalificacionConsultada(int id) {
		
		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("consulted", 1);
		String[] args = { "" + id };
		db.update(TABLE_NAME, values, "id=?", args);
		
		int idParent = getIdGradeParent(id, db);
		updateParentCalificacionConsultada(idParent, db);
	}

	/**
	 * Decrements this row, then recurses on its parent until getIdGradeParent yields 0, which it
	 * does both for a stored parent id of 0 and for an id with no row.
	 */
	private static void updateParentCalificacionConsultada(int id, SQLiteDatabase db) {

		String strSQL = "UPDATE grade " +
				" SET next_level_no_consulted = next_level_no_consulted-1" +
				" where id = " + id;

		db.execSQL(strSQL);

		int idParent = getIdGradeParent(id, db);
		if (idParent!=0) 
			updateParentCalificacionConsultada(idParent, db);
	}
	
	public static void deleteAllCalificaciones(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);			
	}

	/**
	 * Ids of every grade row, in no guaranteed order since the query has no order by.
	 */
	public static ArrayList<Integer> getAllIdGrades(SQLiteDatabase db) {
		ArrayList<Integer> resultado = new ArrayList<Integer>();
		String query = "select id from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(query.toString(), null);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			resultado.add(cursor.getInt(0));
		}
		cursor.close();
		
		return resultado;
	}

	/**
	 * Loads one level only, the direct children of idCalifPadre sorted by sortorder. The grade is
	 * left unset when the column is NULL, and a grade with child rows gets an empty subgrade list
	 * so callers can tell it has children without loading them.
	 */
	public static List<LMSGrade> getGrades(int idCalifPadre)   {
		ArrayList<LMSGrade> resultado = new ArrayList<LMSGrade>();

		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		String query = "select id, super_grade_id, name, min, max, grade, sortorder, pass, lastModif, consulted, next_level_no_consulted " +
				" from " + TABLE_NAME + 
				" where super_grade_id = ? " +
				" order by sortorder asc ";

		String[] args = { "" + idCalifPadre };
		Cursor cursor = db.rawQuery(query.toString(), args);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);

			LMSGrade res = new LMSGrade();
			res.setGradeId(cursor.getInt(0));
			res.setName(cursor.getString(2));	
			res.setMin(cursor.getInt(3));
			res.setMax(cursor.getInt(4));
			if (!cursor.isNull(5)) res.setGrade(cursor.getDouble(5));
			res.setOrder(cursor.getInt(6));	
			res.setPass("S".equals(cursor.getString(7)));
			res.setLastModif(cursor.getInt(8));
			res.setConsulted(cursor.getInt(9)==1);
			res.setNextLevelNoConsulted(cursor.getInt(10));
			if (isPadre(res.getGradeId(), db))
				res.setSubgrades(new ArrayList<LMSGrade>());
			
			resultado.add(res);
		}
		cursor.close();

		return resultado;
	}

	public static LMSGrade getGrade(int id) {

		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		return getGrade(id, db);
	}

	/**
	 * Returns null when no row has this id; otherwise fills the same fields and empty-children
	 * marker as getGrades.
	 */
	public static LMSGrade getGrade(int id, SQLiteDatabase db)   {
		LMSGrade resultado = null;

		String query = "select id, super_grade_id, name, min, max, grade, sortorder, pass, lastModif, consulted, next_level_no_consulted " +
				" from " + TABLE_NAME + 
				" where id = ?";

		String[] args = { "" + id };
		Cursor cursor = db.rawQuery(query.toString(), args);

		if (cursor.moveToNext()) {

			resultado = new LMSGrade();
			resultado.setGradeId(cursor.getInt(0));
			resultado.setName(cursor.getString(2));	
			resultado.setMin(cursor.getInt(3));
			resultado.setMax(cursor.getInt(4));
			if (!cursor.isNull(5)) resultado.setGrade(cursor.getDouble(5));
			resultado.setOrder(cursor.getInt(6));	
			resultado.setPass("S".equals(cursor.getString(7)));
			resultado.setLastModif(cursor.getInt(8));
			resultado.setConsulted(cursor.getInt(9)==1);
			resultado.setNextLevelNoConsulted(cursor.getInt(10));
			if (isPadre(id, db))
				resultado.setSubgrades(new ArrayList<LMSGrade>());

		}
		cursor.close();
		return resultado;
	}

	private static int getIdGradeParent(int id, SQLiteDatabase db) {
		int resultado = 0;

		String query = "select super_grade_id " +
				" from " + TABLE_NAME + 
				" where id = ?";
		String[] args = { "" + id };
		Cursor cursor = db.rawQuery(query.toString(), args);

		if (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return resultado;
	}

	private static boolean isPadre(int idCalifPadre, SQLiteDatabase db) {
		int resultado = 0;

		String query = "select count(*)" +
				" from " + TABLE_NAME + 
				" where super_grade_id = ?";
		String[] args = { "" + idCalifPadre };
		Cursor cursor = db.rawQuery(query.toString(), args);

		if (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return (resultado>0);
	}
	
	/**
	 * Counts unconsulted rows at every level of every course, not just leaves.
	 */
	public static int getNumGradesNoConsulted() {
		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();

		String query = "select count(*) as num" +
				" from " + TABLE_NAME + 
				" where consulted = 0";

		Cursor cursor = db.rawQuery(query.toString(), null);
		int numRes = 0;

		if (cursor.moveToNext()) {
			numRes = cursor.getInt(0);
		}
		cursor.close();

		return numRes;
	}
	
	/**
	 * Collects the ids of every grade in each course's tree, then deletes stored rows whose id is
	 * absent. The contains check scans the whole list, so the cost grows with stored rows times
	 * incoming ids.
	 */
	public static void deleteAllGradesNotExists(List<LMSCourse> courses, SQLiteDatabase db) {
		ArrayList<Integer> idGrades = new ArrayList<Integer>();
		
		int x;
		for (x=0; x<courses.size(); x++) {
			idGrades.addAll(getIdGradeList(courses.get(x).getGrade()));
		}
		
		ArrayList<Integer> idGradesBBDD = getAllIdGrades(db);
		for (x=0; x<idGradesBBDD.size(); x++) {
			int idGradeBBDD = idGradesBBDD.get(x);
			if (!idGrades.contains(idGradeBBDD)) {
				deleteGrade(idGradeBBDD, db);
			}
		}
		
	}

	private static void deleteGrade(int id, SQLiteDatabase db) {
		db.delete(TABLE_NAME, "id=" + id, null);	

	}

	/**
	 * Flattens a grade tree into ids, children before their parent; a null grade yields an empty
	 * list and a grade without subgrades yields just its own id.
	 */
	private static ArrayList<Integer> getIdGradeList (LMSGrade grade) {
		ArrayList<Integer> res = new ArrayList<Integer>();
		
		if (grade!=null) {
			for (int x=0; grade!=null && grade.getSubgrades()!=null && x<grade.getSubgrades().size(); x++) {
				ArrayList<Integer> subgrades = getIdGradeList(grade.getSubgrades().get(x));
				res.addAll(subgrades);
			}
			res.add(grade.getGradeId());
		}
		
		return res;
	}
}
