/*
 * A plain holder for one member record. Every field is a string with a getter and a setter, and
 * each stays null until set.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A member of a chat group, stored in xxy_gourps.
 */
public class CircleUsersInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String circleId;
	private String userId;
	/**
	 * The role is a code string kept exactly as received; nothing here checks it against a list of
	 * values.
	 */
	private String roleCode;
	/**
	 * Join and leave dates are text in whatever form they arrived; nothing here parses or orders
	 * them.
	 */
	private String joinDate;
	private String leaveDate;
	private String status;
	/**
	 * The admin flag and the status are strings too, so they are compared as text and not as a
	 * boolean or a number.
	 */
	private String isAdmin;
	private String name;
	private String headUrl;
	private String key;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public void setLeaveDate(String leaveDate) {
		this.leaveDate = leaveDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
