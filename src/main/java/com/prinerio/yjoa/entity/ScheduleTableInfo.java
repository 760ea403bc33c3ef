/*
 * Serializable schedule entry with an owner, its own id, a poster name, planned start and finish
 * times and content, each a String set and read through accessors.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * An OA schedule, stored in xxy_schedules under objectId, the owning user. Times are "yyyy-MM-dd HH:mm".
 */
public class ScheduleTableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectId;
	private String id;
	private String posterName;
	/**
	 * Neither time is parsed, and nothing checks that planFinishTime comes after planStartTime.
	 * Because every value in the fixed-width format has the same length, plain string comparison
	 * follows chronological order.
	 */
	private String planStartTime;
	private String planFinishTime;
	private String content;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getPlanStartTime() {
		return planStartTime;
	}

	public void setPlanStartTime(String planStartTime) {
		this.planStartTime = planStartTime;
	}

	public String getPlanFinishTime() {
		return planFinishTime;
	}

	public void setPlanFinishTime(String planFinishTime) {
		this.planFinishTime = planFinishTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
