/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): the messages
 * exchanged with one user or in one group, kept in memory, with the count of unread received
 * messages.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String username;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	public EMConversation(String username, boolean group) {
		this.username = username;
		this.group = group;
	}

	public String getUserName() {
		return username;
	}

	public boolean isGroup() {
		return group;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return messages;
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getMessage(int position) {
		return messages.get(position);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(msgId)) {
				return m;
			}
		}
		return null;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Adds the message once; a received one counts as unread. */
	public synchronized void addMessage(EMMessage message) {
		if (getMessage(message.getMsgId()) != null) {
			return;
		}
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	public synchronized void removeMessage(String msgId) {
		EMMessage m = getMessage(msgId);
		if (m != null) {
			messages.remove(m);
		}
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}
}
