/*
 * Keeps the user signed in to the chat SDK in the background, turns incoming SDK messages into
 * stored push records, broadcasts and status-bar notifications, and reacts when the connection is
 * dropped. onCreate logs in on a worker thread, registers NewMessageBroadcastReceiver for
 * new-message and connectivity broadcasts, and adds MyConnectionListener; onDestroy undoes both.
 * Messages from the sender "xzx" go through receiveMessage, which either offers an app update
 * (type "0") or saves the payload via savePushInfo, getClassName and getTableNameFromType, then
 * records a last-received time and notifies the UI. The shared isStop flag makes each shutdown
 * path show its toast and stop the service at most once.
 */
package com.prinerio.studystarforteacher.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.util.NetUtils;
import com.example.jarlib.R;
import com.prinerio.chatui.utils.CommonUtils;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.GourpsOperationModle;
import com.prinerio.studystarforteacher.model.LastReceiverTime;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.model.NotificationTableInfo;
import com.prinerio.studystarforteacher.model.OfficeDocument;
import com.prinerio.studystarforteacher.model.UpdateFirmware;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.yjoa.commom.OAPushExternalFunction;
import com.ralrafen.yjeduforteacher.LoginActivity;
import com.ralrafen.yjeduforteacher.SetAddressBySelfActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONObject;

public class MyService extends Service {
	/**
	 * Database helper created in onCreate; every save, delete and contact lookup here goes through
	 * it, so those methods need onCreate to have run.
	 */
	private DataBaseTool DBTool;
	/**
	 * Created with the service on the main thread; SDK callbacks post work here so dialogs, toasts
	 * and stopSelf run on that thread.
	 */
	Handler myHandler = new Handler();
	/**new message broadcast receiver*/
	private NewMessageBroadcastReceiver msgReceiver;
	private MyConnectionListener connectionListener;
	/**
	 * False after onCreate; set true by onDestroy or by the first shutdown path, and checked
	 * before toasting or calling stopSelf so that happens once.
	 */
	private boolean isStop;
	AlertDialog dialog_otherPlaceLogin;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new MyBinder, but every one hands back this same service instance.
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		// The helper must exist before the receiver is registered, because message handling writes
		// through it.
		DBTool = new DataBaseTool(getApplicationContext());
		// Returns at once; the login itself runs on its own thread.
		loginHuanXin();
		// 在service中初始化
		try {
			// Any exception here is dropped so receiver and listener registration still happen.
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
		}
		registerMyReceiver();
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		isStop = false;
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 登录环信
	 */
	private void loginHuanXin() {
		Runnable run = new Runnable() {
			public void run() {
				// A missing or empty account name skips login, and an already connected client is
				// not logged in again. The callbacks are empty, so a failed login is not reported
				// or retried here.
				String userName = Tool.getStringFromSharedPreferences(
						getApplicationContext(), "openfire_accounts");
				if (!TextUtils.isEmpty(userName)) {
					if (!EMChatManager.getInstance().isConnected())
						// 登陆到环信服务器
						EMChatManager.getInstance().login(userName,
								"YOUR_IM_PASSWORD", new EMCallBack() {
									@Override
									public void onSuccess() {
									}

									@Override
									public void onProgress(int progress,
											String status) {

									}

									@Override
									public void onError(int code, String message) {

									}
								});
				}
			}
		};
		// A plain thread keeps the network login off the main thread that runs onCreate.
		new Thread(run).start();
	}

	/**
	 * 注册消息通知的广播
	 */
	public void registerMyReceiver() {
		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		// One filter carries both actions; onReceive tells them apart by the intent's action.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// 网络状态变化的监听
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Receiver priority only orders delivery of ordered broadcasts; higher values run first.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Marked stopped first so jumpToLoginActivity, if it runs later, doesn't try to stop the
		// service again.
		isStop = true;
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
			// Cleared so a repeated onDestroy does not remove the listener twice.
			connectionListener = null;
		}
		super.onDestroy();
	}

	/**
	 * remoe屏幕栈中所有activity后，跳转到登陆界面
	 */
	private void jumpToLoginActivity() {
		// remove掉所有activity 然后跳转到登陆页面
		try {
			// Acts only when an activity is on the stack and the top one is neither LoginActivity
			// nor SetAddressBySelfActivity; otherwise nothing happens, not even logout. Any
			// exception is swallowed so a failed navigation cannot crash the calling thread.
			if (!AppManager.getAppManager().isEmpty()
					&& !AppManager.getAppManager().currentActivity()
							.getClass().getName()
							.equals(LoginActivity.class.getName())
					&& !AppManager
							.getAppManager()
							.currentActivity()
							.getClass()
							.getName()
							.equals(SetAddressBySelfActivity.class.getName())) {
				// Login is started before the others are closed, so the stack ends with only
				// LoginActivity.
				Tool.startOtherActivity(AppManager.getAppManager()
						.currentActivity(), LoginActivity.class);
				AppManager.getAppManager().exitOtherActivity(
						LoginActivity.class);
				// 移除数据操作
				MyApp.getInstance().reSetData();
				// The shutdown callers set isStop to true before calling here, so on those paths
				// this stopService is skipped.
				if ( !isStop) {
					Intent intent = new Intent(AppManager.getAppManager()
							.currentActivity(), MyService.class);
					AppManager.getAppManager().currentActivity()
							.stopService(intent);
				}
				MyApp.getInstance().logout(null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 是否更新软件的提示框
	 */
	public void isAcceptDialog(final UpdateFirmware newVersion) {
		// Builds on the current activity, so it must run on the main thread; receiveMessage posts
		// it through myHandler. The only button is the positive one.
		new AlertDialog.Builder(AppManager.getAppManager().currentActivity())
				.setTitle("温馨提示：")
				.setCancelable(false)
				.setMessage("检测到新版本，是否马上下载安装?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The file name is the text after the last slash; "a/b/app.apk"
								// gives "app.apk", saved under Constants.FILEPATH_CACHE. With no
								// slash, lastIndexOf gives -1, plus 1 is 0, so the whole URL is
								// used.
								String apkName = newVersion.getApkUrl()
										.substring(
												newVersion.getApkUrl()
														.lastIndexOf("/") + 1,
												newVersion.getApkUrl().length());
								downloadLastApk(newVersion.getApkUrl(),
										Constants.FILEPATH_CACHE + "/"
												+ apkName);
							}
						})
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialogInterface,
							int keyCode, KeyEvent keyEvent) {
						// Back kills the process and Home is consumed, so the dialog cannot be
						// left without accepting or exiting.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							System.exit(0);
							return false;
						} else if (keyCode == KeyEvent.KEYCODE_HOME) {
							return true;
						} else {
							return false;
						}
					}
				}).show();
	}

	/**
	 * 下载最新的安装包
	 */
	public ProgressDialog proDialog = null;
	/**
	 * Handle for the running download; isStart stays true until the first progress callback sets
	 * the bar's maximum.
	 */
	HttpHandler<File> httpHandler;
	boolean isStart = true;

	/**
	 * 下载更新版本
	 */
	public void downloadLastApk(String apkUrl, String targetFile) {
		FinalHttp finalHttp = new FinalHttp();
		// The callbacks arrive as onStart, then onLoading repeatedly, then one of onSuccess or
		// onFailure; proDialog is created in the first and dismissed in the last.
		httpHandler = finalHttp.download(apkUrl, targetFile,
				new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The dialog is dismissed and cleared before the toast so a later download
						// starts with a fresh one.
						if (proDialog != null) {
							proDialog.dismiss();
							proDialog = null;
						}
						Toast.makeText(getApplicationContext(), "下载失败，请检查网络设置!",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
						super.onStart();
						// Attached to the current activity, with the same Back and Home handling
						// as the update prompt.
						proDialog = new ProgressDialog(AppManager
								.getAppManager().currentActivity());
						proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						proDialog.setTitle("下载安装包");
						proDialog.setCanceledOnTouchOutside(false);
						proDialog
								.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(
											DialogInterface dialog, int keyCode,
											KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK) {
											System.exit(0);
											return false;
										} else if (keyCode == KeyEvent.KEYCODE_HOME) {
											return true;
										} else {
											return false;
										}
									}
								});
						proDialog.show();
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						proDialog.dismiss();
						proDialog = null;
						// Only an archive that passes isSignedAsThisApp is handed on; any other
						// downloaded file is deleted and the user sees nothing more.
						if (t == null || !isSignedAsThisApp(t)) {
							if (t != null) {
								t.delete();
							}
							return;
						}
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// ACTION_VIEW with the package-archive MIME type passes the file to the
						// system installer; NEW_TASK lets the intent be started as a new task.
						intent.setDataAndType(Uri.fromFile(t),
								"application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppManager.getAppManager().currentActivity()
								.startActivity(intent);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						if (isStart) {
							// Progress is in kilobytes: a 5,242,880-byte file gives max 5120, and
							// 1,048,576 bytes received gives progress 1024. The maximum is set
							// only on the first call.
							proDialog.setMax((int) (count / 1024));
							isStart = false;
						}
						proDialog.setProgress((int) (current / 1024));
					}
				});
	}

	/**
	 * 安装包的包名和签名是否与当前应用一致
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the archive's package name and signing certificates without installing it.
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects an unreadable archive, one with no signatures, or one whose package name
			// differs from this app's.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order and duplicates don't matter; installed {A} against
			// archive {A, B} is unequal and returns false. Any exception also returns false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 保存普通的推送
	 */
	public void savePushInfo(String result, String message_type) {
		try {
			// Missing keys throw JSONException: return_info and receiverType here, uuid, userName
			// or postTime below. Any failure falls through to the catch, which inserts without a
			// key.
			JSONObject jsonObject = new JSONObject(result);
			ResolveJsonHelper.getModel(jsonObject.getString("return_info"),getClassName(message_type));
			// 缺少receiverType时抛出异常，走catch中的保存
			jsonObject.getString("receiverType");
			// Types 3, 16 and 17 are also handed to the OA push handler along with the app-name
			// resource before being stored.
			if(message_type.equals("3")||message_type.equals("16")||message_type.equals("17")){
				OAPushExternalFunction.OAPushHandle(getApplicationContext(), result, message_type, R.string.app_name,0);//OA推送的调用
			}
			// Only type "7" takes this branch. It upserts by uuid and userName and
			// broadcasts a group operation.
			if (message_type.equals("7")) {
				// The key values come from the payload's top-level uuid and userName; the same
				// payload is parsed again as GourpsOperationModle and sent under the extra "user".
				DBTool.insertOrUpdate(getTableNameFromType(message_type),
						ResolveJsonHelper.getModel(result,getClassName(message_type)),
						new String[] { "uuid", "userName" },
						new String[] { jsonObject.getString("uuid"),
								jsonObject.getString("userName") });
				Intent mIntent = new Intent("GOURPS_OPERATION");
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("user", ResolveJsonHelper.getModel(
						result, GourpsOperationModle.class));
				mIntent.putExtras(mBundle);
				sendBroadcast(mIntent);
			} else {
				// Every other type is keyed by objectid, the current user id, and the payload's
				// postTime.
				String postTime = jsonObject.getString("postTime");
				DBTool.insertOrUpdate(getTableNameFromType(message_type),
						ResolveJsonHelper.getModel(result,getClassName(message_type)), new String[] {
								"objectid", "postTime" }, new String[] {
								MyApp.getInstance().currentUserId, postTime });
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			// Fallback path: a plain insert with no key. For types 16 and 17 both lookups below
			// return null, so the table name and model class passed are null.
			DBTool.InsertObject(getTableNameFromType(message_type),
					ResolveJsonHelper.getModel(result,getClassName(message_type)));
		}
	}

	/**
	 * 解析的对象
	 */
	public Class<?> getClassName(String message_type) {
		// Mapping: 3 gives NotificationTableInfo, 7 GourpsOperationModle, 10 and 101
		// OfficeDocument; "abc" parses to nothing, stays 0 and returns null.
		Class<?> className = null;
		// A type that cannot be parsed stays 0, and any type other than 3, 7, 10 or 101 returns null.
		int type = 0;
		try {
			type = Integer.parseInt(message_type);
		} catch (Exception e) {
			e.toString();
		}
		switch (type) {
		case 3:
			className = NotificationTableInfo.class;
			break;
		case 7:
			className = GourpsOperationModle.class;
			break;
		case 10:
		case 101:
			className = OfficeDocument.class;
			break;
		}
		return className;
	}

	/**
	 * 保存的表的名字
	 */
	public String getTableNameFromType(String message_type) {
		// Mirrors getClassName case for case, so a type's model and table match; "101" gives
		// xxy_document, and unknown or unparseable types give null.
		String tableName = null;
		int type = 0;
		try {
			type = Integer.parseInt(message_type);
		} catch (Exception e) {
			e.toString();
		}
		switch (type) {
		case 3:
			tableName = "xxy_messages";
			break;
		case 7:
			tableName = "xxy_gourps_operation";
			break;
		case 10:
		case 101:
			tableName = "xxy_document";
			break;
		}
		return tableName;
	}

	/**
	 * 通知信息的展示，当App无法访问的时候
	 */
	public void showPushInformation(String jid, String text, String className) {
		String ns = Context.NOTIFICATION_SERVICE;
		Context context = getApplicationContext();
		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// Uses the older Notification constructor and setLatestEventInfo to set icon, ticker,
		// title and text.
		int icon = com.ralrafen.yjeduforteacher.R.drawable.app_icon;
		@SuppressWarnings("deprecation")
		CharSequence tickerText = context.getResources().getString(
				R.string.app_name);
		// 创建一个Notification
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// 点击后自动清除
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = context.getResources().getString(
				R.string.app_name);
		// 用户
		CharSequence contentText;
		// 判断是否单聊，如果是，需要查找相应的备注
		if (!TextUtils.isEmpty(jid)) {
			// With a jid, the contact row whose openFireName equals it supplies the display name;
			// with no match the jid itself is used, so jid "x" and text "t" give "x:t".
			MaillistContentInfo maillist = DBTool.selectDataReturnObject(
					"xxy_contacts", new String[] 
							{ "openFireName" }, new String[] 
									{ jid }, MaillistContentInfo.class);
			String name = jid;
			if (maillist != null) {
				name = maillist.getName();
			}
			contentText = name + ":" + text;
		} else {
			contentText = text;
		}
		Intent notificationIntent;
		// With no activities open the tap opens LoginActivity; otherwise it opens the activity
		// class named by className.
		if (AppManager.getAppManager().isEmpty()) {
			notificationIntent = new Intent(context, LoginActivity.class);
		} else {
			notificationIntent = new Intent();
			notificationIntent.setClassName(context, className);
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and no flags are passed to PendingIntent.getActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		// The fixed id 1, also used by the other overload, makes each new notification replace the
		// previous one.
		mNotificationManager.notify(/* 唯一性 */1, notification);
	}

	/**
	 * 通知信息的展示，当App无法访问的时候
	 */
	public void showPushInformation(String jid, String text) {
		String ns = Context.NOTIFICATION_SERVICE;
		Context context = getApplicationContext();
		NotificationManager mNotificationManager;
		mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		int icon = com.ralrafen.yjeduforteacher.R.drawable.app_icon;
		@SuppressWarnings("deprecation")
		CharSequence tickerText = context.getResources().getString(
				R.string.app_name);
		// 创建一个Notification
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// 点击后自动清除
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = context.getResources().getString(
				R.string.app_name);
		// 用户
		CharSequence contentText;
		// 判断是否单聊，如果是，需要查找相应的备注
		if (!TextUtils.isEmpty(jid)) {
			MaillistContentInfo maillist = DBTool.selectDataReturnObject(
					"xxy_contacts", new String[] 
							{ "openFireName" }, new String[] 
									{ jid }, MaillistContentInfo.class);
			String name = jid;
			if (maillist != null) {
				name = maillist.getName();
			}
			contentText = name + ":" + text;
		} else {
			contentText = text;
		}
		Intent notificationIntent;
		if (AppManager.getAppManager().isEmpty()) {
			notificationIntent = new Intent(context, LoginActivity.class);
		} else {
			// Differs from the three-argument overload only here: the tap reopens whatever
			// activity is currently on top.
			notificationIntent = new Intent(context,
					AppManager.getAppManager().currentActivity().getClass());
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		mNotificationManager.notify(/* 唯一性 */1, notification);
	}

	/**
	 * 检测网络，网络中断时提示
	 */
	public void netWorkChange() {
		try {
			// Both a null active network and any exception while checking give the same toast.
			if (Tool.getActiveNetwork(getApplicationContext()) == null) {
				Toast.makeText(getApplicationContext(), "当前网络不可用，请检查网络设置!",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "当前网络不可用，请检查网络设置!",
					Toast.LENGTH_SHORT).show();
		}
	}

	public class MyBinder extends Binder {
		/**
		 * Lets bound clients call this service's public methods directly.
		 */
		public MyService getService() {
			return MyService.this;
		}
	}

	/**
	 * 接收推送的信息
	 * 
	 * @param intent
	 */
	private void receiveMessage(Intent intent) {
		// The message id from the broadcast fetches the message, whose digest text is parsed as
		// JSON.
		String msgid = intent.getStringExtra("msgid");
		// 获取此message
		EMMessage message = EMChatManager.getInstance().getMessage(msgid);
		String deString;
		try {
			deString = CommonUtils.getMessageDigest(message,
					getApplicationContext());
			JSONObject jsonObject = new JSONObject(deString);
			// Payloads without message_type are ignored.
			if (!jsonObject.isNull("message_type")) {
				String message_type = jsonObject.getString("message_type");
				if (message_type.equals("0")) {// 系统更新
					final UpdateFirmware version = ResolveJsonHelper.getModel(
							deString, UpdateFirmware.class);
					// The version row is replaced whenever the local code is at most the remote
					// one, but the prompt needs it strictly lower plus an open activity: local 12,
					// remote 12 stores only; local 12, remote 13 also prompts; local 14, remote 13
					// does nothing.
					if (Tool.getClientVersionCode(getApplicationContext()) <= Integer
							.parseInt(version.getVersion())) {
						DBTool.deleteAll("xxy_version");
						DBTool.InsertObject("xxy_version", version);
						if (Tool.getClientVersionCode(getApplicationContext()) < Integer
								.parseInt(version.getVersion())
								&& !AppManager.getAppManager().isEmpty()) {
							// Posted because this runs in the receiver and the dialog must be
							// shown from the main thread.
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									isAcceptDialog(version);
								}
							});
						}
					}
				} else {
					// 保存普通接收的推送
					savePushInfo(deString, message_type);
					String recevierTime = TimeRender.getDate("yyyy-MM-dd  HH:mm:ss");
					String tableType = "";
					Intent mIntent = new Intent();
					// Type 3 sends two broadcasts right away, then sets a third action that is
					// sent by the final sendBroadcast below.
					if (message_type.equals("3")) {// 通知
						tableType = "3";
						mIntent.setAction("com.prinerio.oa.all_notification");
						sendBroadcast(mIntent);
						mIntent.setAction("com.prinerio.oa.department_notification");
						sendBroadcast(mIntent);
						mIntent.setAction("com.prinerio.studyStarForTeacher.updateReceiverNotification");
						showPushInformation("数字校园", "有新的通知!",
								"com.prinerio.yjoa.ui.OANotificationFragmentActivity");
					} else if (message_type.equals("17")) {// 日程
						tableType = "17";
						mIntent.setAction("com.prinerio.studyStarForTeacher.updateSchedule");
						showPushInformation("数字校园", "有新日程!",
								"com.prinerio.yjoa.ui.OAScheduleActivity");
					} else if(message_type.equals("16")){//会议
						tableType = "16";
						mIntent.setAction("com.szxy.meeting");
						// The notification text depends on receiverType; if that key is missing,
						// getString throws and the catch skips the time record and final
						// broadcast.
						String receiverType=jsonObject.getString("receiverType");
						if("1".equals(receiverType)){
							showPushInformation("数字校园", "有新全部会议!",
									"com.prinerio.yjoa.ui.MeetingFramgentActivity");
						}else if("2".equals(receiverType)){
							showPushInformation("数字校园", "有新部门会议!",
									"com.prinerio.yjoa.ui.MeetingFramgentActivity");
						}else if("0".equals(receiverType)){
							showPushInformation("数字校园", "有新多人会议!",
									"com.prinerio.yjoa.ui.MeetingFramgentActivity");
						}else{
							showPushInformation("数字校园", "有新会议!",
									"com.prinerio.yjoa.ui.MeetingFramgentActivity");
						}
					}else if(message_type.equals("101")){//公文
						tableType = "101";
						mIntent.setAction("com.prinerio.studyStarForTeacher.document");
						showPushInformation("系统", "有新公文!","com.ralrafen.yjeduforteacher.OfficeDocumentActivity");
					}

					// Delete then insert keeps a single last-received row per user and type. Types
					// with no branch above use an empty tableType, and mIntent is sent with no
					// action.
					DBTool.deleteData("xxy_last_receiver_time", new String[] {
							"objectid", "messageType" }, new String[] {
							MyApp.getInstance().currentUserId, tableType });
					LastReceiverTime nocationTime = new LastReceiverTime();
					nocationTime.setObjectid(MyApp.getInstance().currentUserId);
					nocationTime.setMessageType(tableType);
					nocationTime.setReceiverTime(recevierTime);
					DBTool.InsertObject("xxy_last_receiver_time",
							nocationTime);

					// Sends whichever action the type branch set last.
					sendBroadcast(mIntent);
				}
			}
		} catch (Exception ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * 监听新消息推送
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions arrive through the one filter from registerMyReceiver.
			if (action.equals(EMChatManager.getInstance()
					.getNewMessageBroadcastAction())) {// 新消息

				String from = intent.getStringExtra("from");
				String msgid = intent.getStringExtra("msgid");
				EMMessage message = EMChatManager.getInstance().getMessage(
						msgid);
				EMChatOptions options = EMChatManager.getInstance()
						.getChatOptions();
				// Sound and vibration are turned off for a group chat when the shared-preference
				// flag keyed by group id plus current user id is true; every other message turns
				// them back on.
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (Tool.getbooleanFromSharedPreferences(
							getApplicationContext(), message.getTo()
									+ MyApp.getInstance().currentUserId, false)) {
						options.setNotifyBySoundAndVibrate(false);
					} else {
						options.setNotifyBySoundAndVibrate(true);
					}
				} else {
					options.setNotifyBySoundAndVibrate(true);
				}
				// Only messages from "xzx" are treated as structured pushes; every other sender
				// just triggers a generic notification broadcast.
				if (from.equals("xzx")) {// 特定的人的推送
					receiveMessage(intent);// 推送过来的消息
				} else {
					// 通知普通信息
					Intent mIntent = new Intent();
					mIntent.setAction("com.prinerio.studyStarForTeacher.notification");
					sendBroadcast(mIntent);
				}
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络改变
				netWorkChange();
			}
		}

	}

	/**
	 * 被其他地方踢掉线了
	 */
	private void otherPlaceLoginDoSomeThink() {
		try{
			// Logout happens on every call; only the first caller while isStop is false toasts and
			// stops the service, and navigation to login is always attempted.
			MyApp.getInstance().logout(null);
			if (!isStop) {
					isStop = true;
					Toast.makeText(getApplicationContext(),
							"您的账号在别处登录!", Toast.LENGTH_SHORT).show();
					stopSelf();
			}
			jumpToLoginActivity();
		}catch(Exception e){
			e.printStackTrace();
		}
		

	}

	/**
	 * 监听连接状态
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			// The SDK may call this off the main thread; posting lets toasts, stopSelf and
			// navigation run on it.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					if (error == -1023) {// 账号被移除
						try {
							if ( !isStop) {
									isStop = true;
									Toast.makeText(getApplicationContext(),
											"账号被管理员移除 了!", Toast.LENGTH_SHORT)
											.show();
									stopSelf();
							}
							jumpToLoginActivity();
						} catch (Exception e) {
							System.out.println(e.toString());
						}
					} else if (error == -1014) {// 账号在其他设备登录
						// 显示帐号在其他设备登陆dialog
						if (AppManager.getAppManager().isEmpty()) {
							if (!isStop) {
									isStop = true;
									showPushInformation("系统", "您的账号在别处登录!");
									stopSelf();
							}
						} else {
							otherPlaceLoginDoSomeThink();
						}

					} else {
						// With no network this only toasts and sets isStop without stopping the
						// service, so a later removal or other-device disconnect skips its own
						// toast and stopSelf.
						if (!NetUtils.hasNetwork(getApplicationContext())) {
							try {
								if ( !isStop) {
									isStop = true;
									Toast.makeText(getApplicationContext(),
											"当前网络不可用，请检查网络设置!",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								System.out.println(e.toString());
							}
						}
					}
				}

			});
		}
	}
}
