/*
 * Serializable contact entry for one teacher: id, name, user name, avatar address, mobile number
 * and position, each a string stored and returned as is by its accessor.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A teacher of a department (principal's contacts).
 */
public class TeacherListModel implements Serializable {

	/**
	 * Fixed serial version keeps serialized entries readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * name and userName are separate fields; neither is derived from or checked against the other.
	 */
	private String userName;
	private String headUrl;
	private String mobile;
	private String position;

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
