/*
 * Stores one-to-one chat messages in the SQLite table chatinfo, with each row keyed by the owner
 * uid and the friend fid. Every method opens a database from DBOpenHelper, runs its statement and
 * closes the database again. An isRead value of 0 marks a message as unread. After close() has
 * run, the other methods can no longer be used because the helper is gone.
 */
package com.prinerio.yjoa.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prinerio.yjoa.entity.ChatInfomation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatDataHelper {
	/**
	 * Set to null by close().
	 */
	private DBOpenHelper openHelper;
	
	public ChatDataHelper(Context context){
		openHelper = new DBOpenHelper(context);
	}
	
	//插入信息
	public void insert(String uid,String fid,
			String friendName,
			String content,String type,
			String date,int sendOrRead,int isRead){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// A message counts as a duplicate when uid, fid, date and content all match, and a
		// duplicate is not inserted.
		Cursor cursor = db.rawQuery("select * from chatinfo where uid=? and fid=? and date = ? and content = ?", 
				new String[]{uid,fid,date,content});
		if (!cursor.moveToNext()) {
			db.beginTransaction();
			try {
				db.execSQL("insert into chatinfo(" +
						"uid,fid,friendName," +
						"content,type,date,sendOrRead,isRead) values(?,?,?,?,?,?,?,?)",
						new Object[]{uid,fid,friendName,
						content,type,date,String.valueOf(sendOrRead),String.valueOf(isRead)});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		cursor.close();
		db.close();
	}
	
	//更新信息为已读
	public void updateIsReadMessage(String uid,String fid,int isRead) {
		// Sets the same isRead value on every message between this owner and this friend.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("update chatinfo set isRead=? where uid=? and fid=?",
					new Object[]{String.valueOf(isRead),uid,fid});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	//将指定已读状态的信息更新为新状态
	public void updateIsReadMessage(String uid,String fid,int resultRead,int beforeIsRead) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Only rows whose current state is beforeIsRead change. For example, (uid, fid, 1, 0)
			// marks the unread messages as read and leaves all others as they are.
			db.execSQL("update chatinfo set isRead=? where uid=? and fid=? and isRead=?",
					new Object[]{String.valueOf(resultRead),uid,fid,String.valueOf(beforeIsRead)});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	//删除某个好友的所有信息
	public void deleteData(String uid,String fid) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// Runs without a transaction, unlike the inserts and updates.
		db.execSQL("delete from chatinfo where uid=? and fid=? ", 
				new Object[]{uid,fid});
		db.close();
	}
	
	/**
	 * synchronized only serializes calls to this method on this instance.
	 */
	public synchronized void deleteUserAllData(String uid) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from chatinfo where uid=?", 
				new Object[]{uid});
		db.close();
	}
	
	//返回某个自己跟好友的所有聊天记录
	public List<ChatInfomation> selectUserAndFrindChatInfo(String uid, String fid) {
		List<ChatInfomation> list = new ArrayList<ChatInfomation>();
		// An empty uid returns an empty list without opening the database.
		if (!TextUtils.isEmpty(uid)) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from chatinfo where uid=? and fid=?", 
					new String[]{uid,fid});
			// There is no ORDER BY, so rows come in whatever order SQLite returns them.
			while (cursor.moveToNext()) {
				ChatInfomation chatInfo = new ChatInfomation();
				// fid is copied from the argument, and isRead is not carried into the result.
				chatInfo.setFid(fid);
				chatInfo.setFriendName(cursor.getString(cursor.getColumnIndex("friendName")));
				chatInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				chatInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
				chatInfo.setDate(cursor.getString(cursor.getColumnIndex("date")));
				chatInfo.setSendOrRead(cursor.getInt(cursor.getColumnIndex("sendOrRead")));
				list.add(chatInfo);
			}
			cursor.close();
			db.close();
		}
		return list;
	}
	
	//返回自己跟好友的聊天清单
	public List<ChatInfomation> selectUserChatInfo(String uid) {
		// Holds one entry per friend. Each later row overwrites the fields, so an entry ends up
		// with that friend's last row in cursor order. For example, rows (f1,"hi"), (f2,"yo"),
		// (f1,"bye") give two entries, and f1 shows "bye".
		Map<String,ChatInfomation> chatInfoMap = new HashMap<String,ChatInfomation>();
		List<ChatInfomation> list = new ArrayList<ChatInfomation>();
		String fid = null;
		if (!TextUtils.isEmpty(uid)) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from chatinfo where uid=?", 
					new String[]{uid});
			while (cursor.moveToNext()) {
				fid = cursor.getString(cursor.getColumnIndex("fid"));
				if (chatInfoMap.get(fid) == null) {
					ChatInfomation chatInfo = new ChatInfomation();
					chatInfo.setFid(fid);
					chatInfo.setFriendName(cursor.getString(cursor.getColumnIndex("friendName")));
					chatInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					chatInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
					chatInfo.setDate(cursor.getString(cursor.getColumnIndex("date")));
					chatInfo.setSendOrRead(cursor.getInt(cursor.getColumnIndex("sendOrRead")));
					chatInfoMap.put(fid, chatInfo);
				} else {
					ChatInfomation chatInfo = chatInfoMap.get(fid);
					chatInfo.setFriendName(cursor.getString(cursor.getColumnIndex("friendName")));
					chatInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
					chatInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
					chatInfo.setDate(cursor.getString(cursor.getColumnIndex("date")));
					chatInfo.setSendOrRead(cursor.getInt(cursor.getColumnIndex("sendOrRead")));
					chatInfoMap.put(fid, chatInfo);
				}
			}
			// HashMap iteration order is unspecified, so the list is not sorted by friend or by
			// date.
			Set<String> set = chatInfoMap.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				list.add(chatInfoMap.get(iterator.next()));
			}
			cursor.close();
			db.close();
		}
		return list;
	}
	
	/**
	 * Counts the rows with isRead equal to 0 by scanning them in Java; an empty uid gives 0.
	 */
	public int selectNotReadMessageCount(String uid, String fid) {
		int count = 0;
		if (!TextUtils.isEmpty(uid)) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select isRead from chatinfo where uid=? and fid=?", 
					new String[]{uid, fid});
			while (cursor.moveToNext()) {
				int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
				if (isRead == 0) {
					count++;
				}
			}
			cursor.close();
			db.close();
		}
		return count;
	}
	
	/**
	 * Safe to call twice, because the null check skips a second close.
	 */
	public void close() {
		if (openHelper != null) {
			openHelper.close();
			openHelper = null;
		}
	}
}
