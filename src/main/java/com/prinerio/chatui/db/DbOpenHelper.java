/*
 * Opens the chat module's own SQLite file through one shared helper and creates the invite-message
 * table on first use. The table and column names come from InviteMessgeDao's constants, so the two
 * classes must stay in step. Callers get the helper from getInstance and may close it with
 * closeDB.
 */
package com.prinerio.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天模块自己的数据库：好友和群的邀请消息
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "chatui.db";
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the helper that lives for the whole process
			// holds no reference to an activity. The method is synchronized, so two first calls
			// made at once still create a single instance.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
				+ InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
				+ InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
				+ InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Closes the shared instance's connection. A later getWritableDatabase call on the helper
	 * opens it again.
	 */
	public synchronized void closeDB() {
		if (instance != null) {
			instance.close();
		}
	}
}
