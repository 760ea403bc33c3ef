/*
 * Holds one textbook version as an id and a display name, both strings, with a fixed
 * serialVersionUID so its serialized form stays readable after field changes.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * One textbook version of the lesson settings.
 */
public class BookVersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bookVersionId;
	private String bookVersionName;

	public String getBookVersionId() {
		return bookVersionId;
	}

	public void setBookVersionId(String bookVersionId) {
		this.bookVersionId = bookVersionId;
	}

	public String getBookVersionName() {
		return bookVersionName;
	}

	public void setBookVersionName(String bookVersionName) {
		this.bookVersionName = bookVersionName;
	}
}
