/*
 * Mutable serializable payload for a homework post. It carries title, subject and content, the
 * poster's id and name, the receiver type, id and name, and the team and school ids. Fields start
 * null, and the setters store values unchanged.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * 作业 as sent to the server. receiverType "5" is the whole class, "6" selected students.
 */
public class Homework implements Serializable {

	/**
	 * Serialization version id. Keeping it at 1L lets already serialized instances load after
	 * compatible changes such as added fields, while changing it makes them fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String subjectName;
	private String content;
	private String posterId;
	private String posterName;
	/**
	 * receiverType is a String, so checks against "5" or "6" need equals rather than ==. A null
	 * value matches neither case.
	 */
	private String receiverType;
	private String receiverId;
	private String receiverName;
	private String teamId;
	private String schoolId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPosterId() {
		return posterId;
	}

	public void setPosterId(String posterId) {
		this.posterId = posterId;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
}
