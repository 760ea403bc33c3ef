/*
 * Serializable record of one message posted on a meeting, tying a meetingId to the posting user's
 * id, name and picture, together with the text and the creation time.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * One comment (沟通) on a meeting.
 */
public class OAMeetInfoGtMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Links this entry to its meeting by id only; no meeting object is held, so callers look the
	 * meeting up separately.
	 */
	private String meetingId;
	private String userId;
	private String userName;
	private String userImage;
	private String content;
	/**
	 * Kept as a String in whatever format was supplied, and not parsed here.
	 */
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
