/*
 * Serializable release record: the version string, its description and the address of the package
 * to download, each stored and returned as is.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * The newest app version, pushed and stored in xxy_version.
 */
public class UpdateFirmware implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The version is an opaque string; nothing here compares versions, so ordering them needs
	 * parsing elsewhere.
	 */
	private String version;
	private String describe;
	private String apkUrl;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
}
