/*
 * Shows one EMConversation as a list and sends typed text into it. onCreate reads the chat type
 * and target from the Intent, opens the conversation, clears its unread count and registers a
 * new-message receiver. The adapter reads the conversation's messages on every call, so each
 * refresh simply notifies it and, after a send or a matching incoming message, scrolls to the last
 * row. Send results arrive on an SDK thread and are handed back through runOnUiThread. The static
 * activityInstance points at the open screen from onCreate until that screen's own onDestroy.
 */
package com.prinerio.chatui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.prinerio.chatui.utils.CommonUtils;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.GroupModel;
import com.ralrafen.yjeduforteacher.GroupSettingAcitvity;
import com.ralrafen.yjeduforteacher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 单聊和群聊的文字聊天界面。单聊传extra userId（对方的环信用户名）；群聊传chatType=2和groupId。
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Values of the chatType extra; a missing extra means a single chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	/** 相邻两条消息间隔超过5分钟时显示时间 */
	private static final long TIME_GAP = 5 * 60 * 1000;

	/** 正在显示的聊天界面，主界面据此判断新消息是否需要提示 */
	public static ChatActivity activityInstance = null;

	private int chatType;
	private String toChatUsername;
	private EMConversation conversation;
	private ListView listView;
	private EditText mEditTextContent;
	private MessageAdapter adapter;
	private NewMessageBroadcastReceiver receiver;
	/** 群成员的显示名字，避免每行都查数据库 */
	private Map<String, String> names = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;

		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
		}
		((TextView) findViewById(R.id.name)).setText(CommonUtils.getChatName(this, toChatUsername));

		// The second argument tells the SDK whether the id names a group. Clearing the unread
		// count here marks the conversation as read as soon as it is opened.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername, chatType == CHATTYPE_GROUP);
		conversation.resetUnreadMsgCount();

		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refreshSelectLast();

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (chatType == CHATTYPE_GROUP) {
			// 群聊：标题栏的群设置（群成员、消息免打扰），按群的uuid记住设置
			View setting = findViewById(R.id.btn_group_setting);
			setting.setVisibility(View.VISIBLE);
			setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The group record is looked up by its uuid, which is the conversation id.
					// With no matching row, the settings screen gets a null id and the uuid as its
					// name.
					GroupModel group = new DataBaseTool(ChatActivity.this).selectDataReturnObject("xxy_gourp",
							new String[] { "uuid" }, new String[] { toChatUsername }, GroupModel.class);
					Intent intent = new Intent(ChatActivity.this, GroupSettingAcitvity.class);
					intent.putExtra("groupId", group == null ? null : group.getId());
					intent.putExtra("groupName", group == null ? toChatUsername : group.getName());
					intent.putExtra("groupUUid", toChatUsername);
					startActivity(intent);
				}
			});
		}
		((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(mEditTextContent.getText().toString());
			}
		});

		// 优先级高于主界面和后台服务（3），先于它们清掉当前会话的未读数
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points at this instance, because a newer ChatActivity may
		// already have replaced it in onCreate.
		if (activityInstance == this) {
			activityInstance = null;
		}
		unregisterReceiver(receiver);
	}

	/**
	 * 发送文字消息
	 */
	private void sendText(String content) {
		// Whitespace-only input is ignored and stays in the box; otherwise the untrimmed text is
		// sent.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// For a group the receipt is the group id; for a single chat it is the other user's name.
		message.setReceipt(toChatUsername);
		// sendMessage把消息加入会话后在后台发送
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Callbacks run off the UI thread, so the list is refreshed through runOnUiThread;
				// on failure a toast is shown as well.
				refreshOnUiThread(null);
			}

			@Override
			public void onError(int code, String error) {
				refreshOnUiThread(getString(R.string.send_fail));
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		mEditTextContent.setText("");
		// Because the message is already in the conversation, this refresh shows it at once as the
		// last row, before the send finishes.
		refreshSelectLast();
	}

	private void refreshOnUiThread(final String toast) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				if (toast != null) {
					Toast.makeText(ChatActivity.this, toast, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void refreshSelectLast() {
		adapter.notifyDataSetChanged();
		if (adapter.getCount() > 0) {
			// Scrolls to the newest message; with an empty conversation there is nothing to
			// select.
			listView.setSelection(adapter.getCount() - 1);
		}
	}

	/**
	 * 当前会话的新消息：显示出来并清掉未读数，其他会话的消息留给主界面提示
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For a single chat the sender is the conversation id. A group message's sender is a
			// member, so the target group id is used instead.
			String username = intent.getStringExtra("from");
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message != null && message.getChatType() == EMMessage.ChatType.GroupChat) {
				username = message.getTo();
			}
			// Messages for other conversations are left alone, so their unread counts stay for the
			// main screen.
			if (toChatUsername.equals(username)) {
				conversation.resetUnreadMsgCount();
				refreshSelectLast();
			}
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		/**
		 * Reads the conversation's live message list each time, so notifyDataSetChanged is enough
		 * to show new messages.
		 */
		private List<EMMessage> messages() {
			return conversation.getAllMessages();
		}

		@Override
		public int getCount() {
			return messages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two row types let the ListView recycle sent and received rows separately, since they
			// inflate different layouts; getView relies on this when it reuses convertView.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean sent = message.direct == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						sent ? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
			}
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			// A time is shown on the first row and wherever the gap to the previous message
			// exceeds TIME_GAP. For example, after a message at 10:00, a reply at 10:06 shows its
			// time and one at 10:04 does not. Hiding uses GONE, so a recycled row never keeps an
			// old timestamp.
			if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_GAP) {
				timestamp.setText(timeFormat.format(new Date(message.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			} else {
				timestamp.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(CommonUtils.getMessageDigest(message,
					ChatActivity.this));
			if (!sent) {
				// 群聊时在消息上方显示发送人
				TextView userId = (TextView) convertView.findViewById(R.id.tv_userid);
				if (chatType == CHATTYPE_GROUP) {
					String from = message.getFrom();
					// Each sender's name is looked up once and then served from names for the life
					// of the activity.
					if (!names.containsKey(from)) {
						names.put(from, CommonUtils.getChatName(ChatActivity.this, from));
					}
					userId.setText(names.get(from));
					userId.setVisibility(View.VISIBLE);
				} else {
					userId.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}
}
