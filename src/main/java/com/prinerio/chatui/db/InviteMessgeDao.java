/*
 * Data access for the invite-message table that DbOpenHelper creates. The column constants are
 * package-private so that DbOpenHelper can build the table from them.
 */
package com.prinerio.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 好友和群的邀请消息
 */
public class InviteMessgeDao {
	static final String TABLE_NAME = "new_friends_msgs";
	static final String COLUMN_NAME_ID = "id";
	static final String COLUMN_NAME_FROM = "username";
	static final String COLUMN_NAME_REASON = "reason";
	static final String COLUMN_NAME_TIME = "time";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 删除这个用户（或群）的邀请消息
	 */
	public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every row whose username column equals from. The value is passed as a bound
			// argument, so any quotes in it need no escaping.
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
		}
	}
}
