/*
 * Links a teacher to one team through a team id, a team name, the teacher's position and a numeric
 * teamNum. It is Serializable, so it can be stored or passed as one object.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

public class TeamTeacherRelationships implements Serializable {
	
	private String teamId;

	private String teamName;

	private String teacherPosition;

	private int teamNum;

	public TeamTeacherRelationships(){
		super();
	}
	
	/**
	 * teamNum is not among the arguments, so it stays 0 until setTeamNum is called. The
	 * no-argument constructor leaves every string null.
	 */
	public TeamTeacherRelationships(String teamId, String teamName,
			String teacherPosition) {
		super();
		this.teamId = teamId;
		this.teamName = teamName;
		this.teacherPosition = teacherPosition;
	}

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

	public String getTeacherPosition() {
		return teacherPosition;
	}

	public void setTeacherPosition(String teacherPosition) {
		this.teacherPosition = teacherPosition;
	}

	public int getTeamNum() {
		return teamNum;
	}

	public void setTeamNum(int teamNum) {
		this.teamNum = teamNum;
	}
}
