/*
 * Serializable entry for one meeting participant, holding the receiver's id, display name and
 * picture as strings.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * One participant of a meeting.
 */
public class OAMeetPeople implements Serializable {

	private static final long serialVersionUID = 1L;

	private String receiverId;
	private String receiverName;
	/**
	 * Kept as a String with no format check, and null until its setter is called, like the other
	 * two fields.
	 */
	private String receiverPicture;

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

	public String getReceiverPicture() {
		return receiverPicture;
	}

	public void setReceiverPicture(String receiverPicture) {
		this.receiverPicture = receiverPicture;
	}
}
