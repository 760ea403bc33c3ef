/*
 * Lets a teacher write a new schedule entry or edit an existing one, then saves it to the server
 * and, once the server accepts it, to the local xxy_schedules table. initUi reads the launching
 * intent to choose add or edit mode and fills the content, date, time and priority controls.
 * onClick opens wheel pickers for date and time, and on finish it checks the text and hands off to
 * saveSchedule. After the server replies with 1, the row is written locally and the screen closes,
 * either with RESULT_OK or with a broadcast.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.ScheduleTableInfo;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AddOrEditScheduleActivity extends BaseFragmentActivity{

	private LinearLayout line_choosePriority;
	private Button btn_priorityNot, btn_priorityFirst;
	private EditText et_content;
	private Button btn_selectDate,btn_selectTime;
	public TextView title_conten;//剩余字数
	
	private LayoutInflater inflater;
	private ScreenInfo screenInfo;
	/**
	 * Each is rebuilt on every tap of its button, so the dialog's OK listener reads from the
	 * picker that the dialog is showing.
	 */
	private WheelMain wheelMainForDate,wheelMainForTime;
	/**
	 * Set once in initUi from the current moment and used only to seed the pickers, so in edit
	 * mode they open at "now", not at the stored plan time.
	 */
	private Calendar calendar;
	private Date date;
	/**
	 * Filled only in edit mode; saveSchedule reads its id only when isAdd is false.
	 */
	private ScheduleTableInfo scheduleInfo;
	private DataBaseTool dbTool;
	private boolean isAdd;//是否是添加日程,增加区分
	private String selectDate;
	
	private boolean isPriorityNot = true;//是否为普通日程,取反即为加急
	private TextView tv_title;
	
	private DateFormat myFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	private DateFormat timeFormat=new SimpleDateFormat("HH:mm");
	
	private boolean isNeedBroadcastToUpdateFrame = false;//是否需要发广播
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_edit_schedule);
		initUi();
	}
	
	private void initUi() {
		date = new Date();
		line_choosePriority = (LinearLayout)findViewById(R.id.line_choosePriority);
		line_choosePriority.setOnClickListener(clickListener);
		btn_priorityNot = (Button)findViewById(R.id.btn_priorityNot);
		btn_priorityFirst = (Button)findViewById(R.id.btn_priorityFirst);
		et_content = (EditText)findViewById(R.id.et_content);
		et_content.addTextChangedListener(textListener);
		btn_selectDate = (Button)findViewById(R.id.btn_selectDate);
		btn_selectTime = (Button) findViewById(R.id.btn_selectTime);
		title_conten = (TextView) findViewById(R.id.title_conten);
		// The counter starts at the full 260 allowed characters, before any text watcher update
		// runs.
		title_conten.setText(String.format(getResources().getString(R.string.surplus_text), 260));
		// A missing extra counts as edit mode, and edit mode needs a "schedule" extra that is not
		// null.
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		tv_title = (TextView)findViewById(R.id.tv_title);
		if(!isAdd){//是修改日程,就显示修改日程.
			tv_title.setText(getText(R.string.work_edit_schedule));
			isNeedBroadcastToUpdateFrame = getIntent().getBooleanExtra("isNeedBroadcastToUpdateFrame", false);
			scheduleInfo = (ScheduleTableInfo) getIntent().getSerializableExtra("schedule");
			et_content.setText(scheduleInfo.getContent());
			// The plan time must hold a space between date and time, as saveSchedule writes it;
			// without the space, index 1 throws.
			btn_selectDate.setText(scheduleInfo.getPlanTime().split(" ")[0]);
			btn_selectTime.setText(scheduleInfo.getPlanTime().split(" ")[1]);
			// Rank 0 means normal; any other value is shown as urgent.
			isPriorityNot = scheduleInfo.getRank() == 0;
			if(!isPriorityNot){//加急日程
				btn_priorityNot.setBackgroundResource(R.drawable.priority_left);
				btn_priorityFirst.setBackgroundResource(R.drawable.priority_select_right);
			}
		}else{
			selectDate = getIntent().getStringExtra("selectDate");
			if(!TextUtils.isEmpty(selectDate)){
				btn_selectDate.setText(selectDate);
			}else{
				// With no preset date from the caller, today is used in yyyy-MM-dd form.
				btn_selectDate.setText(dateFormat.format(date));
			}
			btn_selectTime.setText(timeFormat.format(date));
		}
		inflater = LayoutInflater.from(mContext);
		screenInfo = new ScreenInfo(this);
		calendar = Calendar.getInstance();
		calendar.setTime(date);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.line_choosePriority:
					// The highlight switches to the opposite button first, and the flag is flipped
					// after, so the rank sent on save matches what is shown.
					if(isPriorityNot){//普通日程，点击变成加急
						btn_priorityNot.setBackgroundResource(R.drawable.priority_left);
						btn_priorityFirst.setBackgroundResource(R.drawable.priority_select_right);
					}else{//加急，点击变成普通日程
						btn_priorityNot.setBackgroundResource(R.drawable.priority_select_left);
						btn_priorityFirst.setBackgroundResource(R.drawable.priority_right);
						
					}
					isPriorityNot = !isPriorityNot;
					break;
				default:
					break;
			}
		}
	};
	
	TextWatcher textListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Leading and trailing spaces are not counted, which matches the trimmed text that is
			// checked on finish.
			String textContent = et_content.getText().toString().trim();
			// For example, 250 characters show 10 remaining in gray, and 265 show the length 265
			// in red.
			if(textContent.length()>260){
				title_conten.setText(String.format(getResources().getString(R.string.surplus_text_l), textContent.length()));
				title_conten.setTextColor(getResources().getColor(R.color.red));
			}else{
				if(title_conten != null){
					title_conten.setTextColor(getResources().getColor(R.color.text_gray));
					title_conten.setText(String.format(getResources().getString(R.string.surplus_text), 260 - textContent.length()));				}
			}
		}
		
	};
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_selectDate:
			View timepickerview = inflater.inflate(R.layout.timepicker, null);
			wheelMainForDate = new WheelMain(timepickerview);
			wheelMainForDate.screenheight = screenInfo.getHeight();
			// Calendar.MONTH is zero-based, so January is passed as 0.
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			wheelMainForDate.initDateTimePicker(year, month, day);
			new AlertDialog.Builder(mContext).setTitle("选择日期").setView(
					timepickerview).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							btn_selectDate.setText(wheelMainForDate.getTime());
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}
					}).show();
			break;
		case R.id.btn_selectTime:
			View timepickerviewForTime = inflater.inflate(R.layout.timepicker, null);
			wheelMainForTime = new WheelMain(timepickerviewForTime,true);
			wheelMainForTime.screenheight = screenInfo.getHeight();
			// HOUR_OF_DAY gives 0 to 23, so afternoon hours reach the picker in 24-hour form.
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int m = calendar.get(Calendar.MINUTE);
			wheelMainForTime.initTimePicker(h,m);
			new AlertDialog.Builder(mContext).setTitle("选择时间").setView(
					timepickerviewForTime).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							btn_selectTime.setText(wheelMainForTime.getHoursAndMins());
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}
					}).show();
			
			break;
			
		case R.id.btn_finish:
			String content = et_content.getText().toString().trim();
			// Content that is only spaces trims to empty and is rejected here.
			if(TextUtils.isEmpty(content)){
				showToast("内容不能为空");
				return;
			}
			if(content.length()>260){
				showToast(String.format(getResources().getString(R.string.surplus_text_l), content.length()));
				return;
			}
			// This local shadows the date field; the saved values are whatever text the two
			// buttons show now.
			String date = btn_selectDate.getText().toString().trim();
			String time = btn_selectTime.getText().toString().trim();
			
			showMyProDialog("保存中");
			int rank;
			// Normal maps to rank 0 and urgent to 1, the same rule initUi uses when it reads rank
			// back.
			if(isPriorityNot)
				rank = 0;
			else
				rank = 1;
			saveSchedule(date,time,rank,content);
			break;
		default:
			break;
		}
	}

	private void saveSchedule(String date,String time, int rank, final String content) {
		// With no signed-in user nothing is sent, and the progress dialog opened by the caller is
		// closed.
		if(!TextUtils.isEmpty(MyApp.getInstance().currentUserId)){
			showMyProDialog("保存中");
			final ScheduleTableInfo schedule = new ScheduleTableInfo();
			// A new random id is used for adds; in edit mode it is replaced just below, so the
			// server and the local row keep the original id.
			schedule.setId(UUID.randomUUID().toString());
			schedule.setContent(content);
			schedule.setPosterId(MyApp.getInstance().currentUserId);
			schedule.setPlanTime(date + " " + time);
			schedule.setRank(rank);
			if(!isAdd){//更新日程,就传进来对应的id
				schedule.setId(scheduleInfo.getId());
			}
			String strUrl = "";
			if(isAdd)
				strUrl = ConstantsUrl.ADD_SCHEDULE;
			else
				strUrl = ConstantsUrl.UPDATE_SCHEDULE;
			AjaxParams params = new AjaxParams();
			// The whole schedule goes as one JSON string in the "schedule" form field, which is
			// posted to the add or the update URL.
			params.put("schedule", ResolveJsonHelper.ObjectToJson(schedule));
			
			FinalHttp fh = new FinalHttp();
			// 30*1000 gives a 30-second connect timeout for this request.
			fh.configTimeout(30*1000);
			fh.post(strUrl, params, new AjaxCallBack<String>() {

				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// The generic failure toast follows a timeout too.
					if(t instanceof java.net.SocketTimeoutException){
						showToast("连接超时!");
						// 网络错误
					}
					showToast("保存日程失败");
					dismissMyProDialog();
				}

				@Override
				public void onSuccess(String result) {
					try {
						// The body must be a bare integer; a non-numeric reply throws and falls
						// into the catch, which shows the failure toast.
						int myResult = Integer.parseInt(result);
						if (myResult == 1) {
							
							// The database helper is created only on the first success and kept
							// for later saves.
							if(dbTool == null)
								dbTool = new DataBaseTool(mContext);
							if(isAdd){//新增日程
								int flag = dbTool.InsertObject(
										"xxy_schedules", schedule);
								if(flag == 1){
									showToast("保存日程成功");
									setResult(RESULT_OK);
									AppManager.getAppManager().finishActivity(
											AddOrEditScheduleActivity.this);
								}else{
									showToast("保存日程失败");
								}
							}else{//修改日程
								// Writes to the row whose id column equals the edited schedule's
								// id.
								int flag = dbTool.insertOrUpdate("xxy_schedules", schedule, new String[]{"id"}, new String[]{scheduleInfo.getId()});
								if(flag == 1){
									showToast("修改日程成功");
									// Callers that asked for a broadcast get the refresh broadcast
									// instead of a result code.
									if(isNeedBroadcastToUpdateFrame){
										//发广播通知管理日程的界面刷新
										Tool.sendBroadcast(mContext, "com.prinerio.studyStarForTeacher.updateSchedule");
										AppManager.getAppManager().finishActivity(
												AddOrEditScheduleActivity.this);
									}else{
										setResult(RESULT_OK);
										AppManager.getAppManager().finishActivity(
												AddOrEditScheduleActivity.this);
										
									}
								}else{
									showToast("修改日程失败");
								}
							}
						} else {
							showToast("保存日程失败");
						}
					} catch (Exception e) {
						showToast("保存日程失败");
					}
					// Runs after every success-path branch, including the exception case, so the
					// dialog always closes.
					dismissMyProDialog();
				}
			});
		}else{
			dismissMyProDialog();
		}
	}
	
}
