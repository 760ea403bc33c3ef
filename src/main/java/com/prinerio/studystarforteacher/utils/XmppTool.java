/*
 * Logs the chat client out at sign-out, but only while it is connected.
 */
package com.prinerio.studystarforteacher.utils;

import com.easemob.chat.EMChatManager;

/**
 * 即时通讯连接
 */
public class XmppTool {

	/**
	 * 退出登录时断开聊天服务器的连接
	 */
	public static void closeConnection() {
		if (EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().logout();
		}
	}
}
