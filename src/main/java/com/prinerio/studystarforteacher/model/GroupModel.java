/*
 * Mutable serializable record of one chat group. It holds the group's identifiers and name, the
 * creator's and admin's ids and display names, status, owner and object links, a member count and
 * the member list. Every field starts null, and each setter only stores the value it is given.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * A chat group, stored in xxy_gourp; uuid is the chat service's group id. Its members go to xxy_gourps.
 */
public class GroupModel implements Serializable {

	/**
	 * Fixed stream version id. Java serialization rejects stored or sent copies whose id differs,
	 * so changing it makes old serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String uuid;
	private String name;
	private String createId;
	private String createUserName;
	private String adminId;
	private String adminUserName;
	private String status;
	private String ownerId;
	private String objectId;
	private String objectType;
	/**
	 * memberCount is held as text, so callers must parse it before doing arithmetic. Nothing here
	 * derives it from circleUsers, so the two can disagree unless both are set together.
	 */
	private String memberCount;
	/**
	 * setCircleUsers stores the reference without copying, so later changes to the caller's list
	 * show through getCircleUsers. The list stays null until it is set.
	 */
	private List<CircleUsersInfo> circleUsers;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getAdminUserName() {
		return adminUserName;
	}

	public void setAdminUserName(String adminUserName) {
		this.adminUserName = adminUserName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public List<CircleUsersInfo> getCircleUsers() {
		return circleUsers;
	}

	public void setCircleUsers(List<CircleUsersInfo> circleUsers) {
		this.circleUsers = circleUsers;
	}
}
