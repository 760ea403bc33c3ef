/*
 * Holds an id plus the poster's user id and name as three strings that stay null until set;
 * DynamicShariModel keeps a list of these as its likes.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * One like of a class ring post.
 */
public class CircleLikes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String postUserId;
	private String posterName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPostUserId() {
		return postUserId;
	}

	public void setPostUserId(String postUserId) {
		this.postUserId = postUserId;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}
}
