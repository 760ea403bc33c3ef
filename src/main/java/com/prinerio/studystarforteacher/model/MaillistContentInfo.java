/*
 * Mutable serializable contact entry for a class. It holds the owner id, the contact's name, chat
 * name, position, phone, type, subject and team, the contact category and a head image URL. Every
 * field starts null, and the setters store what they receive.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A contact of a class, stored in xxy_contacts under objectid (the owning user). contactType is
 * "parent", "student", "teacher" or "allteacher"; openFireName is the chat name.
 */
public class MaillistContentInfo implements Serializable {

	/**
	 * Stream version id. It must match for stored copies to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String objectid;
	private String name;
	private String openFireName;
	private String position;
	/**
	 * phoneNumber is free text with no format check here, so leading zeros or a "+" prefix are
	 * kept exactly as entered.
	 */
	private String phoneNumber;
	/**
	 * type and contactType are separate fields, and nothing in this class keeps them in step. A
	 * filter on the contact category described above must therefore read contactType, not type.
	 */
	private String type;
	private String subjectName;
	private String teamId;
	private String teamName;
	private String contactType;
	private String headUrl;

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpenFireName() {
		return openFireName;
	}

	public void setOpenFireName(String openFireName) {
		this.openFireName = openFireName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
