/*
 * Holds one teacher entry as seven strings: two ids, the name, the chat user name, a head image
 * address and two phone numbers, each null until set.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A teacher of a department in the whole-school contacts; userName is the chat name.
 */
public class ContactAllSchoolBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String name;
	private String userName;
	private String headUrl;
	/**
	 * Mobile and telephone are separate fields, so an entry may carry either one, both or neither.
	 */
	private String mobile;
	private String telephone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
