/*
 * Mutable serializable holder that pairs a grade's id with its display name. Both fields start
 * null and are read and written only through the plain accessors below.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * One grade of the lesson settings.
 */
public class GradeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gradeId;
	private String gradeName;

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
}
