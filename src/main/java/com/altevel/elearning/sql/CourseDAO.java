/*
 * Saves LMSCourse objects into the course table and loads them back, handing grades to GradeDAO
 * and sections to SectionDAO. insertOrUpdateCourse looks the id up to choose between insert and
 * update, then writes the grade and the sections. deleteAllCoursesNotExists removes stored courses
 * whose ids are missing from a given list. The read methods report sections only as an empty list
 * that marks that section rows exist.
 */
package com.altevel.elearning.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.altevel.elearning.Application;
import com.altevel.restful.msg.lms.LMSCourse;
import com.altevel.restful.msg.lms.LMSGrade;
import com.altevel.restful.msg.lms.LMSSeccion;

import java.util.ArrayList;
import java.util.List;

public class CourseDAO {
	
	private static final String TABLE_NAME = "course";	
	
	public static void insertOrUpdateCourse(LMSCourse course, boolean consulted, SQLiteDatabase db) throws SQLException {
		// The lookup uses the same db so it sees rows already written through it.
		LMSCourse elem = getCourse(course.getIdCourse(), db);

		if (elem == null) {
			ContentValues values = new ContentValues();

			values.put("id", course.getIdCourse());
			values.put("shortname", course.getShortName());
			values.put("fullname", course.getFullName());
			// calif_id is written only when the course has a grade; updateCourse does the same.
			if (course.getGrade() != null)
				values.put("calif_id", course.getGrade().getGradeId());

			db.insert(TABLE_NAME, null, values);
		}
		else {
			// updateCourse also writes the grade, with consulted false, and the sections, so for
			// an existing course both are written twice and the later grade call carries the
			// consulted flag.
			updateCourse(course, db);
		}

		if (course.getGrade() != null)
			GradeDAO.insertOrUpdateCalificacion(course.getGrade(), 0, consulted, db);

		// Stored sections are pruned only when this list is non-empty; a null or empty list leaves
		// them untouched.
		if (course.getSections() != null && !course.getSections().isEmpty()) {
			for (int x = 0; x < course.getSections().size(); x++) {
				LMSSeccion s = course.getSections().get(x);
				SectionDAO.insertOrUpdateSection(s, course.getIdCourse(), db);
			}

			// This runs after the inserts so that the stored sections for this course id end up
			// matching the sent list.
			SectionDAO.deleteAllSectionsNotExists(course.getSections(), course.getIdCourse(), db);
		}
	}

	/**
	 * Updates shortname, fullname and, when a grade comes, calif_id. It does not delete sections
	 * that are no longer sent.
	 */
	public static void updateCourse(LMSCourse course, SQLiteDatabase db) {

		ContentValues values = new ContentValues();
		values.put("shortname", course.getShortName());
		values.put("fullname", course.getFullName());
		if (course.getGrade() != null)
			values.put("calif_id", course.getGrade().getGradeId());
		String[] args = {course.getIdCourse() + ""};

		db.update(TABLE_NAME, values, "id=?", args);

		if (course.getGrade() != null) {
			LMSGrade calif = course.getGrade();		
			// The grade position 0 is the same value insertOrUpdateCourse passes.
			GradeDAO.insertOrUpdateCalificacion(calif, 0, false, db);
		}

		if (course.getSections() != null && !course.getSections().isEmpty()) {
			for (int x = 0; x < course.getSections().size(); x++) {
				LMSSeccion s = course.getSections().get(x);
				SectionDAO.insertOrUpdateSection(s, course.getIdCourse(), db);
			}
		}
	}

	public static void deleteAllCourses(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}

	public static List<LMSCourse> getAllCourses () {
		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();
		return getAllCourses(db);
	}

	/**
	 * Sections are not loaded here: an empty list is set only when SectionDAO counts rows for the
	 * course, otherwise the field is left as a new LMSCourse has it.
	 */
	public static List<LMSCourse> getAllCourses(SQLiteDatabase db) {

		List<LMSCourse> resultado = new ArrayList<LMSCourse>();

		StringBuilder query = new StringBuilder();
		query.append("select id, shortname, fullname, calif_id from course");

		Cursor cursor = db.rawQuery(query.toString(), null);
		cursor.moveToFirst();

		LMSCourse res = null;

		for (int i=0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			res = new LMSCourse();
			res.setIdCourse(cursor.getInt(0));
			res.setShortName(cursor.getString(1));
			res.setFullName(cursor.getString(2));
			// A calif_id of 0 is taken to mean that no grade is attached.
			if (cursor.getInt(3) != 0)
				res.setGrade(GradeDAO.getGrade(cursor.getInt(3)));
			if (SectionDAO.countSections(cursor.getInt(0), db) > 0)
				res.setSections(new ArrayList<LMSSeccion>());

			resultado.add(res);
		}
		cursor.close();

		return resultado;
	}

	public static LMSCourse getCourse (int id) {

		MSElearningSQL sqliteHelper = Application.getDb();
		SQLiteDatabase db = sqliteHelper.getReadableDatabase();

		return getCourse(id, db);
	}

	public static LMSCourse getCourse(int id, SQLiteDatabase db) {

		LMSCourse resultado = null;

		StringBuilder query = new StringBuilder();
		query.append("select id, shortname, fullname, calif_id from course where id = ?");

		String[] args = { id+"" };

		Cursor cursor = db.rawQuery(query.toString(), args);

		// On a new cursor, moveToNext moves to the first row, and when no row matches the method
		// returns null.
		if (cursor.moveToNext()) {
			resultado = new LMSCourse();
			resultado.setIdCourse(cursor.getInt(0));
			resultado.setShortName(cursor.getString(1));
			resultado.setFullName(cursor.getString(2));
			if (cursor.getInt(3) != 0)
				resultado.setGrade(GradeDAO.getGrade(cursor.getInt(3)));
			if (SectionDAO.countSections(cursor.getInt(0), db) > 0)
				resultado.setSections(new ArrayList<LMSSeccion>());
		}

		cursor.close();

		return resultado;
	}

	/**
	 * For example, if ids 3 and 5 are sent and rows 3, 5 and 7 are stored, only 7 is deleted; an
	 * empty list deletes every course.
	 */
	public static void deleteAllCoursesNotExists(List<LMSCourse> courses, SQLiteDatabase db) {
		ArrayList<Integer> idCourses = new ArrayList<Integer>();
		int x = 0;

		for (x = 0; x < courses.size(); x++) {
			idCourses.add(courses.get(x).getIdCourse());
		}

		List<LMSCourse> coursesBBDD = CourseDAO.getAllCourses(db);
		for (x = 0; x < coursesBBDD.size(); x++) {
			int idcourseBBDD = coursesBBDD.get(x).getIdCourse().intValue();
			// The int is boxed to an Integer and compared with equals, so contains matches by
			// value.
			if (!idCourses.contains(idcourseBBDD) ) {
				deleteCourse(idcourseBBDD, db);
			}
		}
	}

	private static void deleteCourse(int id, SQLiteDatabase db) {
		// Only the course row is removed here; its sections and grade rows are not touched.
		db.delete(TABLE_NAME, "id=" + id, null);
	}
}
