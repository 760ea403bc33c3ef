/*
 * Serializable contact row that holds department fields (dep_id, dep_name), a type marker, and
 * personal fields such as ids, names, phone numbers, picture, position and sex. The class enforces
 * nothing, so which fields are filled for a given row depends entirely on the caller. Every field
 * is a String, set and read through accessors with no checks.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * An OA contact, stored in xxy_oa_contacts under objectid (the owning user). type is "department_type"
 * for a department row and "people_type" for a person.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectid;
	private String dep_id;
	private String dep_name;
	private String type;
	/**
	 * user_id and teacher_id are two distinct identifiers kept side by side, and nothing here
	 * links them or derives one from the other.
	 */
	private String user_id;
	private String teacher_id;
	/**
	 * name and username are separate fields that may hold different values, and neither is filled
	 * from the other.
	 */
	private String name;
	private String username;
	/**
	 * mobile and telephone are both free text, so no number format is checked.
	 */
	private String mobile;
	private String telephone;
	private String picture;
	private String position;
	/**
	 * Stored as a String, with no fixed set of values checked here.
	 */
	private String sex;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
