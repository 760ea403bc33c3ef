/*
 * Per-grade statistics record holding a grade name, a stage, three member counts and the grade's
 * TeamListInfo list. All are filled and read through setters and getters with no checks.
 */
package com.prinerio.studystarforteacher.model;

import java.util.List;

public class ParentStatisticsList {
	private String gradeName;// 年级名
	private String stage;// 学段
	/**
	 * Counts are kept as strings and set one at a time. Nothing here derives the total from the
	 * activated and not-activated counts or checks that they add up, so any caller computing with
	 * them must parse each value.
	 */
	private String studentActivateMemberCount;// 激活人数
	private String studentDeactivationMemberCount;// 未激活人数
	private String studentMemberCount;// 总人数
	private List<TeamListInfo> teamList;// 班级

	public String getStudentDeactivationMemberCount() {
		return studentDeactivationMemberCount;
	}

	public void setStudentDeactivationMemberCount(
			String studentDeactivationMemberCount) {
		this.studentDeactivationMemberCount = studentDeactivationMemberCount;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getStudentMemberCount() {
		return studentMemberCount;
	}

	public void setStudentMemberCount(String studentMemberCount) {
		this.studentMemberCount = studentMemberCount;
	}

	public List<TeamListInfo> getTeamList() {
		return teamList;
	}

	public void setTeamList(List<TeamListInfo> teamList) {
		this.teamList = teamList;
	}

	public String getStudentActivateMemberCount() {
		return studentActivateMemberCount;
	}

	public void setStudentActivateMemberCount(
			String studentActivateMemberCount) {
		this.studentActivateMemberCount = studentActivateMemberCount;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

}
