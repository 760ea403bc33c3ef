/*
 * Mutable serializable listing entry for a paper. Its strings hold the id, title, poster, school,
 * post time, textbook version, subject, grade, file URL, type and description. Its ints hold the
 * term, answer count, share and favourite flags, likes and rank.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A paper of the paper lists. term 1 is 上册, 2 下册; isShare and isFavorite are 0 or 1.
 */
public class Papers implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectId;
	private String paperTitle;
	private String posterId;
	private String posterName;
	private String schoolName;
	private String postTime;
	private String bookVersion;
	private String subjectName;
	private String gradeName;
	private String fileUrl;
	private String type;
	private String description;
	/**
	 * term defaults to 0, which is neither of the two documented term values, so code that maps
	 * the term must handle 0 as well as 1 and 2.
	 */
	private int term;
	private int answerCount;
	/**
	 * isShare and isFavorite are ints rather than booleans, so tests need a form like isFavorite
	 * == 1. Values other than 0 or 1 pass through the setters unchecked.
	 */
	private int isShare;
	private int isFavorite;
	/**
	 * likes and answerCount are plain ints set from outside, and nothing here increments them. A
	 * local like only shows up if the caller runs setLikes(getLikes() + 1).
	 */
	private int likes;
	/**
	 * rank is an int that defaults to 0 and, unlike the flags, has no documented range.
	 */
	private int rank;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getPaperTitle() {
		return paperTitle;
	}

	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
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

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getBookVersion() {
		return bookVersion;
	}

	public void setBookVersion(String bookVersion) {
		this.bookVersion = bookVersion;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public int getIsShare() {
		return isShare;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
