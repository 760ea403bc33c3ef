/*
 * Pairs a department id and name with its teachers as TeacherListModel entries. All three fields
 * stay null until set, and the setter keeps the list reference it is given.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * A department with its teachers (principal's contacts).
 */
public class ContancAllSchoolModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String deptName;
	private List<TeacherListModel> teacherList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public List<TeacherListModel> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherListModel> teacherList) {
		this.teacherList = teacherList;
	}
}
