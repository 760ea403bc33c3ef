/*
 * Serializable entry pairing a user's id, name and picture with the time that user read the item,
 * all held as plain strings.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * One reader of a meeting summary.
 */
public class OAMeetLookUserModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String userImage;
	/**
	 * Null until set; the class neither parses nor validates it.
	 */
	private String readDate;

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

	public String getReadDate() {
		return readDate;
	}

	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}
}
