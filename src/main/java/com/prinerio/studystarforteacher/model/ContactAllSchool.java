/*
 * Describes one department: its id, name and school, two count fields, a position, and its
 * teachers as ContactAllSchoolBean entries. Every scalar field is a string, num and memberCount
 * included, so any arithmetic needs parsing first.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * A department of the whole-school contacts, stored in xxy_all_contacts under objectid (the owning user).
 */
public class ContactAllSchool implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * objectid is kept apart from the department id, so the same department can be stored once for
	 * each owning user.
	 */
	private String objectid;
	private String id;
	private String name;
	private String schoolId;
	private String num;
	private String position;
	private String memberCount;
	/**
	 * The setter stores the list reference itself, so later changes to that list also show through
	 * getTeacherList.
	 */
	private List<ContactAllSchoolBean> teacherList;

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public List<ContactAllSchoolBean> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<ContactAllSchoolBean> teacherList) {
		this.teacherList = teacherList;
	}
}
