/*
 * Customizes the chat SDK helper for the teacher app: it turns incoming messages into notification
 * text, sends notification taps to the login or main screen, registers a voice-call receiver and
 * caches contacts from the model. Messages from sender "xzx" are also parsed by receiveMessage as
 * JSON pushes, which store version rows, pass types 3, 16 and 17 to OAPushExternalFunction, or
 * record a last-receive time and broadcast an action. Contacts load lazily from the model and are
 * dropped, with the model database closed, on a successful logout.
 */
package com.prinerio.chatui;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.prinerio.applib.controller.HXSDKHelper;
import com.prinerio.applib.model.HXSDKModel;
import com.prinerio.chatui.activity.MainActivity;
import com.prinerio.chatui.domain.User;
import com.prinerio.chatui.receiver.VoiceCallReceiver;
import com.prinerio.chatui.utils.CommonUtils;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.LastReceiverTime;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.model.NotificationTableInfo;
import com.prinerio.studystarforteacher.model.OfficeDocument;
import com.prinerio.studystarforteacher.model.UpdateFirmware;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.yjoa.commom.OAPushExternalFunction;
import com.ralrafen.yjeduforteacher.LoginActivity;
import com.ralrafen.yjeduforteacher.MainFragmentActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.Map;

import org.json.JSONObject;

public class DemoHXSDKHelper extends HXSDKHelper{
	@Override
	protected OnMessageNotifyListener getMessageNotifyListener() {
		return new OnMessageNotifyListener(){
			@Override
			public String onNewMessageNotify(EMMessage message) {
				//设置状态栏的消息提示，可以根据message的类型做相应提示
				String ticker = CommonUtils.getMessageDigest(message, appContext);
				
				String whoSend = message.getFrom();
				// Only this exact sender id reaches receiveMessage, which gets the digest before
				// the emoji replacement below; the notification text is still built for these
				// messages too.
				if(whoSend.equals("xzx")){
					receiveMessage(ticker);
				}
				String contentText = "";
				if(message.getType() == EMMessage.Type.TXT)
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				// The type checks use contains and run in order, so "13" or "103" match the "3"
				// branch, while "16" contains neither "3" nor "10" and gets the meeting text.
				if(ticker.contains("message_type")){
					try{
						JSONObject object = new JSONObject(ticker);
						if (object.getString("message_type").contains("3")) {
							contentText = "有新的通知";
						} else if (object.getString("message_type").contains("10")) {
							contentText = "有新公告通知!";
						} else if (object.getString("message_type").contains("16")) {
							contentText = "有新的会议!";
						} else {
							// getString throws if content is missing, and the empty catch leaves
							// contentText as "".
							contentText = object.getString("content");
						}
					}catch(Exception e){}
				}else{
					try{
						if (!TextUtils.isEmpty(whoSend)) {
							// Looks the sender up in xxy_contacts by openFireName; a found row
							// turns the text into "name:digest", otherwise the bare digest is
							// shown.
							DataBaseTool DBTool = new DataBaseTool(
									MyApp.getInstance().getApplicationContext());
							MaillistContentInfo maillistInfo = DBTool.selectDataReturnObject("xxy_contacts", new String[] { "openFireName" },
									new String[] { whoSend }, MaillistContentInfo.class);
							if (maillistInfo != null){
								whoSend = maillistInfo
										.getName();
								
								contentText = whoSend + ":" + ticker;
							}else{
								contentText = ticker;
							}
						}else{
							contentText = ticker;
						}
					}catch(Exception e){}
				}
				
				return contentText;
			}
			
			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				// Same JSON mapping as onNewMessageNotify but without the contact lookup or
				// receiveMessage, so a digest without message_type yields "".
				String ticker = CommonUtils.getMessageDigest(message, appContext);
				message.getFrom();
				String contentText = "";
				if(message.getType() == EMMessage.Type.TXT)
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				boolean b = ticker.contains("message_type");
				try {
					if(b) {
						JSONObject object = new JSONObject(ticker);
						if (object.getString("message_type").contains("3")) {
							contentText = "有新的通知";
						} else if (object.getString("message_type").contains("10")) {
							contentText = "有新公告通知!";
						} else if (object.getString("message_type").contains("16")) {
							contentText = "有新的会议!";
						} else {
							contentText = object.getString("content");
						}
					}
					
				} catch (Exception e) {}
				return contentText;
			}
			
			@Override
			public String onSetNotificationTitle(EMMessage message) {
				//修改标题
				return "晨光-教师";
			}
			
			@Override
			public int onSetSmallIcon(EMMessage message) {
				//设置小图标
				return R.drawable.app_icon;
			}
		};
	}
	
	@Override
	protected OnNotificationClickListener getNotificationClickListener() {
		return new OnNotificationClickListener(){

			@Override
			public Intent onNotificationClick(EMMessage message) {
			    String accounts = Tool.getStringFromSharedPreferences(appContext, "accounts");
			    String password = Tool.getStringFromSharedPreferences(appContext, "password");
			    Intent intent = null;
			    // Empty saved credentials, or an empty AppManager, both lead to LoginActivity;
			    // only saved credentials plus a non-empty AppManager open MainFragmentActivity.
			    if (TextUtils.isEmpty(accounts) || TextUtils.isEmpty(password)) {
                    intent = new Intent(appContext, LoginActivity.class);
                } else if (!AppManager.getAppManager().isEmpty()) {
                    //调用主页面
                    intent = new Intent(appContext, MainFragmentActivity.class);
                } else {
                    intent = new Intent(appContext, LoginActivity.class);
                }
				return intent;
			}
		};
	}
	
	@Override
	protected void initHXOptions() {
		super.initHXOptions();
	}
	
	@Override
	protected void onConnectionConflict(){
	}
	
	@Override
	protected void onCurrentAccountRemoved(){
		Intent intent = new Intent(appContext, MainActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
		// not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("account_removed", true);
		appContext.startActivity(intent);
	}
	
	@Override
	protected void initListener(){
		super.initListener();
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingVoiceCallBroadcastAction());
		appContext.registerReceiver(new VoiceCallReceiver(), callFilter);
	}
	
	@Override
	protected HXSDKModel createModel(){
		// getModel casts hxModel back to DemoHXSDKModel, so the model created here must keep that
		// type or getModel throws ClassCastException.
		return new DemoHXSDKModel(appContext);
	}
	
	@Override
	public DemoHXSDKModel getModel(){
		return (DemoHXSDKModel) hxModel;
	}
	
	private Map<String, User> contactList;
	/**
	 * 获取内存中好友user list
	 */
	public Map<String, User> getContactList() {
	    // Loads only once a user id exists and nothing is cached; before login this returns null,
	    // and a cached map is not reloaded until setContactList replaces it.
	    if (getHXId() != null && contactList == null) {
	        contactList = getModel().getContactList();
	    }
	        
	    return contactList;
	}

	/**
	 * 设置好友user list到内存中
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
	
	/**
	 * 退出登录,清空数据
	 */
	@Override
	public void logout(final EMCallBack callback) {
		// 先调用sdk logout，在清理app中自己的数据
		super.logout(new EMCallBack() {
            @Override
            public void onSuccess() {
            	// The contact cache is cleared and the model database closed before the caller's
            	// onSuccess runs; errors and progress pass through unchanged, and a null callback
            	// is allowed.
            	setContactList(null);
                getModel().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
            
            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
		
	};
	
	/*****************以下代码为自定义代码*******************/
	private DataBaseTool DBTool;

	/**
	 * A push without message_type does nothing; any exception, such as invalid JSON or a
	 * non-numeric version, is printed and the push is dropped.
	 */
	@SuppressWarnings("null")
	private void receiveMessage(String content) {
		// The database helper is created on the first push and reused afterwards.
		if (DBTool == null) {
			DBTool = new DataBaseTool(appContext);
		}
		try {
			JSONObject object = new JSONObject(content);
			String message_type;
			if (!object.isNull("message_type")) {
				message_type = object.getString("message_type");
				if (message_type.equals("0")) {
					UpdateFirmware version = ResolveJsonHelper.getModel(content,UpdateFirmware.class);
					// Stores the pushed version only when the installed code is not above it, e.g.
					// installed 5 with pushed "7" stores it but pushed "4" does not; deleteAll
					// first keeps one row in xxy_version.
					if (Tool.getClientVersionCode(appContext) <= Integer.parseInt(version.getVersion())) {
						DBTool.deleteAll("xxy_version");
						DBTool.InsertObject("xxy_version", version);
					}
				} else if (message_type.equals("3") || message_type.equals("16") || message_type.equals("17")) {
					// These types skip the local last-receive bookkeeping below.
					OAPushExternalFunction.OAPushHandle(appContext, content, message_type,com.example.jarlib.R.string.app_name, 1);
				} else {

					savePushInfo(object,message_type);

					String receiverTime = TimeRender.getDate("yyyy-MM-dd  HH:mm:ss");
					String messageType = "";

					Intent i = new Intent();
					if (message_type.equals("3")) {
						i.setAction("com.prinerio.oa.all_notification");
						appContext.sendBroadcast(i);
						i.setAction("com.prinerio.oa.department_notification");
						appContext.sendBroadcast(i);
						i.setAction("com.prinerio.studyStarForTeacher.updateReceiverNotification");
						messageType = "3";
					} else if (message_type.equals("17")) {
						messageType = "17";
						i.setAction("com.prinerio.studyStarForTeacher.updateSchedule");
					} else if (message_type.equals("16")) {
						messageType = "16";
						i.setAction("com.szxy.meeting");
						object.getString("receiverType");
						
					} else if (message_type.equals("101")) {
						// A type 101 push records messageType "101" and broadcasts the document
						// action; other types keep an empty messageType and an Intent with no
						// action.
						messageType = "101";
						i.setAction("com.prinerio.studyStarForTeacher.document");
					}
					// Deleting the current user's row for this messageType before inserting keeps
					// one last-receive time per user and type, and the broadcast goes out only
					// after the row is written.
					DBTool.deleteData("xxy_last_receiver_time", new String[] {"objectid","messageType"}, new String[] {
							MyApp.getInstance().currentUserId,messageType});
					
					LastReceiverTime nocationTime = new LastReceiverTime();
					nocationTime.setObjectid(MyApp.getInstance().currentUserId);
					nocationTime.setMessageType(messageType);
					nocationTime.setReceiverTime(receiverTime);
					DBTool.InsertObject("xxy_last_receiver_time", nocationTime);
					appContext.sendBroadcast(i);
				}
			}
		} catch (Exception ne) {
			ne.printStackTrace();
		}
	}
	
	
	public void savePushInfo(JSONObject object,String message_type){
	}
	
	/**
	 * 根据message_type获取存入的javabean类名
	 * 
	 * @param message_type
	 * @return
	 */
	public Class<?> getClassName(String message_type) {
		// Null or non-numeric input leaves mark at 0 and returns null; "3" gives
		// NotificationTableInfo, "10" gives OfficeDocument, anything else null.
		int mark = 0;
		try {
			
			mark = Integer.parseInt(message_type);
		} catch (Exception e) {
			e.toString();
		}
		Class<?> className;
		switch (mark) {
		case 3:
			className = NotificationTableInfo.class;
			break;
		case 10:
			className = OfficeDocument.class;
			break;
		default:
			className = null;
		}
		return className;
	}

	/**
	 * 根据message_type获取存入的表名
	 * 
	 * @param message_type
	 * @return
	 */
	public String getTableNameFromType(String message_type) {
		// Pairs with getClassName: "3" gives xxy_messages, "10" gives xxy_document, and unparsable
		// or other values give null.
		int mark = 0;
		try {
			mark = Integer.parseInt(message_type);
		} catch (Exception e) {
			e.toString();
		}
		String tableName;
		switch (mark) {
		case 3:
			tableName = "xxy_messages";
			break;
		case 10:
			tableName = "xxy_document";
			break;
		default:
			tableName = null;
		}
		return tableName;

	}
}
