package com.altevel.restful.msg.lms;

import com.altevel.msg.commons.Respuesta;

import java.util.List;

/**
 * Response with the subscribed LMS courses. The list stays null unless it is set.
 */
public class RespuestaLMS extends Respuesta {

	/**
	 * Lista con los cursos de subscritos en Moodle
	 */
	List<LMSCourse> courses;

	public List<LMSCourse> getCourses() {
		return courses;
	}

	public void setCourses(List<LMSCourse> courses) {
		this.courses = courses;
	}

}
