/*
 * Fills each row of the conversation list from an EMConversation. The row shows the chat name from
 * CommonUtils.getChatName, an unread badge, a digest of the last message from
 * CommonUtils.getMessageDigest, and its time from getTimestampString. Rows are recycled through
 * convertView, so every view in the row is set on every call.
 */
package com.prinerio.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.prinerio.chatui.utils.CommonUtils;
import com.ralrafen.yjeduforteacher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表：名字、最后一条消息、时间和未读数
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
	private LayoutInflater inflater;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated against the parent without being attached to it, so the layout
		// params of row_chat_history are kept.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
		TextView message = (TextView) convertView.findViewById(R.id.message);
		TextView time = (TextView) convertView.findViewById(R.id.time);

		EMConversation conversation = getItem(position);
		name.setText(CommonUtils.getChatName(getContext(), conversation.getUserName()));
		// INVISIBLE rather than GONE keeps the badge's space, so rows with and without unread
		// messages line up the same way.
		if (conversation.getUnreadMsgCount() > 0) {
			unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
		EMMessage lastMessage = conversation.getLastMessage();
		if (lastMessage != null) {
			message.setText(CommonUtils.getMessageDigest(lastMessage, getContext()));
			time.setText(getTimestampString(lastMessage.getMsgTime()));
		} else {
			// Both fields are cleared, so a recycled row never keeps the text of an earlier
			// conversation.
			message.setText("");
			time.setText("");
		}
		return convertView;
	}

	/**
	 * 今天的消息只显示时分，更早的显示月日
	 */
	private static String getTimestampString(long msgTime) {
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(msgTime);
		// Both calendars use the device's default time zone. The year has to match as well as the
		// day of year, so a message from the same day of year in another year still shows its
		// month and day.
		boolean sameDay = today.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(sameDay ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(msgTime));
	}
}
