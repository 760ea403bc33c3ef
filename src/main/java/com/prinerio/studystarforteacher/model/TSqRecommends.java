/*
 * Serializable record of one recommendation: the recommender's id, name, avatar and school, the
 * text, the post time and a star count, set and read through plain accessors.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A recommendation of a paper; rank is its stars.
 */
public class TSqRecommends implements Serializable {

	/**
	 * Fixed serial version keeps stored copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String objectId;
	private String posterId;
	private String posterName;
	private String headUrl;
	private String content;
	private String postTime;
	private String schoolName;
	/**
	 * The only numeric field; as an int it defaults to 0 when never set, so an unrated
	 * recommendation reads the same as one rated zero.
	 */
	private int rank;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
