package com.prinerio.yjoa.commom;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prinerio.yjoa.db.DBOpenHelper;
import com.prinerio.yjoa.db.DataBaseTool;
import com.prinerio.yjoa.entity.UserInfo;

public class OADBExternalFunction {
	/**
	 * Overwrites static fields shared by every DBOpenHelper. Call this before the helper first
	 * opens the database so that the chosen name and version are used.
	 */
	public static void OAinitDBNameAndVersion(String dbName, int version) {
		DBOpenHelper.DBNAME = dbName;
		DBOpenHelper.VERSION = version;
	}
	
	/**
	 * Drops the four OA tables and every row in them. OADBOnCreate has to run afterwards to
	 * recreate them.
	 */
	public static void OADBUpgrade(SQLiteDatabase db) {
    	db.execSQL("DROP TABLE IF EXISTS xxy_schedules");
		db.execSQL("DROP TABLE IF EXISTS xxy_oa_notifications");
		db.execSQL("DROP TABLE IF EXISTS xxy_oa_contacts");
		db.execSQL("DROP TABLE IF EXISTS xxy_oa_meetmessage");
	}
	
	public static void OADBOnCreate(SQLiteDatabase db) {
		DBOpenHelper.initSchedules(db);
		DBOpenHelper.initOANotifications(db);
		DBOpenHelper.initOAContacts(db);
		DBOpenHelper.initOAMeetMessage(db);
	}
	
	/**
	 * The current user is the xxy_userinfo row selected with no filter. If no row is returned,
	 * getWebUserId is called on null.
	 */
	public static int OADBUnReadNotificationCount(Context context) {
		UserInfo userinfo = DataBaseTool.getInstance(context).
				selectDataReturnObject("xxy_userinfo", new String[]{}, new String[]{}, UserInfo.class);
		int totalCount = DataBaseTool.getInstance(context)
				.selectDataCount("xxy_oa_notifications", new String[]{"objectId", "notifyType", "isRead"}, 
						new String[]{userinfo.getWebUserId(), "notification_all_type", "un_read"});
		return totalCount;
	}

	/**
	 * A readStatus of "0" marks an unread meeting row, matching the value OAPushSaveContent
	 * writes.
	 */
	public static int OADBUnReadMeetCount(Context context) {
		UserInfo userinfo = DataBaseTool.getInstance(context).
				selectDataReturnObject("xxy_userinfo", new String[]{}, new String[]{}, UserInfo.class);
		int totalCount = DataBaseTool.getInstance(context)
				.selectDataCount("xxy_oa_meetmessage", new String[]{"objectId", "readStatus"}, 
						new String[]{userinfo.getWebUserId(), "0"});
		return totalCount;
	}
	
	/**
	 * Deletes unread meeting rows for every objectId, not only the current user's.
	 */
	public static int moveMeetIconCount(Context context) {
		int totalCount = DataBaseTool.getInstance(context)
				.deleteData("xxy_oa_meetmessage", new String[]{"readStatus"}, 
						new String[]{"0"});
		return totalCount;
	}
}
