/*
 * Serializable tree node for one question: text fields for its content, the stored and correct
 * answers, explanation and knowledge, plus subject, grade, publish, volume, unit and section codes
 * and three int fields. questionsList holds children of this same type, so a question can nest
 * sub-questions to any depth, while answerList and correctAnswerList hold answers as separate
 * string entries next to the single-string forms. Every accessor only stores or returns its field.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question of a paper; a complex question holds its sub-questions in questionsList.
 */
public class TiKuContentEntity implements Serializable {

	/**
	 * Fixed serial version; the nested list of this same type is serialized along with the node,
	 * so each sub-question is written out with its parent.
	 */
	private static final long serialVersionUID = 1L;

	private String questionId;
	private String type;
	private String content;
	/**
	 * questions is a single string beside questionsList; nothing here fills one from the other, so
	 * code that reads sub-questions must know which form was set.
	 */
	private String questions;
	private String answer;
	private String correctAnswer;
	private String explanation;
	private String knowledge;
	private String collect;
	private String createTime;
	private String gradeCode;
	private String publishCode;
	private String sectionCode;
	private String subjectCode;
	private String unitCode;
	private String volumeCode;
	/**
	 * The three int fields default to 0 when never set, which reads the same as a real 0.
	 */
	private int noteType;
	private int difficulity;
	private int pos;
	/**
	 * The setter keeps the very list it was given, so later changes to that list show through this
	 * entity.
	 */
	private ArrayList<String> answerList;
	private ArrayList<String> correctAnswerList;
	/**
	 * Each element is another question with its own questionsList, which stays null until set, so
	 * code walking the tree must check for null at each level.
	 */
	private ArrayList<TiKuContentEntity> questionsList;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuestions() {
		return questions;
	}

	public void setQuestions(String questions) {
		this.questions = questions;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGradeCode() {
		return gradeCode;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public String getPublishCode() {
		return publishCode;
	}

	public void setPublishCode(String publishCode) {
		this.publishCode = publishCode;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getVolumeCode() {
		return volumeCode;
	}

	public void setVolumeCode(String volumeCode) {
		this.volumeCode = volumeCode;
	}

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public int getDifficulity() {
		return difficulity;
	}

	public void setDifficulity(int difficulity) {
		this.difficulity = difficulity;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public ArrayList<String> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(ArrayList<String> answerList) {
		this.answerList = answerList;
	}

	public ArrayList<String> getCorrectAnswerList() {
		return correctAnswerList;
	}

	public void setCorrectAnswerList(ArrayList<String> correctAnswerList) {
		this.correctAnswerList = correctAnswerList;
	}

	public ArrayList<TiKuContentEntity> getQuestionsList() {
		return questionsList;
	}

	public void setQuestionsList(ArrayList<TiKuContentEntity> questionsList) {
		this.questionsList = questionsList;
	}
}
