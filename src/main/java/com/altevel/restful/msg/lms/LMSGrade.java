/*
 * Serializable grade item that can nest. Each item holds its own value and bounds, course and item
 * ids, consulted and passed flags, and a list of subgrades, so the items form a tree. Numeric
 * setters are overloaded so callers can pass any Number, or an Integer for lastModif, and have it
 * converted to the boxed field type; a Double argument picks the direct overload instead.
 */
package com.altevel.restful.msg.lms;

import java.io.Serializable;
import java.util.List;

public class LMSGrade implements Serializable {
	/**
	 * Explicit serialization version for this class.
	 */
	private static final long serialVersionUID = -1L;
	String name;
	
	Integer gradeId;
	Integer courseId;
	
	Double min;
	Double max;
	Double grade;
	
	/**
	 * Primitive flags, false until they are set.
	 */
	boolean consulted;
	boolean pass;
	
	// Indica el numero de hitos de este curso item a un nivel por debajo que no están consultados
	Integer nextLevelNoConsulted;
	
	
	
	/**
	 * Child grade items one level down; null when no children were set.
	 */
	List<LMSGrade> subgrades;
	
	// Ultima fecha de modificacion
	Long lastModif;
	
	// orden
	Integer order;

	// METODOS PUBLICOS
	public Integer getCourseId() {
		return this.courseId;
	}

	public void setCourseId(final Integer courseId) {
		this.courseId = courseId;
	}

	public Double getGrade() {
		return this.grade;
	}

	/**
	 * Converts through the number's text form: Integer 7 becomes "7" and then 7.0. A null argument
	 * throws NullPointerException.
	 */
	public void setGrade(final Number grade) {
		this.grade = new Double(grade.toString());
	}
	
	public void setGrade(Double grade) {
		this.grade = grade;
	}

	public Integer getGradeId() {
		return this.gradeId;
	}

	public void setGradeId(final Integer gradeId) {
		this.gradeId = gradeId;
	}

	public Long getLastModif() {
		return this.lastModif;
	}

	/**
	 * Widens an Integer by parsing its text, so 1500 becomes 1500L; a null argument throws
	 * NullPointerException.
	 */
	public void setLastModif(final Integer lastModif) {
		this.lastModif = Long.parseLong(lastModif.toString());
	}
	
	public void setLastModif(final Long lastModif) {
		this.lastModif = lastModif;
	}

	public Double getMax() {
		return this.max;
	}

	/**
	 * Uses doubleValue directly, so a Long or Integer bound such as 10 becomes 10.0; a null
	 * argument throws.
	 */
	public void setMax(final Number max) {
		this.max = new Double(max.doubleValue());
	}	
	public void setMax(final Double max) {
		this.max = max;
	}
	
	public Double getMin() {
		return this.min;
	}

	/**
	 * Same conversion as the Number overload of setMax.
	 */
	public void setMin(final Number min) {
		this.min = new Double(min.doubleValue());
	}
	
	public void setMin(final Double min) {
		this.min = min;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public List<LMSGrade> getSubgrades() {
		return subgrades;
	}

	public void setSubgrades(List<LMSGrade> subgrades) {
		this.subgrades = subgrades;
	}

	public boolean isConsulted() {
		return consulted;
	}

	public void setConsulted(boolean consulted) {
		this.consulted = consulted;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public boolean isPass() {
		return pass;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
	}

	public Integer getNextLevelNoConsulted() {
		return nextLevelNoConsulted;
	}

	public void setNextLevelNoConsulted(Integer nextLevelNoConsulted) {
		this.nextLevelNoConsulted = nextLevelNoConsulted;
	}
	
}
