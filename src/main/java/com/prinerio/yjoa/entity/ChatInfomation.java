/*
 * Mutable serializable holder for one chat record, where each field is read and written only
 * through its plain getter and setter. No value is checked or converted, so any value, null
 * included, is kept exactly as given.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * 一条聊天记录, the columns of table chatinfo.
 */
public class ChatInfomation implements Serializable {

	/**
	 * Fixed at 1 so the serialized form keeps the same version id. If this value changes,
	 * previously serialized instances no longer deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String fid;
	private String friendName;
	private String content;
	private String type;
	private String date;
	/**
	 * Both int flags start at 0 when never set, while every String field starts as null.
	 */
	private int sendOrRead;
	private int isRead;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getSendOrRead() {
		return sendOrRead;
	}

	public void setSendOrRead(int sendOrRead) {
		this.sendOrRead = sendOrRead;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
