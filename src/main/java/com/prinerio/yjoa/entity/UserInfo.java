/*
 * A plain serializable holder for the login reply's fields, each reached only through its own
 * getter and setter with no checks or conversion. Values are only stored and returned, so a setter
 * replaces whatever was there and a getter returns null for any String field never set.
 * Implementing Serializable lets the whole object go through Java serialization, which also
 * requires the DepartmentTeacher list and its elements to be serializable.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user: the login reply, stored as the one row of xxy_userinfo. status 0 is a
 * successful login. The teacher app's UserInfo adds roleList.
 */
public class UserInfo implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable after compatible changes such as adding a
	 * field; the new field then reads as its default, null or 0.
	 */
	private static final long serialVersionUID = 1L;

	private String webUserId;
	private String name;
	private String nickName;
	private String openFireName;
	private String schoolName;
	private String ownerId;
	private String isMainParent;
	private String ownerType;
	private String userType;
	private String telephone;
	private String position;
	private String headUrl;
	private String appId;
	private String tokenId;
	private String schoolYear;
	private String schoolTermCode;
	private String schoolLogoUrl;
	/**
	 * An int, so it is 0 on a new object before setStatus runs, the same value that marks a
	 * successful login; a reader cannot tell unset from success.
	 */
	private int status;
	/**
	 * Holds DepartmentTeacher objects, not id strings, and stays null until setDepartmentIds is
	 * called.
	 */
	private List<DepartmentTeacher> departmentIds;

	public String getWebUserId() {
		return webUserId;
	}

	public void setWebUserId(String webUserId) {
		this.webUserId = webUserId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOpenFireName() {
		return openFireName;
	}

	public void setOpenFireName(String openFireName) {
		this.openFireName = openFireName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getIsMainParent() {
		return isMainParent;
	}

	public void setIsMainParent(String isMainParent) {
		this.isMainParent = isMainParent;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getSchoolYear() {
		return schoolYear;
	}

	public void setSchoolYear(String schoolYear) {
		this.schoolYear = schoolYear;
	}

	public String getSchoolTermCode() {
		return schoolTermCode;
	}

	public void setSchoolTermCode(String schoolTermCode) {
		this.schoolTermCode = schoolTermCode;
	}

	public String getSchoolLogoUrl() {
		return schoolLogoUrl;
	}

	public void setSchoolLogoUrl(String schoolLogoUrl) {
		this.schoolLogoUrl = schoolLogoUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<DepartmentTeacher> getDepartmentIds() {
		return departmentIds;
	}

	public void setDepartmentIds(List<DepartmentTeacher> departmentIds) {
		// Stores the caller's list reference itself, so later changes to that list show through
		// getDepartmentIds.
		this.departmentIds = departmentIds;
	}
}
