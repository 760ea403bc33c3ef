/*
 * Serializable record tying a student id, name and avatar address to a class id, held as strings
 * through unchecked getters and setters; any field stays null until its setter is called.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A student of a class, stored in xxy_class_student.
 */
public class Student implements Serializable {

	/**
	 * Fixed serial version, so instances written out with this field set read back.
	 */
	private static final long serialVersionUID = 1L;

	private String teamId;
	private String studentId;
	private String studentName;
	private String headUrl;

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
