/*
 * Mutable serializable schedule entry holding an id, the poster's id and name, the planned time,
 * content and an int rank.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A schedule of the older schedule screens. planTime is "yyyy-MM-dd HH:mm"; rank 1 is urgent.
 */
public class ScheduleTableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String posterId;
	private String posterName;
	/**
	 * planTime is held as text, so it must be parsed with the documented pattern before time
	 * arithmetic. Zero-padded values in that pattern also sort correctly as plain strings, because
	 * each part has a fixed width.
	 */
	private String planTime;
	private String content;
	/**
	 * rank defaults to 0 when unset, so a new entry is not marked urgent.
	 */
	private int rank;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
