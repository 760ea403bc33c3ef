/*
 * Serializable record of one teacher's name, creation date and first login time, all raw strings
 * with unchecked accessors.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A teacher of the activation statistics.
 */
public class TeacherInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String create_date;
	/**
	 * Kept as a string with no parsing, so a missing login time arrives as null or as whatever
	 * text was set.
	 */
	private String first_login_time;
	private String name;

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getFirst_login_time() {
		return first_login_time;
	}

	public void setFirst_login_time(String first_login_time) {
		this.first_login_time = first_login_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
