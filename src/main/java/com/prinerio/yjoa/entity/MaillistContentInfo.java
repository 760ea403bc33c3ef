/*
 * Serializable contact entry carrying its own id and name plus the id and name of its group,
 * filled either field by field or all at once through the four-argument constructor.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * 通讯录联系人 of the sample lists in Tools.
 */
public class MaillistContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String groupId;
	private String groupName;

	public MaillistContentInfo() {
	}

	/**
	 * Assigns all four fields in one step, in the parameter order id, name, groupId, groupName.
	 * The no-argument constructor instead leaves them all null.
	 */
	public MaillistContentInfo(String id, String name, String groupId, String groupName) {
		this.id = id;
		this.name = name;
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
