/*
 * Serializable grouping of a department's id and name with the list of User objects in it, each
 * reached through a plain getter and setter.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A department with its members.
 */
public class OAContactsMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectid;
	private String dep_id;
	private String dep_name;
	private List<User> users;

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getDep_id() {
		return dep_id;
	}

	public void setDep_id(String dep_id) {
		this.dep_id = dep_id;
	}

	public String getDep_name() {
		return dep_name;
	}

	public void setDep_name(String dep_name) {
		this.dep_name = dep_name;
	}

	public List<User> getUsers() {
		return users;
	}

	/**
	 * Stores the caller's list reference directly, with no copy and no null check, so later
	 * changes to that list show through getUsers.
	 */
	public void setUsers(List<User> users) {
		this.users = users;
	}
}
