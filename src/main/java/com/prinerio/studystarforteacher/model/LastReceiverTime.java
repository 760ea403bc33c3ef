/*
 * Pairs an object id and a message type with a receiver time, all as strings. Setters store values
 * unchanged, and unset fields read back as null.
 */
package com.prinerio.studystarforteacher.model;

public class LastReceiverTime {
	private String objectid;
	private String messageType;
	private String receiverTime;

	public String getObjectid() {
		return objectid;
	}
	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getReceiverTime() {
		return receiverTime;
	}
	public void setReceiverTime(String receiverTime) {
		this.receiverTime = receiverTime;
	}

}
