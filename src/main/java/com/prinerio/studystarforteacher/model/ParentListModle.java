/*
 * Same fields and accessors as ParentDateModel: a team id, a team name and its MaillistContentInfo
 * list. The list comes back as the same object that was set, or null before any set.
 */
package com.prinerio.studystarforteacher.model;

import java.util.List;

public class ParentListModle {
	private String teamId;

	private String teamName;

	private List<MaillistContentInfo> parentList;

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public List<MaillistContentInfo> getParentList() {
		return parentList;
	}

	public void setParentList(List<MaillistContentInfo> parentList) {
		this.parentList = parentList;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

}
