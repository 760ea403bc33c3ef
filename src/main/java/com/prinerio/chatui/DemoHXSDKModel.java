/*
 * Supplies this app's chat model: the contact list is built from the local xxy_contacts table, and
 * closeDB closes the chat database through DbOpenHelper.
 */
package com.prinerio.chatui;

import android.content.Context;
import android.text.TextUtils;

import com.prinerio.applib.model.HXSDKModel;
import com.prinerio.chatui.db.DbOpenHelper;
import com.prinerio.chatui.domain.User;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本应用的环信数据：好友取自本地通讯录xxy_contacts，以环信用户名openFireName为键
 */
public class DemoHXSDKModel extends HXSDKModel {

	public DemoHXSDKModel(Context ctx) {
		super(ctx);
	}

	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		// A null table result yields an empty map rather than null.
		List<MaillistContentInfo> contacts = new DataBaseTool(context).selectTableAllData("xxy_contacts",
				MaillistContentInfo.class);
		if (contacts != null) {
			for (MaillistContentInfo contact : contacts) {
				// Contacts without a chat name are skipped. When two rows share a name, the later
				// row replaces the earlier one in the map.
				if (!TextUtils.isEmpty(contact.getOpenFireName())) {
					User user = new User(contact.getOpenFireName());
					user.setNick(contact.getName());
					users.put(contact.getOpenFireName(), user);
				}
			}
		}
		return users;
	}

	public void closeDB() {
		DbOpenHelper.getInstance(context).closeDB();
	}
}
