/*
 * Serializable holder for the details of one stored file and its owner, in eight String fields,
 * each read and written through a plain getter and setter with no checks, so null or any text is
 * accepted for every field.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * 描 述：附件实体类 
 */
public class WeiKeBean implements Serializable{

	/**
	 * Fixed serial version, so serialized copies stay readable while the fields stay compatible;
	 * changing it makes copies written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -1560454351167329110L;
	private String id;
	private String ownerId;
	private String ownerType;
	private String fileType;
	private String sourceFilename;
	private String serverUrl;
	/**
	 * The size is kept as text, so callers must parse it before doing any arithmetic.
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
