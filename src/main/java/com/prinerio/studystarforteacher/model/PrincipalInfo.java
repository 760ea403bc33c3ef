/*
 * School-wide member summary holding total, activated and not-activated counts for parents and for
 * teachers, plus a school member count. Each is a string with a plain getter and setter.
 */
package com.prinerio.studystarforteacher.model;

public class PrincipalInfo {
	/**
	 * Each count is stored exactly as set, with no parsing or validation. A missing value reads
	 * back as null, and an empty or non-numeric string is kept as is, so callers that add or
	 * compare counts must parse them.
	 */
	private String parentActivateMemberCount;// 家长激活人数
	private String parentDeactivationMemberCount;// 家长未激活人数
	private String parentMemberCount;// 家长人数
	private String schoolMemberCount;// 学生人数
	private String teacherActivateMemberCount;// 老师激活人数
	private String teacherDeactivationMemberCount;// 老师未激活人数
	/**
	 * The activated, not-activated and total counts are separate fields; the class derives none of
	 * them from the others.
	 */
	private String teacherMemberCount;// 老师人数

	public String getParentDeactivationMemberCount() {
		return parentDeactivationMemberCount;
	}

	public void setParentDeactivationMemberCount(
			String parentDeactivationMemberCount) {
		this.parentDeactivationMemberCount = parentDeactivationMemberCount;
	}

	public String getTeacherActivateMemberCount() {
		return teacherActivateMemberCount;
	}

	public void setTeacherActivateMemberCount(String teacherActivateMemberCount) {
		this.teacherActivateMemberCount = teacherActivateMemberCount;
	}

	public String getTeacherMemberCount() {
		return teacherMemberCount;
	}

	public void setTeacherMemberCount(String teacherMemberCount) {
		this.teacherMemberCount = teacherMemberCount;
	}

	public String getParentActivateMemberCount() {
		return parentActivateMemberCount;
	}

	public void setParentActivateMemberCount(String parentActivateMemberCount) {
		this.parentActivateMemberCount = parentActivateMemberCount;
	}

	public String getSchoolMemberCount() {
		return schoolMemberCount;
	}

	public void setSchoolMemberCount(String schoolMemberCount) {
		this.schoolMemberCount = schoolMemberCount;
	}

	public String getParentMemberCount() {
		return parentMemberCount;
	}

	public void setParentMemberCount(String parentMemberCount) {
		this.parentMemberCount = parentMemberCount;
	}

	public String getTeacherDeactivationMemberCount() {
		return teacherDeactivationMemberCount;
	}

	public void setTeacherDeactivationMemberCount(
			String teacherDeactivationMemberCount) {
		this.teacherDeactivationMemberCount = teacherDeactivationMemberCount;
	}
}
