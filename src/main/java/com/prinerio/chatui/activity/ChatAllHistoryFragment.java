/*
 * Lists the SDK's conversations that have messages, newest first, leaving out the xzx account, and
 * opens ChatActivity as a group or single chat on click. The adapter is given the fragment's own
 * list, and refresh clears and refills that same list, so a notify is enough to show the new
 * order. The list is reloaded whenever the fragment becomes visible, through onResume or
 * onHiddenChanged.
 */
package com.prinerio.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.prinerio.chatui.adapter.ChatAllHistoryAdapter;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.GroupModel;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表：有消息的会话按最后一条消息的时间排列，点击进入聊天。系统推送账号xzx的会话不显示。
 */
public class ChatAllHistoryFragment extends Fragment {
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ChatAllHistoryAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation_history, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listView = (ListView) getView().findViewById(R.id.list);
		conversationList.addAll(loadConversationsWithRecentChat());
		// The adapter does not exist before this point, so refresh and refreshData do nothing
		// until the activity is created.
		adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String username = adapter.getItem(position).getUserName();
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// A conversation counts as a group when its id matches a uuid in the local group
				// table; otherwise it opens as a single chat with that id.
				GroupModel group = new DataBaseTool(getActivity()).selectDataReturnObject("xxy_gourp",
						new String[] { "uuid" }, new String[] { username }, GroupModel.class);
				if (group != null) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", username);
				} else {
					intent.putExtra("userId", username);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment is not reloaded on resume; it is reloaded later, when onHiddenChanged
		// reports it shown.
		if (!isHidden()) {
			refresh();
		}
	}

	/**
	 * 重新读取会话
	 */
	public void refresh() {
		if (adapter == null) {
			return;
		}
		// The list is refilled in place because the adapter holds this same List object; replacing
		// it would leave the adapter on the old one.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter.notifyDataSetChanged();
	}

	/**
	 * 只刷新显示（未读数等）
	 */
	public void refreshData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private List<EMConversation> loadConversationsWithRecentChat() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are left out, which also means the comparator never calls
			// getLastMessage on a conversation with no messages.
			if (conversation.getAllMessages().size() != 0 && !conversation.getUserName().equals("xzx")) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation con1, EMConversation con2) {
				long t1 = con1.getLastMessage().getMsgTime();
				long t2 = con2.getLastMessage().getMsgTime();
				// Sorts by last message time, newest first: with t1 = 100 and t2 = 200 it returns
				// 1, placing con2 before con1. Equal times keep their relative order.
				return t1 == t2 ? 0 : (t2 > t1 ? 1 : -1);
			}
		});
		return list;
	}
}
