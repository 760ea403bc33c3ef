/*
 * Lets a teacher write a comment of up to 260 characters and post it either to the whole selected
 * class or to chosen individual receivers. The send button's click handler checks the text, sets
 * the isSending flag and picks one of two send methods based on isAll. Each method builds a
 * Remarks object, serializes it into the "remark" parameter and posts it asynchronously. Both
 * callbacks clear isSending and close the progress dialog. A reply with status 0 stores a local
 * copy of the sent comment, returns RESULT_OK and finishes the screen.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.LastReceiverTime;
import com.prinerio.studystarforteacher.model.Remarks;
import com.prinerio.studystarforteacher.model.SendCommentTableInfo;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class WriteCommentActivity extends BasePushMessageActivity{

	/**
	 * Text field whose trimmed length drives the remaining-character counter and the send checks.
	 */
	private ClearEditText et_content;
	/**
	 * Set just before a request starts and cleared in every callback path, so repeated taps cannot
	 * post a duplicate comment while one request is in flight.
	 */
	private boolean isSending=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUi, because findViewById returns views only from the
		// inflated layout.
		setContentView(R.layout.activity_interaction_write_comment);
		initSelectClassView();
		initUi();
	}
	private void initUi(){
		initBaseUi(true, true);
		et_content=(ClearEditText)findViewById(R.id.et_content);
		et_content.setHint("请输入内容");
		et_content.addTextChangedListener(textListener);
		et_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// keep the parent from intercepting scroll gestures while the text field is touched
				switch(v.getId())
				{
					case R.id.et_content:
					{
						// This runs on every touch event, so the parent cannot steal the gesture
						// while the field scrolls its own text.
						v.getParent().requestDisallowInterceptTouchEvent(true);  
						switch (event.getAction() & MotionEvent.ACTION_MASK) {  
			            case MotionEvent.ACTION_UP:  
			            	// On ACTION_UP the parent may intercept touches again; because onTouch
			            	// returns false, the field still gets every event normally.
			            	v.getParent().requestDisallowInterceptTouchEvent(false);  
			                break;  
			            }  
					}
					default:
						break;
				}
				return false;
			}
		});
		
		sp_selectClass.setOnItemSelectedListener(selectListenerClass);
	}
	/**
	 * Stores the chosen class and the teacher's position for it in the app-wide MyApp instance,
	 * where the click handler and the send methods read it.
	 */
	AdapterView.OnItemSelectedListener selectListenerClass=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			TeamTeacherRelationships ship=li_ship.get(position);
			MyApp.getInstance().currentTeam=ship;
			MyApp.getInstance().currentPosition=MyTextUtils.getString(ship.getTeacherPosition());
			tv_receive.setText(MyTextUtils.getString(MyApp.getInstance().currentTeam.getTeamName()));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	TextWatcher textListener = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Refreshes the counter after each edit; for example, 200 trimmed characters show 60
		// remaining in gray, while 270 show the over-limit text with 270 in red.
		public void afterTextChanged(Editable s) {
			String textContent = et_content.getText().toString().trim(); // 获取editText的数据
			// 260 is the same limit that onClick enforces, so a red counter means sending will be
			// refused.
			if (textContent.length() > 260) {
				title_content.setText(String.format(getResources().getString(R.string.surplus_text_l),textContent.length()));
                title_content.setTextColor(getResources().getColor(R.color.red));
			} else if (title_content != null) {
				title_content.setTextColor(getResources().getColor(R.color.text_gray));
				title_content.setText(String.format(getResources().getString(R.string.surplus_text), 260 - textContent.length()));
			}
		}
	};
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.btn_sendNotification:
			{
				if(!isSending)
				{
					// Stays empty when no class is selected; it is sent as both the title and the
					// subject name.
					String position="";
					if(MyApp.getInstance().currentTeam!=null)
					{
						position=MyApp.getInstance().currentTeam.getTeacherPosition();
					}
					String content=et_content.getText().toString().trim();
					if(TextUtils.isEmpty(content))
					{
						showToast("内容不能为空!");
						return;
					}
					// Trimmed length is checked, so leading and trailing spaces do not count
					// toward the 260 limit.
					if(content.length()>260)
					{
						showToast(String.format(getResources().getString(R.string.surplus_text_l),content.length()));
						return;
					}
					// Set before the asynchronous post and not cleared on this path; only the
					// request callbacks, or the no-class branch of sendMessageByTeam, reset it.
					isSending=true;
					showMyProDialog("发送中");
					if(isAll)
					{
						sendMessageByTeam(position, content);
					}
					else
					{
						sendMessageToSomeOne(position, content);
					}
				}
				else
				{
					// A tap during an active send only shows the dialog again and a toast; no
					// second request is made.
					showMyProDialog("发送中");
					showToast("正在发送中,请耐心等候!");
				}
				break;
			}
			default:
				break;
		}
	}
	/**
	 * Sends to the receivers held in selectIds and selectNames with receiver type "6", and the
	 * team ID is empty when no class is selected.
	 */
	public void sendMessageToSomeOne(final String position,final String content)
	{
		String teamId="";
		if(MyApp.getInstance().currentTeam==null)
			teamId="";
		else
			teamId=MyApp.getInstance().currentTeam.getTeamId();
		final Remarks myRemarks=new Remarks();
		myRemarks.setTitle(position);
		myRemarks.setReceiverId(selectIds);
		myRemarks.setReceiverName(selectNames);
		myRemarks.setPosterId(MyApp.getInstance().currentUserId);
		myRemarks.setPosterName(MyApp.getInstance().currentUserName);
		myRemarks.setSubjectName(position);
		myRemarks.setReceiverType("6");
		myRemarks.setContent(content);
		myRemarks.setTeamId(teamId);
		myRemarks.setSchoolId(MyApp.getInstance().currentSchoolId);
		myRemarks.setPosition(position);
		AjaxParams params=new AjaxParams();
		params.put("remark", ResolveJsonHelper.ObjectToJson(myRemarks));
		// The params are passed to getSignature only after the "remark" entry has been added.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh=new FinalHttp();
		// FinalHttp takes the timeout in milliseconds, so this is 30 seconds; running past it
		// produces a SocketTimeoutException and the "connection timeout" toast.
		fh.configTimeout(30*1000);
		fh.post(ConstantsUrl.SEND_COMMENT, params, new AjaxCallBack<String>(){

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				isSending=false;
				if(t instanceof java.net.SocketTimeoutException)
				{
					showToast("连接超时!");
				}
				else
				{
					showToast("发送失败!");
					System.out.println(t.toString());
				}
				dismissMyProDialog();
			}

			@Override
			public void onSuccess(String t) {
				// Cleared before parsing, so a malformed reply still allows another attempt.
				isSending=false;
				try
				{
					JSONObject object=new JSONObject(t);
					// getInt and getString throw if a key is missing, which falls into the catch
					// block and reports failure without saving anything.
					int status=object.getInt("status");
					if(status==0)
					{
						//成功
						String postTime=object.getString("postTime");
						// The receivers are read from selectIds and selectNames when the reply
						// arrives, not when the request was sent.
						saveSendCommentTableInfo(position,content,selectIds,selectNames,postTime,object.getString("messageId"));
						showToast("发送成功!");
						Intent intent=new Intent();
						setResult(RESULT_OK, intent);
						AppManager.getAppManager().finishActivity(WriteCommentActivity.this);
					}
					else
					{
						//失败
						showToast("发送失败!");
					}
				}
				catch(Exception e)
				{
					System.out.println(e.toString());
					showToast("发送失败!");
				}
				dismissMyProDialog();
			}
			
		});
	}
	/**
	 * Sends to the whole selected class with receiver type "5", using the team's ID and name as
	 * the receiver; without a selected class it undoes the sending state at once and posts
	 * nothing.
	 */
	public void sendMessageByTeam(final String position,final String content)
	{
		if(MyApp.getInstance().currentTeam==null)
		{
			showToast("未选择班级");
			isSending=false;
			dismissMyProDialog();
		}
		else
		{
			String teamId="";
			if(MyApp.getInstance().currentTeam==null)
				teamId="";
			else
				teamId=MyApp.getInstance().currentTeam.getTeamId();
			final Remarks myRemarks=new Remarks();
			myRemarks.setTitle(position);
			
			myRemarks.setReceiverId(MyApp.getInstance().currentTeam.getTeamId());
			myRemarks.setReceiverName(MyApp.getInstance().currentTeam.getTeamName());
			myRemarks.setPosterId(MyApp.getInstance().currentUserId);
			myRemarks.setPosterName(MyApp.getInstance().currentUserName);
			myRemarks.setSubjectName(position);
			myRemarks.setTeamId(teamId);
			myRemarks.setSchoolId(MyApp.getInstance().currentSchoolId);
			myRemarks.setReceiverType("5");
			myRemarks.setReceiverName(MyApp.getInstance().currentTeam.getTeamName());
			myRemarks.setContent(content);
			myRemarks.setPosition(position);
			AjaxParams params=new AjaxParams();
			params.put("remark", ResolveJsonHelper.ObjectToJson(myRemarks));
			WechatCallbackApi.getSignature(params);
			FinalHttp fh=new FinalHttp();
			fh.configTimeout(30*1000);
			fh.post(ConstantsUrl.SEND_COMMENT, params, new AjaxCallBack<String>(){

				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					isSending=false;
					if(t instanceof java.net.SocketTimeoutException)
					{
						showToast("连接超时!");
					}
					else
					{
						showToast("发送失败!");
						System.out.println(t.toString());
					}
					dismissMyProDialog();
				}

				@Override
				public void onSuccess(String t) {
					isSending=false;
					try
					{
						JSONObject object=new JSONObject(t);
						int status=object.getInt("status");
						if(status==0)
						{
							//成功
							String postTime=object.getString("postTime");
							// Reads currentTeam again on reply, so a class selected while the
							// request was in flight is the one stored locally.
							saveSendCommentTableInfo(position,content,MyApp.getInstance().currentTeam.getTeamId(),MyApp.getInstance().currentTeam.getTeamName(),postTime,object.getString("messageId"));
							showToast("发送成功!");
							Intent intent=new Intent();
							setResult(RESULT_OK, intent);
							AppManager.getAppManager().finishActivity(WriteCommentActivity.this);
						}
						else
						{
							//失败
							showToast("发送失败!");
						}
					}
					catch(Exception e)
					{
						System.out.println(e.toString());
						showToast("发送失败!");
					}
					dismissMyProDialog();
				}
				
			});
		}
	}
	
	/**
	 * Keeps a local record of a sent comment. Nothing is written when no class is selected.
	 */
	private void saveSendCommentTableInfo(String title,String content,String receiverId,String receiverName,String postTime,String messageId)
	{
		SendCommentTableInfo sendNotificationInfo=new SendCommentTableInfo();
		sendNotificationInfo.setObjectid(MyApp.getInstance().currentUserId);
		sendNotificationInfo.setPostName(MyApp.getInstance().currentUserName);
		sendNotificationInfo.setPostTime(postTime);
		sendNotificationInfo.setTitle(title);
		sendNotificationInfo.setSubjectName(title);
		sendNotificationInfo.setContent(content);
		sendNotificationInfo.setReceiverId(receiverId);
		sendNotificationInfo.setReceiverName(receiverName);
		sendNotificationInfo.setMessageId(messageId);
		if(MyApp.getInstance().currentTeam!=null)
		{
			sendNotificationInfo.setTeamId(MyApp.getInstance().currentTeam.getTeamId());
			// The comment row is inserted first; the last-receive-time entry is then replaced by a
			// delete followed by an insert.
			dbTool.InsertObject("xxy_send_comment", sendNotificationInfo);
			// Deleting every row for this user with message type "6" before inserting leaves one
			// row, holding the latest postTime. Type "6" is used for both class and individual
			// sends.
			dbTool.deleteData("xxy_last_receiver_time", new String[]{"objectid","messageType"}, new String[]{MyApp.getInstance().currentUserId,"6"});
			LastReceiverTime remarksTime=new LastReceiverTime();
			remarksTime.setObjectid(MyApp.getInstance().currentUserId);
			remarksTime.setMessageType("6");
			remarksTime.setReceiverTime(postTime);
			dbTool.InsertObject("xxy_last_receiver_time", remarksTime);
		}
	}
}
