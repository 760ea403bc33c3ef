/*
 * Mutable serializable record of one official document held for a user. It has its own id and
 * message id, title, poster id and name, post time, document type, secrecy rank and content. It
 * also holds read and emergency levels as ints and a list of document URLs.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * 公文, pushed and stored in xxy_document under objectid (the owning user).
 */
public class OfficeDocument implements Serializable {

	/**
	 * Stream version id. Serialized copies carrying a different id will not load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String objectid;
	private String messageId;
	private String title;
	private String posterId;
	private String posterName;
	private String postTime;
	private String docType;
	/**
	 * secretRank is text while emergencyRank is an int, so they are compared differently: the
	 * first by string equality, the second numerically.
	 */
	private String secretRank;
	private String content;
	/**
	 * Both int fields default to 0 when unset, so an unset readStatus or emergencyRank cannot be
	 * told apart from an explicit 0.
	 */
	private int readStatus;
	private int emergencyRank;
	/**
	 * documentUrl is kept by reference and is null until set. As a list, it can hold several URLs
	 * for one document.
	 */
	private List<String> documentUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getSecretRank() {
		return secretRank;
	}

	public void setSecretRank(String secretRank) {
		this.secretRank = secretRank;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getEmergencyRank() {
		return emergencyRank;
	}

	public void setEmergencyRank(int emergencyRank) {
		this.emergencyRank = emergencyRank;
	}

	public List<String> getDocumentUrl() {
		return documentUrl;
	}

	public void setDocumentUrl(List<String> documentUrl) {
		this.documentUrl = documentUrl;
	}
}
