/*
 * Serializable description of a meeting for list display, covering id, name, number, address,
 * start and finish time, creation date, poster id, name and picture, and content. Every field is a
 * String accessed only through its getter and setter, so the stated time format is not enforced,
 * and any text or null is stored as given.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * A meeting of the meeting lists. Times are "yyyy-MM-dd HH:mm".
 */
public class OAMeetMyXgModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String meetingName;
	/**
	 * Shares its other fields with OAMeetHXModel, which lacks posterImg but adds objectId and
	 * readStatus.
	 */
	private String meeting_num;
	private String address;
	/**
	 * Because the times are strings, sorting or comparing meetings by them works lexically. That
	 * matches chronological order only for values that follow the fixed-width format exactly.
	 */
	private String startTime;
	private String finishTime;
	private String createDate;
	private String posterId;
	private String posterName;
	private String posterImg;
	private String meetingContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMeetingName() {
		return meetingName;
	}

	public void setMeetingName(String meetingName) {
		this.meetingName = meetingName;
	}

	public String getMeeting_num() {
		return meeting_num;
	}

	public void setMeeting_num(String meeting_num) {
		this.meeting_num = meeting_num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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

	public String getPosterImg() {
		return posterImg;
	}

	public void setPosterImg(String posterImg) {
		this.posterImg = posterImg;
	}

	public String getMeetingContent() {
		return meetingContent;
	}

	public void setMeetingContent(String meetingContent) {
		this.meetingContent = meetingContent;
	}
}
