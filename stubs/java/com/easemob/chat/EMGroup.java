/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): a chat group
 * this user has sent to or received from; the server fans its messages out to the members.
 */
package com.easemob.chat;

public class EMGroup {
	private final String groupId;

	public EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupId;
	}
}
