package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A role of the user, e.g. code "CLASS_MASTER", name "班主任".
 */
public class RoleModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
