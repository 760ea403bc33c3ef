/*
 * Describes one stored file by id, owner, file type, source filename, server URL, size and a
 * creation date, all strings. It is Serializable, so instances can be written out and read back.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

public class WeiKeBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after recompiling, as
	 * long as the field layout stays compatible. Changing this number makes old data fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -1560454351167329110L;
	private String id;
	private String ownerId;
	private String ownerType;
	private String fileType;
	private String sourceFilename;
	private String serverUrl;
	/**
	 * The file size is text, so any numeric use needs parsing.
	 */
	private String fileSize;
	private String idcreateDate;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getOwnerType() {
		return ownerType;
	}
	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getSourceFilename() {
		return sourceFilename;
	}
	public void setSourceFilename(String sourceFilename) {
		this.sourceFilename = sourceFilename;
	}
	public String getServerUrl() {
		return serverUrl;
	}
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getIdcreateDate() {
		return idcreateDate;
	}
	public void setIdcreateDate(String idcreateDate) {
		this.idcreateDate = idcreateDate;
	}

}
