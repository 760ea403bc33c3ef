/*
 * Holds three strings with getters and setters: the user, the kind of data and its version.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * The last synchronised data version of one kind, stored in xxy_data_version.
 */
public class DataVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String objectType;
	/**
	 * The version is kept as a string, so comparing two versions is a text comparison unless a
	 * caller parses them.
	 */
	private String dataVersion;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}
}
