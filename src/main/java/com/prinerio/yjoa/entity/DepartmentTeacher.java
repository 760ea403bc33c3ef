/*
 * Serializable bean for one department entry, holding an id, a name and a deletion marker as plain
 * strings that are set and read through accessors without validation.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * One department of the logged-in user (UserInfo.departmentIds).
 */
public class DepartmentTeacher implements Serializable {

	private static final long serialVersionUID = 1L;

	private String departmentId;
	private String departmentName;
	/**
	 * Kept as a String rather than a boolean, so callers compare text values, and it is null until
	 * set.
	 */
	private String isDeleted;

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}
}
