/*
 * Lets a teacher compose and send an exam notice, either to a whole class or to picked recipients,
 * and keeps a local record of what was sent. onCreate builds the form. The send button checks the
 * inputs, sets isSending and chooses one of two senders. Each sender posts the notice as JSON to
 * the exam endpoint. Both network callbacks clear isSending, and a successful reply stores a
 * record through saveSendExam and then closes the screen.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.Examination;
import com.prinerio.studystarforteacher.model.SendExamTableInfo;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.Arrays;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Builds on BasePushMessageActivity, whose members spinner, isAll, selectIds, selectNames, dbTool
 * and mContext hold the selected subject, the send mode and the recipients.
 */
public class SendExamActivity extends BasePushMessageActivity {
	private ClearEditText et_content;
	private TextView tv_examTime;
	public Spinner spinner_examType;
	private WheelMain wheelMain;
	/**
	 * Guards against sending twice. It is set before a request starts and cleared in both network
	 * callbacks, or right away when no class is chosen.
	 */
	private boolean isSending = false;
	/**
	 * Fixed labels for the exam-type spinner. The selected label is sent and stored as the text
	 * itself, not as an index.
	 */
	private static final String[] EXAM_TYPE = new String[] {"随堂测试","单元测试","周考","月考","期中考","期末考","毕业考"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_send_exam);
		initUi();
	}

	/**
	 * dateFormat is declared lower down but is a field initializer, so it is set at construction,
	 * before onCreate can call this method.
	 */
	private void initUi() {
		initBaseUi(false, false);
		et_content = (ClearEditText) findViewById(R.id.et_content);
		et_content.setHint("请输入内容");
		tv_examTime = (TextView) findViewById(R.id.tv_examTime);
		// Defaults the exam date to today as yyyy-MM-dd, so a send with no picked date still
		// carries a valid date.
		tv_examTime.setText(dateFormat.format(new Date()));
		tv_examTime.setOnClickListener(clickListener);
		spinner_examType = (Spinner) findViewById(R.id.spinner_examType);
		List<String> li_examType = Arrays.asList(EXAM_TYPE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_sp_subject_name,R.id.tv_mySubjectName,li_examType);
		spinner_examType.setPrompt("考试类型");
		spinner_examType.setAdapter(adapter);
		initSubjectSpinner(false);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sendNotification:
			if (!isSending) {
				// The subject spinner's selection serves as the title and, in both senders, as the
				// subject name too. If nothing is selected it is null, which TextUtils.isEmpty
				// treats as empty.
				String title = (String) spinner.getSelectedItem();
				// The exam type is not checked, because the adapter always holds the fixed labels.
				String examType = spinner_examType.getSelectedItem().toString();
				String examDate = tv_examTime.getText().toString().trim();
				String content = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
					showToast("内容不能为空!");
				} else {
					isSending = true;
					showMyProDialog("发送中");
					// isAll chooses between a class-wide send and a send to the ids and names
					// picked in the base activity.
					if (isAll) {
						sendMessageByTeam(title,examType,examDate,content);
					} else {
						sendMessageToSomeOne(title,examType,examDate,content);
					}
				}
			} else {
				// A click while a send is running only shows the progress dialog again and a
				// waiting toast. No second request starts.
				showMyProDialog("发送中");// 显示发送中的时候就重新显示一个dialog
				showToast("正在发送中,请耐心等候!");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Individual send: selectIds and selectNames go into the payload as the receivers, with
	 * receiver type "6". The same ids and names are passed to saveSendExam on success.
	 */
	public void sendMessageToSomeOne(String title,String examType,String examDate,final String content) {
		Examination myExamination = new Examination();
		myExamination.setTitle(title);
		myExamination.setSubjectName(title);
		myExamination.setExamType(examType);
		myExamination.setExamDate(examDate);
		myExamination.setReceiverId(selectIds);
		myExamination.setReceiverName(selectNames);
		myExamination.setPosterId(MyApp.getInstance().currentUserId);
		myExamination.setPosterName(MyApp.getInstance().currentUserName);
		myExamination.setReceiverType("6");
		myExamination.setContent(content);

		AjaxParams params = new AjaxParams();
		params.put("examination", ResolveJsonHelper.ObjectToJson(myExamination));
		// The signature is added to params after the examination JSON, so it is computed over the
		// full request.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(300000);
		fh.post(ConstantsUrl.SEND_EXAM, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				isSending = false;
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				} else {
					showToast("发送失败!");
					System.out.println("失败原因-->" + t.toString());
				}
				// The progress dialog is dismissed only if this activity is still on top of
				// AppManager's stack. onSuccess dismisses it in every case.
				if (AppManager
						.getAppManager()
						.currentActivity()
						.getClass()
						.getName()
						.equals(SendExamActivity.class.getName())) {
					dismissMyProDialog();
				}
			}

			@Override
			public void onSuccess(String result) {
				isSending = false;
				try {
					// The server reply must be JSON with an integer status, where 0 means success.
					// Any other value, or a parse error, shows the failure toast and keeps the
					// screen open.
					int status = new JSONObject(result).getInt("status");
					if (status == 0) {
						saveSendExam(title,examType,examDate,content,selectIds,selectNames);
						showToast("发送成功!");
						Intent i = new Intent();
						// RESULT_OK tells the calling screen the notice went out, before
						// AppManager finishes this activity.
						setResult(RESULT_OK, i);
						AppManager.getAppManager().finishActivity(
								SendExamActivity.this);
					} else {
						showToast("发送失败!");
					}
				} catch (Exception e) {
					System.out.println(e.toString());
					showToast("发送失败!");
				}
				dismissMyProDialog();
			}
		});
	}

	/**
	 * Class send: the receiver is the current team's id, with receiver type "5". With no current
	 * team it cleans up at once, without sending.
	 */
	public void sendMessageByTeam(String title,String examType,String examDate,final String content) {
		if (MyApp.getInstance().currentTeam == null) {
			showToast("未选择班级");
			isSending = false;
			dismissMyProDialog();
		} else {
			Examination myExamination = new Examination();
			myExamination.setTitle(title);
			myExamination.setSubjectName(title);
			myExamination.setExamType(examType);
			myExamination.setExamDate(examDate);
			myExamination.setReceiverId(MyApp.getInstance().currentTeam.getTeamId());
			myExamination.setPosterId(MyApp.getInstance().currentUserId);
			myExamination.setPosterName(MyApp.getInstance().currentUserName);
			myExamination.setReceiverType("5");
			myExamination.setContent(content);

			AjaxParams params = new AjaxParams();
			params.put("examination",ResolveJsonHelper.ObjectToJson(myExamination));
			WechatCallbackApi.getSignature(params);
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(300000);
			fh.post(ConstantsUrl.SEND_EXAM, params, new AjaxCallBack<String>() {
				@Override
				public void onLoading(long count, long current) {
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					isSending = false;
					if (t instanceof java.net.SocketTimeoutException) {
						showToast("连接超时!");
					} else {
						showToast("发送失败!");
						System.out.println("失败原因-->" + t.toString());
					}
					if (AppManager
							.getAppManager()
							.currentActivity()
							.getClass()
							.getName()
							.equals(SendExamActivity.class.getName())) {
						dismissMyProDialog();
					}
				}
				@Override
				public void onSuccess(String result) {
					isSending = false;
					try {
						int status = new JSONObject(result).getInt("status");
						if (status == 0) {
							// Stores the team id and team name as the receiver of the local
							// record.
							saveSendExam(title,examType,examDate,content,MyApp.getInstance().currentTeam.getTeamId(),MyApp.getInstance().currentTeam.getTeamName());
							showToast("发送成功!");
							Intent i = new Intent();
							setResult(RESULT_OK, i);
							AppManager.getAppManager().finishActivity(
									SendExamActivity.this);
						} else {
							showToast("发送失败!");
						}
					} catch (Exception e) {
						System.out.println(e.toString());
						showToast("发送失败!");
					}
					dismissMyProDialog();
				}
			});
		}
	}
	
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Handles taps on the date field by opening a dialog with a date wheel that starts on today.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_examTime:
				final View timepickerview = LayoutInflater.from(SendExamActivity.this).inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(SendExamActivity.this);
				// A new WheelMain is made on every tap, and the OK button reads the wheelMain
				// field. So the latest dialog's wheel supplies the date.
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from zero (January is 0), and it is passed to
				// initDateTimePicker unchanged.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				wheelMain.initDateTimePicker(year, month, day);
				new AlertDialog.Builder(mContext).setTitle("选择时间").setView(timepickerview)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								tv_examTime.setText(wheelMain.getTime());
							}
						}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Writes the sent notice to the local xxy_send_exam table. The record is written only when
	 * MyApp has a current team, so with no team an individual send leaves no local record.
	 */
	private void saveSendExam(String title,String examType,String examDate,String content,String receiverId,String receiverName) {
		// This local format shadows the date-only field, so the post time keeps the time of day,
		// for example 2020-03-01 14:05:09. examDate keeps whatever text the date field showed.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SendExamTableInfo info = new SendExamTableInfo();
		info.setObjectid(MyApp.getInstance().currentUserId);
		info.setPostName(MyApp.getInstance().currentUserName);
		info.setPostTime(dateFormat.format(new Date()));
		info.setTitle(title);
		info.setSubjectName(title);
		info.setExamType(examType);
		info.setExamDate(examDate);
		info.setContent(content);
		info.setReceiverId(receiverId);
		info.setReceiverName(receiverName);
		if(MyApp.getInstance().currentTeam!=null){
			info.setTeamId(MyApp.getInstance().currentTeam.getTeamId());
			dbTool.InsertObject("xxy_send_exam", info);
		}
	}
}
