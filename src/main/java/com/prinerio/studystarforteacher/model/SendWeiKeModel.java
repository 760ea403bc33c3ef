/*
 * Serializable carrier of a send request: the lesson ids, a title, the receiver and a receive
 * type, all kept as strings by bare getters and setters that store whatever they are given.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * 微课 as sent to the server: objectId holds the comma-joined lesson ids.
 */
public class SendWeiKeModel implements Serializable {

	/**
	 * Fixed serial version keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String objectId;
	private String title;
	private String receiverId;
	private String reviceType;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getReviceType() {
		return reviceType;
	}

	public void setReviceType(String reviceType) {
		this.reviceType = reviceType;
	}
}
