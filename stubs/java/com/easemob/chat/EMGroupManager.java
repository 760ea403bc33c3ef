/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): the chat groups
 * known on this device, i.e. those a group message was sent to or received from since login.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMGroupManager {
	private static EMGroupManager instance;
	private final Hashtable<String, EMGroup> groups = new Hashtable<String, EMGroup>();

	public static synchronized EMGroupManager getInstance() {
		if (instance == null) {
			instance = new EMGroupManager();
		}
		return instance;
	}

	public List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	public EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	void addGroup(String groupId) {
		if (groupId != null && !groups.containsKey(groupId)) {
			groups.put(groupId, new EMGroup(groupId));
		}
	}

	void clear() {
		groups.clear();
	}
}
