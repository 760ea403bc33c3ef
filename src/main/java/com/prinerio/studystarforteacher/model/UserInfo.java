package com.prinerio.studystarforteacher.model;

import java.util.List;

/**
 * The logged-in user: the login reply, stored as the one row of xxy_userinfo, which the office
 * module reads back as its own UserInfo. roleList holds the user's roles, e.g. "CLASS_MASTER".
 */
public class UserInfo extends com.prinerio.yjoa.entity.UserInfo {

	private static final long serialVersionUID = 1L;

	private List<RoleModel> roleList;

	public List<RoleModel> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<RoleModel> roleList) {
		this.roleList = roleList;
	}
}
