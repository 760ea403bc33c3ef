/*
 * Serializable record of one comment: its id, the commenter's name and avatar address, the text
 * and the time, all strings set and read through plain accessors with no checks.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A comment on a paper.
 */
public class TSqComments implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectId;
	private String posterName;
	private String content;
	/**
	 * The time stays a raw string; nothing here parses it, so comparing or sorting by time needs
	 * parsing elsewhere.
	 */
	private String commentTime;
	private String headUrl;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
