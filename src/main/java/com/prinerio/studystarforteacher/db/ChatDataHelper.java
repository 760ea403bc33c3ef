/*
 * Stores and reads chat messages in the chatinfo table through DBOpenHelper, keyed by the local
 * user id uid and the friend id fid. Each method opens its own database handle and closes it
 * before returning, so no connection is held between calls. Messages are added with insert, have
 * isRead changed by the two updateIsReadMessage forms, are removed per friend or per user, and are
 * read back as one full conversation, as the last message per friend, or as an unread count. close
 * releases the open helper and sets it to null, so the instance cannot be used after that.
 */
package com.prinerio.studystarforteacher.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prinerio.studystarforteacher.model.ChatInfomation;
import com.prinerio.studystarforteacher.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 操作chatinfo table 表的辅助类
 */
public class ChatDataHelper {

	private DBOpenHelper openHelper;

	public ChatDataHelper(Context context) {
		openHelper = new DBOpenHelper(context);
	}

	/**
	 * 在chatinfo table里，新增一条记录（已存在则不插入）
	 * 
	 * @param uid
	 * @param fid
	 * @param friendName
	 * @param content
	 * @param type
	 * @param date
	 * @param sendOrRead
	 * @param isRead
	 *            0表示未读
	 */
	public void insert(String uid, String fid, String friendName,
			String content, String type, String date, int sendOrRead,
			int isRead) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		// 检查该记录是否存在
		Cursor cursor = database
				.rawQuery(
						"select * from chatinfo where uid=? and fid=? and date = ? and content = ?",
						new String[] { uid, fid, date, content });
		if (!(cursor.moveToNext())) {
			database.beginTransaction();
			try {
				// Both int flags are written as their decimal strings.
				database.execSQL(
						"insert into chatinfo(uid,fid,friendName,content,type,date,sendOrRead,isRead) values(?,?,?,?,?,?,?,?)",
						new Object[] { uid, fid, friendName, content, type,
								date, String.valueOf(sendOrRead),
								String.valueOf(isRead) });
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
		// The cursor is closed whether or not a row was inserted.
		cursor.close();
		database.close();
	}

	/**
	 * 根据用户id和好友id，把所有数据的isRead改为指定值
	 * 
	 * @param uid
	 * @param fid
	 * @param isRead
	 */
	public void updateIsReadMessage(String uid, String fid, int isRead) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// Every message between the two ids gets the new value, whatever it held before.
			database.execSQL(
					"update chatinfo set isRead=? where uid=? and fid=?",
					new Object[] { String.valueOf(isRead), uid, fid });
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * 
	 * @param uid
	 * @param fid
	 * @param resultRead
	 *            更新后的值
	 * @param beforeIsRead
	 *            更新前的值
	 */
	public void updateIsReadMessage(String uid, String fid, int resultRead,
			int beforeIsRead) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// Only rows whose isRead equals beforeIsRead change: with resultRead 1 and
			// beforeIsRead 0, rows at 0 become 1 and rows holding any other value keep it.
			database.execSQL(
					"update chatinfo set isRead=? where uid=? and fid=? and isRead=?",
					new Object[] { String.valueOf(resultRead), uid, fid,
							String.valueOf(beforeIsRead) });
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * 删除table chatinfo表里，uid=uid,fid=fid的数据，
	 * 
	 * @param uid
	 * @param fid
	 */
	public void deleteData(String uid, String fid) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		// Runs without an explicit transaction, unlike insert and the updates.
		database.execSQL("delete from chatinfo where uid=? and fid=? ",
				new Object[] { uid, fid });
		database.close();
	}

	/**
	 * 根据用户id,删除该用户所有的聊天数据
	 * 
	 * @param uid
	 */
	public synchronized void deleteUserAllData(String uid) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.execSQL("delete from chatinfo where uid=?",
				new Object[] { uid });
		database.close();
	}

	/**
	 * 查询uid和fid之间的聊天数据
	 * 
	 * @param uid
	 * @param fid
	 */
	public List<ChatInfomation> selectUserAndFrindChatInfo(String uid,
			String fid) {

		List<ChatInfomation> data = new ArrayList<ChatInfomation>();
		// An empty or null uid returns an empty list without opening the database.
		if (!TextUtils.isEmpty(uid)) {
			SQLiteDatabase database = openHelper.getReadableDatabase();
			Cursor cursor = database
					.rawQuery("select * from chatinfo where uid=? and fid=?",
							new String[] { uid, fid });
			while (cursor.moveToNext()) {
				ChatInfomation info = new ChatInfomation();
				// fid is taken from the argument rather than the column, and isRead is not copied
				// into the results.
				info.setFid(fid);
				info.setFriendName(cursor.getString(cursor
						.getColumnIndex("friendName")));
				info.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				info.setType(cursor.getString(cursor.getColumnIndex("type")));
				info.setDate(cursor.getString(cursor.getColumnIndex("date")));
				info.setSendOrRead(cursor.getInt(cursor
						.getColumnIndex("sendOrRead")));
				data.add(info);
			}
			cursor.close();
			database.close();
		}

		return data;
	}

	/**
	 * 查询table chatinfo表里，uid=uid的数据
	 * 
	 * @param uid
	 * @return 每个好友最后一条聊天数据
	 */
	public List<ChatInfomation> selectUserChatInfo(String uid) {
		Map<String, ChatInfomation> map = new HashMap<String, ChatInfomation>();
		List<ChatInfomation> data = new ArrayList<ChatInfomation>();
		if (!TextUtils.isEmpty(uid)) {
			SQLiteDatabase database = openHelper.getReadableDatabase();

			// 按好友分组，后读到的记录覆盖之前的，保留每个好友最后一条聊天记录
			Cursor cursor = database
					.rawQuery("select * from chatinfo where uid=?",
							new String[] { uid });
			// The query has no ORDER BY, so which row counts as last depends on the order SQLite
			// returns the rows.
			while (cursor.moveToNext()) {
				String fid = cursor.getString(cursor.getColumnIndex("fid"));
				if (map.get(fid) == null) {
					ChatInfomation info = new ChatInfomation();
					info.setFid(fid);
					info.setFriendName(cursor.getString(cursor
							.getColumnIndex("friendName")));
					info.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					info.setType(cursor.getString(cursor.getColumnIndex("type")));
					info.setDate(cursor.getString(cursor.getColumnIndex("date")));
					info.setSendOrRead(cursor.getInt(cursor
							.getColumnIndex("sendOrRead")));
					map.put(fid, info);
				} else {
					ChatInfomation info = map.get(fid);
					info.setFriendName(cursor.getString(cursor
							.getColumnIndex("friendName")));
					info.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					info.setType(cursor.getString(cursor.getColumnIndex("type")));
					info.setDate(cursor.getString(cursor.getColumnIndex("date")));
					info.setSendOrRead(cursor.getInt(cursor
							.getColumnIndex("sendOrRead")));
					map.put(fid, info);
				}

			}
			// Result order follows HashMap key iteration, not message date or friend name.
			Set<String> set = map.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				data.add(map.get(iterator.next()));
			}

			cursor.close();
			database.close();
		}

		return data;
	}

	/**
	 * 获取用户和某一好友聊天中，未读信息的条数
	 * 
	 * @param uid
	 * @param fid
	 */
	public int selectNotReadMessageCount(String uid, String fid) {
		int i = 0, count = 0;
		if (!TextUtils.isEmpty(uid)) {
			SQLiteDatabase database = openHelper.getReadableDatabase();
			Cursor cursor = database
					.rawQuery(
							"select isRead from chatinfo where uid=? and fid=?",
							new String[] { uid, fid });
			// Counting is done in Java over the isRead column; only rows equal to
			// Constants.MESSAGE_NOTREAD count, and an empty uid gives 0.
			while (cursor.moveToNext()) {
				int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
				if (isRead == Constants.MESSAGE_NOTREAD) {
					count++;
				}
			}
			cursor.close();
			database.close();
		}
		return count;
	}

	public void close() {
		// A second call finds the field null and does nothing.
		if (openHelper != null) {
			openHelper.close();
			openHelper = null;
		}
	}
}
