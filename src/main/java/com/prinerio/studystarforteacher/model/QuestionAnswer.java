/*
 * Serializable answer record keyed by question id.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * One answer of an uploaded exam.
 */
public class QuestionAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String questionId;
	/**
	 * userAnswer is a list, so one question can carry several chosen answers, for example ["A",
	 * "C"]. It is null until set.
	 */
	private List<String> userAnswer;
	/**
	 * correct is an int flag that defaults to 0 when never set.
	 */
	private int correct;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public List<String> getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(List<String> userAnswer) {
		this.userAnswer = userAnswer;
	}

	public int getCorrect() {
		return correct;
	}

	public void setCorrect(int correct) {
		this.correct = correct;
	}
}
