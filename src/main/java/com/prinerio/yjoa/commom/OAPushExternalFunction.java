/*
 * Handles an incoming push message. It parses the message text as JSON and stores its
 * "return_info" payload in a local table chosen by message type: "3" for notifications, "16" for
 * meetings and "17" for schedules. Each stored row is stamped with the current user's web user id.
 * It then sends refresh broadcasts and, when message_level is 0, posts a status-bar notification.
 * getClassName and getTableNameFromType turn the type string into the model class and the table
 * name. The entry point is synchronized, so pushes are handled one at a time.
 */
package com.prinerio.yjoa.commom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prinerio.yjoa.db.DataBaseTool;
import com.prinerio.yjoa.entity.OAMeetHXModel;
import com.prinerio.yjoa.entity.OANotificationModel;
import com.prinerio.yjoa.entity.ScheduleTableInfo;
import com.prinerio.yjoa.entity.UserInfo;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.ui.R;

import org.json.JSONObject;

public class OAPushExternalFunction {
	/**推送消息处理*/
	public synchronized static void OAPushHandle(Context context, String message, String message_type,
			int app_name_resid, int message_level) {
		// Null or empty messages are ignored without any broadcast.
		if (!TextUtils.isEmpty(message)) {
			try {
				// The text is turned into bytes and decoded as UTF-8 before parsing; malformed
				// JSON throws and is swallowed by the catch below.
				JSONObject json = new JSONObject(new String(message.toString()
						.getBytes(), "UTF-8"));
				// Saving runs before the broadcasts. Failures are caught inside OAPushSaveContent,
				// so the broadcasts still go out even when nothing was stored.
				OAPushSaveContent(context, json, message_type);
				
				// A single Intent is reused and each setAction overwrites the previous action. For
				// type 3, the first two actions are sent right away and the third is sent by the
				// broadcast at the end.
				Intent i = new Intent();
				// A null message_type throws here and lands in the empty catch, so nothing is
				// broadcast or shown.
				if (message_type.equals("3")) {
					i.setAction("com.prinerio.oa.all_notification");
					context.sendBroadcast(i);
					i.setAction("com.prinerio.oa.department_notification");
					context.sendBroadcast(i);
					i.setAction("com.prinerio.studyStarForTeacher.updateReceiverNotification");
					// Only level 0 posts a visible notification; any other level just broadcasts.
					if (message_level == 0) {
						showPushInformation(context, app_name_resid, "数字校园", "有新的通知!", "com.prinerio.yjoa.ui.OANotificationFragmentActivity");
					}
				} else if (message_type.equals("17")) {
					i.setAction("com.prinerio.studyStarForTeacher.updateSchedule");
					if (message_level == 0) {
						showPushInformation(context, app_name_resid, "数字校园", "有新日程!", "com.prinerio.yjoa.ui.OAScheduleActivity");
					}
				} else if (message_type.equals("16")) {
					i.setAction("com.szxy.meeting");
					// A missing "receiverType" key throws, which skips both the notification and
					// the final broadcast for this type.
					String meetType = json.getString("receiverType");
					if (message_level == 0) {
						// receiverType only changes the notification text: "1" all, "2"
						// department, "0" multi-person, anything else generic. All four open the
						// same activity.
						if ("1".equals(meetType)) {
							showPushInformation(context, app_name_resid, "数字校园", "有新全部会议!", "com.prinerio.yjoa.ui.MeetingFramgentActivity");
						} else if ("2".equals(meetType)) {
							showPushInformation(context, app_name_resid, "数字校园", "有新部门会议!", "com.prinerio.yjoa.ui.MeetingFramgentActivity");
						} else if ("0".equals(meetType)) {
							showPushInformation(context, app_name_resid, "数字校园", "有新多人会议!", "com.prinerio.yjoa.ui.MeetingFramgentActivity");
						} else {
							showPushInformation(context, app_name_resid, "数字校园", "有新会议!", "com.prinerio.yjoa.ui.MeetingFramgentActivity");
						}
					}
				}
				context.sendBroadcast(i);
			} catch (Exception e) {
			}
		}
	}
	
	/**保存推送过来的数据*/
	private static void OAPushSaveContent(Context context, JSONObject json, String message_type) {
		// The user lookup, JSON parsing and casts all run inside one try. A missing user record or
		// a wrong payload makes the method log the error and store nothing.
		try {
			UserInfo userinfo = DataBaseTool.getInstance(context).
					selectDataReturnObject("xxy_userinfo", new String[]{}, new String[]{}, UserInfo.class);
			// getClassName maps 3, 16 and 17. Every other type passes a null class here.
			Object object = ResolveJsonHelper.getModel(json.getString("return_info"), getClassName(message_type));
			// "receiverType" is read for every type, so a push without it is never saved.
			String receiverType = json.getString("receiverType");
			// A notification is stored only when no row with the same objectId, id and notifyType
			// already exists. A repeated push therefore keeps the existing row and its read state.
			if (message_type.equals("3")) {
				((OANotificationModel)object).setObjectId(userinfo.getWebUserId());
				((OANotificationModel)object).setNotifyType("notification_all_type");
				((OANotificationModel)object).setIsRead("un_read");
				OANotificationModel ont = DataBaseTool.getInstance(context)
						.selectDataReturnObject("xxy_oa_notifications", new String[]{"objectId", "id", "notifyType"},
								new String[]{((OANotificationModel)object).getObjectId(), ((OANotificationModel)object).getId(),
								((OANotificationModel)object).getNotifyType()}, OANotificationModel.class);
				if (ont == null) {
					DataBaseTool.getInstance(context)
							.insertOrUpdate(getTableNameFromType(message_type), object, 
									new String[]{"objectId", "id", "notifyType"}, 
									new String[]{((OANotificationModel)object).getObjectId(), 
										((OANotificationModel)object).getId(), 
										((OANotificationModel)object).getNotifyType()});
				}
				// A department notification ("1") is also stored a second time under the
				// department notifyType, so it appears in both lists.
				if (receiverType.equals("1")) {	//部门
					((OANotificationModel)object).setNotifyType("notification_department_type");
					ont = DataBaseTool.getInstance(context)
							.selectDataReturnObject("xxy_oa_notifications", new String[]{"objectId", "id", "notifyType"},
									new String[]{((OANotificationModel)object).getObjectId(), ((OANotificationModel)object).getId(),
									((OANotificationModel)object).getNotifyType()}, OANotificationModel.class);
					if (ont == null) {
						DataBaseTool.getInstance(context)
								.insertOrUpdate(getTableNameFromType(message_type), object, 
										new String[]{"objectId", "id", "notifyType"}, 
										new String[]{((OANotificationModel)object).getObjectId(), 
											((OANotificationModel)object).getId(), 
											((OANotificationModel)object).getNotifyType()});
					}
				}
			} else if (message_type.equals("17")) {
				((ScheduleTableInfo)object).setObjectId(userinfo.getWebUserId());
				// Schedules are written with objectId and id as the key, so a repeated push
				// replaces the stored schedule.
				DataBaseTool.getInstance(context)
						.insertOrUpdate(getTableNameFromType(message_type), object, 
								new String[]{"objectId", "id"}, 
								new String[]{((ScheduleTableInfo)object).getObjectId(), ((ScheduleTableInfo)object).getId()});
			} else if (message_type.equals("16")) {
				((OAMeetHXModel)object).setObjectId(userinfo.getWebUserId());
				((OAMeetHXModel)object).setReadStatus("0");
				// Meetings are saved as unread, and readStatus "0" is both set on the object and
				// passed as part of the key.
				DataBaseTool.getInstance(context)
						.insertOrUpdate(getTableNameFromType(message_type), object, 
								new String[]{"objectId", "id", "readStatus"}, 
								new String[]{userinfo.getWebUserId(), ((OAMeetHXModel)object).getId(), "0"});
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	/**
	 * Parses the type as an int; a non-numeric string leaves index at 0 and returns null. For
	 * example, "16" gives OAMeetHXModel and "5" gives null. The cases must stay in step with
	 * getTableNameFromType.
	 */
	private static Class<?> getClassName(String message_type) {
		int index = 0;
		try {
			index = Integer.parseInt(message_type);
		} catch (Exception e) {
			e.toString();
		}
		switch (index) {
		case 16:
			return OAMeetHXModel.class;
		case 3:
			return OANotificationModel.class;
		case 17:
			return ScheduleTableInfo.class;
		default:
			return null;
		}
	}
	
	/**
	 * Uses the same number mapping as getClassName, giving the table for each class: 16 is
	 * meetings, 3 is notifications, 17 is schedules, and anything else gives null.
	 */
	private static String getTableNameFromType(String message_type) {
		int index = 0;
		try {
			index = Integer.parseInt(message_type);
		} catch (Exception e) {
			e.toString();
		}
		switch (index) {
		case 16:
			return "xxy_oa_meetmessage";
		case 3:
			return "xxy_oa_notifications";
		case 17:
			return "xxy_schedules";
		default:
			return null;
		}
	}
	
	/*
	 * app_name_id-------应用名称ID
	 * whoSend-----------谁发过来的通知
	 * information------内容
	 */
	private static void showPushInformation(Context context,int app_name_id,
			String whoSend, String information, String className){
		// Both the ticker and the title show the app name string, and the text shows information.
		// Because the notification is posted with id 1, each new push replaces the one already in
		// the status bar.
		String ns = Context.NOTIFICATION_SERVICE;
		
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		
		//setup notification attributes
		int icon = R.drawable.oa_app_logo_small;
		CharSequence tickerText = context.getResources().getString(app_name_id);
		long when = System.currentTimeMillis();
		
		Notification notification = new Notification(icon, tickerText, when);
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		//setup notification event
		CharSequence contentTitle = context.getResources().getString(app_name_id);
		CharSequence contentText = information;
		Intent notificationIntent = new Intent();
		notificationIntent.setClassName(context, className);
		// NEW_TASK is needed to start an activity from a non-activity Context; SINGLE_TOP reuses
		// the activity if it is already on top.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	              Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		//set event to view trigger
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		//pass Notification to NotificationManager
		mNotificationManager.notify(1, notification);
	}
}
