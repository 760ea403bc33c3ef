/*
 * Helpers for the conversation list. getMessageDigest turns a message into one line of preview
 * text, and getChatName resolves a chat username to a display name by looking it up in local
 * tables.
 */
package com.prinerio.chatui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.GroupModel;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;

public class CommonUtils {

	/**
	 * 消息的摘要：文字消息取其内容，其他类型取其类型名
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			// Only text messages have a body whose content is used; every other type becomes a
			// fixed bracketed label.
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case LOCATION:
			return "[位置]";
		case FILE:
			return "[文件]";
		default:
			return "";
		}
	}

	/**
	 * 会话显示的名字：群取xxy_gourp中的群名，单聊取通讯录xxy_contacts中的名字，都没有时用环信用户名
	 */
	public static String getChatName(Context context, String username) {
		DataBaseTool dbTool = new DataBaseTool(context);
		GroupModel group = dbTool.selectDataReturnObject("xxy_gourp", new String[] { "uuid" },
				new String[] { username }, GroupModel.class);
		// The group table is checked first, so when an id matches both a group uuid and a
		// contact's openFireName, the group name wins.
		if (group != null && group.getName() != null) {
			return group.getName();
		}
		// A new DataBaseTool is created on each call, and this runs once per list row from the
		// adapter's getView.
		MaillistContentInfo contact = dbTool.selectDataReturnObject("xxy_contacts", new String[] { "openFireName" },
				new String[] { username }, MaillistContentInfo.class);
		if (contact != null && contact.getName() != null) {
			return contact.getName();
		}
		return username;
	}
}
