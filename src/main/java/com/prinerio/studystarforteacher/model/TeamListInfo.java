/*
 * Serializable row of the per-class statistics: the class id and name and three member counts, all
 * stored as strings by plain accessors.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * One class of a grade in the parent statistics.
 */
public class TeamListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String teamId;
	private String teamName;
	/**
	 * Counts are strings, so any sum or comparison needs parsing first, and a null or non-numeric
	 * value fails there, not here.
	 */
	private String studentMemberCount;
	private String studentActivateMemberCount;
	/**
	 * The total is stored as given, not computed from the activated and deactivated counts.
	 */
	private String studentDeactivationMemberCount;

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getStudentMemberCount() {
		return studentMemberCount;
	}

	public void setStudentMemberCount(String studentMemberCount) {
		this.studentMemberCount = studentMemberCount;
	}

	public String getStudentActivateMemberCount() {
		return studentActivateMemberCount;
	}

	public void setStudentActivateMemberCount(String studentActivateMemberCount) {
		this.studentActivateMemberCount = studentActivateMemberCount;
	}

	public String getStudentDeactivationMemberCount() {
		return studentDeactivationMemberCount;
	}

	public void setStudentDeactivationMemberCount(String studentDeactivationMemberCount) {
		this.studentDeactivationMemberCount = studentDeactivationMemberCount;
	}
}
