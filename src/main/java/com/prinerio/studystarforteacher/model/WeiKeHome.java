/*
 * Serializable record of one lesson video: its name, the menu entry it belongs to, the video and
 * thumbnail addresses, its total time, and the subject, publish, grade and volume codes that place
 * it in a textbook. Each field is a string set and read by a plain accessor.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A micro-lesson video of the textbook directory.
 */
public class WeiKeHome implements Serializable {

	private static final long serialVersionUID = 1L;

	private String videoName;
	private String menuId;
	private String menuName;
	private String httpUrl;
	private String thumbnailUrl;
	/**
	 * Total time stays the raw string it was given, so any display or arithmetic on it needs
	 * parsing elsewhere.
	 */
	private String totalTime;
	/**
	 * The four codes are separate strings with no check that they form a valid combination.
	 */
	private String subjectCode;
	private String publishCode;
	private String gradeCode;
	private String volumeCode;

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getPublishCode() {
		return publishCode;
	}

	public void setPublishCode(String publishCode) {
		this.publishCode = publishCode;
	}

	public String getGradeCode() {
		return gradeCode;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public String getVolumeCode() {
		return volumeCode;
	}

	public void setVolumeCode(String volumeCode) {
		this.volumeCode = volumeCode;
	}
}
