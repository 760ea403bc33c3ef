/*
 * Serializable record of one answer a user gave on a paper: which user, paper and question, the
 * question type, the given and correct answers, and where the question sits. Beside its own id and
 * type it carries a parent id and parent type and two int indexes; plain accessors store and
 * return each field unchecked.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * The user's answer to one question of a paper.
 */
public class TikuUserAnswerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String paperId;
	private String questionId;
	private String questionType;
	private String parentId;
	private String parentType;
	private String correctAnswer;
	/**
	 * The correct answer is kept twice, as text and as an index string; nothing here checks that
	 * the two agree.
	 */
	private String correctAnswerIndex;
	private String userAnswer;
	/**
	 * Both indexes are ints defaulting to 0 when unset, so an unset index reads the same as index
	 * 0.
	 */
	private int questionIndex;
	private int parentIndex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public String getCorrectAnswerIndex() {
		return correctAnswerIndex;
	}

	public void setCorrectAnswerIndex(String correctAnswerIndex) {
		this.correctAnswerIndex = correctAnswerIndex;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	public int getParentIndex() {
		return parentIndex;
	}

	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}
}
