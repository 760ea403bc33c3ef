/*
 * Mutable serializable row for an exam notice the user has sent. It holds poster, message id, post
 * time, title, subject, exam type and date, team, receiver id and name, and content.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A sent exam notice, stored in xxy_send_exam under objectid (the poster).
 */
public class SendExamTableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectid;
	private String postName;
	private String messageId;
	private String postTime;
	private String title;
	private String subjectName;
	/**
	 * examType and examDate are free text, and no value list or date format is checked here.
	 */
	private String examType;
	/**
	 * Because examDate is a String, comparing two exams by date needs parsing unless every writer
	 * uses one fixed-width pattern.
	 */
	private String examDate;
	private String teamId;
	/**
	 * receiverId and receiverName are single strings and there is no receiverType field, unlike
	 * the Homework payload. This row alone therefore does not record whether the whole class or
	 * chosen students received the notice.
	 */
	private String receiverId;
	private String receiverName;
	private String content;

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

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

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public String getExamDate() {
		return examDate;
	}

	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
