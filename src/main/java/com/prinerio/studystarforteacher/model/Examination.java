/*
 * Gathers the fields of one exam notice: title and text, exam type, date and subject, the poster,
 * and who receives it. All ten fields are strings with getters and setters, and each is null until
 * set.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * 考试通知 as sent to the server.
 */
public class Examination implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String examType;
	/**
	 * The exam date is plain text, and no format is enforced here.
	 */
	private String examDate;
	private String subjectName;
	/**
	 * The poster is described by an id and a name held separately; nothing here checks that they
	 * belong together.
	 */
	private String posterId;
	private String posterName;
	/**
	 * The receiver is described by three separate fields, a type, an id and a name, and nothing
	 * here checks that they agree with one another.
	 */
	private String receiverType;
	private String receiverId;
	private String receiverName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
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
}
