package com.prinerio.studystarforteacher.utils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONObject;

import java.util.List;

/**
 * 未读推送计数. The server pushes as chat user "xzx", one JSON text message per event with a
 * "message_type" field; the unread ones are the last getUnreadMsgCount() messages of that
 * conversation.
 */
public class UnreadMessagesUtil {

	private static final String PUSH_USER = "xzx";

	/**
	 * 指定 message_type 的未读推送条数 (如 "12" 充值, "13" 消费)
	 */
	public static int getNoticationNumber(String messageType) {
		int count = 0;
		try {
			EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(PUSH_USER);
			if (conversation == null) {
				return 0;
			}
			List<EMMessage> messages = conversation.getAllMessages();
			int unread = Math.min(conversation.getUnreadMsgCount(), messages.size());
			for (int i = messages.size() - unread; i < messages.size(); i++) {
				EMMessage message = messages.get(i);
				if (message.getBody() instanceof TextMessageBody) {
					String text = ((TextMessageBody) message.getBody()).getMessage();
					JSONObject json = text != null && text.startsWith("{") ? new JSONObject(text) : new JSONObject();
					if (messageType.equals(json.optString("message_type"))) {
						count++;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.loge("未读推送计数失败: " + e);
		}
		return count;
	}
}
