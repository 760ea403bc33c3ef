/*
 * A chat contact holding its chat username, an optional display nickname and an unread count, and
 * Serializable so it can be passed as an extra.
 */
package com.prinerio.chatui.domain;

import java.io.Serializable;

/**
 * 聊天的联系人：环信用户名、显示的名字和未读消息数
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String nick;
	private int unreadMsgCount;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
}
