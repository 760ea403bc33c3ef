/*
 * Holds the class ring background reply as two strings with getters and setters; both are null
 * until set.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * The class ring background; status "0" means backgroundImg is set.
 */
public class CircleBackGroundInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The status is text, so it has to be tested with a string comparison such as
	 * "0".equals(status).
	 */
	private String status;
	private String backgroundImg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}
}
