/*
 * Mutable serializable row for one received notice. It holds the owner, message id, sender name,
 * post and receive times, title, content, an image list and a read flag.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * A received notice, stored in xxy_messages under objectid (the owning user). readStatus 0 is unread.
 */
public class NotificationTableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectid;
	private String messageId;
	private String postName;
	/**
	 * postTime and receiveTime are unparsed text, and this class enforces no format on them.
	 */
	private String postTime;
	private String title;
	private String content;
	private String receiveTime;
	/**
	 * The list is stored and returned by reference with no copy. It is null, not empty, until set,
	 * so callers iterating it must check for null.
	 */
	private List<String> imageList;
	/**
	 * As an int, readStatus defaults to 0, so a freshly built instance counts as unread until
	 * setReadStatus gives it another value.
	 */
	private int readStatus;

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
}
