/*
 * Serializable upload body pairing one user id with that user's list of question answers; the list
 * reference is stored and returned as given, not copied, and stays null rather than empty when
 * unset.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * The answers of an exam as uploaded.
 */
public class UploadExamAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private List<QuestionAnswer> questions;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<QuestionAnswer> getQuestions() {
		return questions;
	}

	public void setQuestions(List<QuestionAnswer> questions) {
		this.questions = questions;
	}
}
