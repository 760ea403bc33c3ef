/*
 * Plain serializable record of one sent micro-lesson message: who posted it, when, under what
 * title, to which class and receiver, and which lessons went with it. Each field is read and
 * written only through its getter and setter, with no checks, so any field stays null until set.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * Sent micro-lessons, stored in xxy_send_weike under objectid (the poster).
 */
public class SendWeiKeInfo implements Serializable {

	/**
	 * Fixed serial version, so stored or passed instances keep deserializing while the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String objectid;
	private String postName;
	private String messageId;
	private String postTime;
	private String title;
	private String teamId;
	private String receiverId;
	private String receiverName;
	/**
	 * Two lesson lists sit side by side, one of plain address strings and one of full lesson
	 * records; nothing here keeps them the same length or order.
	 */
	private List<String> weikeUrlList;
	private List<WeiKeModel> weikeList;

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

	public List<String> getWeikeUrlList() {
		return weikeUrlList;
	}

	public void setWeikeUrlList(List<String> weikeUrlList) {
		this.weikeUrlList = weikeUrlList;
	}

	public List<WeiKeModel> getWeikeList() {
		return weikeList;
	}

	public void setWeikeList(List<WeiKeModel> weikeList) {
		this.weikeList = weikeList;
	}
}
