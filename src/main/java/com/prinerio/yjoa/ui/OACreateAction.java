/*
 * Creates a schedule entry, or edits one passed in as the "schedule" extra. onCreate fixes the
 * start and end dates. For an edit they come from the entry's planned times; otherwise the
 * "selectDate" day is combined with the current clock time for the start and with the time from
 * OATool.getOneHoursTimStr for the end. One shared time picker rewrites whichever label was
 * tapped, and the all-day checkbox swaps both labels to whole-day times and blocks the picker.
 * saveSchedule validates the input and posts an add or an edit request. On a success reply, the
 * entry is written to the local "xxy_schedules" table and the activity finishes with RESULT_OK; an
 * edit also returns the updated entry and sends a broadcast.
 */
package com.prinerio.yjoa.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.views.myview.TimePopupWindow;
import com.prinerio.yjoa.R;
import com.prinerio.yjoa.entity.ScheduleTableInfo;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.OATool;
import com.prinerio.yjoa.util.SignatureApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class OACreateAction extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{

	private static final String TAG = OACreateAction.class.getSimpleName();
	private TextView title_back_text;

	private TextView oa_ca_start_time;
	private TextView oa_ca_start_end;
	private CheckBox all_day_check_box;
	private EditText et_content;

	private Date afterOneHourDate;
	private String selectDate;
	private TimePopupWindow pwTime;
	private Date selectInDate;

	private ScheduleTableInfo info;
	/**
	 * This pattern is used to parse dates and also matches the label text produced by getTime, so
	 * label strings and parsed dates share one format.
	 */
	private SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private AjaxParams params;

	/**
	 * isDone is false while a request is in flight, and both network callbacks set it back to
	 * true.
	 */
	private boolean isDone = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_create_action);

		info = (ScheduleTableInfo) getIntent().getSerializableExtra("schedule");
		try {
			if (info == null) {
				selectDate = getIntent().getStringExtra("selectDate");
				// selectDate is expected as "yyyy-MM-dd", so appending " HH:mm" makes it match
				// formate.
				afterOneHourDate = formate.parse(selectDate + " " + OATool.getOneHoursTimStr());
				// The start becomes the selected day at the current clock time; for example, at
				// 09:30 it is the selected day plus " 09:30".
				selectDate = selectDate + " " + OACreateAction.getHour(new Date());
				selectInDate = formate.parse(selectDate);
			} else {
				afterOneHourDate = formate.parse(info.getPlanFinishTime());
				selectInDate = formate.parse(info.getPlanStartTime());
			}
		} catch (ParseException e) {
			// A parse failure is only logged, so the start and end dates keep whatever values they
			// had.
			e.printStackTrace();
		}

		init();
	}

	public void init() {
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		oa_ca_start_time = (TextView) findViewById(R.id.oa_ca_start_time);
		oa_ca_start_end = (TextView) findViewById(R.id.oa_ca_start_end);
		et_content = (EditText) findViewById(R.id.oa_ca_et_content);
		all_day_check_box = (CheckBox) findViewById(R.id.oa_ca_cb_date);
		all_day_check_box.setOnCheckedChangeListener(this);

		if (info != null) {
			et_content.setText(info.getContent());
			title_back_text.setText(R.string.oa_ca_edit_action);
		}

		oa_ca_start_time.setText(getTime(selectInDate));
		oa_ca_start_end.setText(getTime(afterOneHourDate));

		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
		pwTime.setCyclic(true);

	}

	@SuppressLint("SimpleDateFormat")
	public String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public String getDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	public static String getHour(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(date);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oa_ca_start_time:
			if(all_day_check_box.isChecked()){
				return;
			}
			
			pwTime.showAtLocation(oa_ca_start_time, Gravity.BOTTOM, 0, 0, selectInDate);
			// The single popup is shared by both time fields, so its listener is replaced on every
			// tap, and the picked time goes to whichever field was tapped last.
			pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
				public void onTimeSelect(Date date) {
					oa_ca_start_time.setText(getTime(date));
					selectInDate = date;
				}
			});
			break;
		case R.id.oa_ca_start_end:
			// In all-day mode the method returns early, so super.onClick is skipped for these
			// taps.
			if(all_day_check_box.isChecked()){
				return;
			}
			
			pwTime.showAtLocation(oa_ca_start_end, Gravity.BOTTOM, 0, 0, afterOneHourDate);
			pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
				public void onTimeSelect(Date date) {
					oa_ca_start_end.setText(getTime(date));
					afterOneHourDate = date;
				}
			});
			break;
		case R.id.oa_ac_ok:
			saveSchedule();
			break;
		case R.id.oa_line_back:
			finish();
			break;
		}
		super.onClick(v);
	}

	/**
	 * 保存日程
	 */
	private void saveSchedule() {
		if(!netWorkStateUtil.isNetWorkAvailabled()){
			showToast("当前网络不可用,请检查网络后重试!");
			return;
		}
		// before is strict, so an end equal to the start is accepted and only an end earlier than
		// the start is rejected.
		if(afterOneHourDate.before(selectInDate)){
			showToast(R.string.oa_meet_create_meet_time_error);
			return;
		}

		if (!isDone) {
			showToast("正在提交数据!");
			return;
		}

		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.oa_schedule_please_enter_content_tip);
			return;
		}

		// The label texts are sent rather than the Date fields, so in all-day mode the request
		// carries the 00:00 and 23:59 times shown on screen.
		String startTime = oa_ca_start_time.getText().toString();
		String endTime = oa_ca_start_end.getText().toString();

		// An entry with no server id is treated as new, and a fresh ScheduleTableInfo replaces any
		// passed-in object.
		if (info == null || info.getId() == null) {
			info = new ScheduleTableInfo();
			
			info.setContent(content);
			info.setPlanStartTime(startTime);
			info.setPlanFinishTime(endTime);
			info.setPosterName(userinfo.getName());
			info.setObjectId(userinfo.getWebUserId());
			
			isDone = false;
			params = HttpURL.getAddScheduleAjaxParams(userinfo.getWebUserId(), userinfo.getName(), userinfo.getOwnerId(), userinfo.getOwnerType(), startTime, endTime, "0", content, "00", "");
			// The URL is built from the current time in milliseconds, a signature over the params
			// just built, and the user's token.
			saveOrEditSchedule(String.format(HttpURL.OA_SCHEDULE_ADD_SCHEDULE_URL,new Date().getTime() + "" ,SignatureApi.getSignature(params),userinfo.getTokenId()),params, "保存日程",0);
		} else {
			info.setContent(content);
			info.setPlanStartTime(startTime);
			info.setPlanFinishTime(endTime);
			
			isDone = false;
			params = HttpURL.getEditScheduleAjaxParams(info.getId(), userinfo.getWebUserId(), userinfo.getName(), userinfo.getOwnerId(), userinfo.getOwnerType(), startTime, endTime, "0", content, "00", "");
			
			saveOrEditSchedule(String.format(HttpURL.OA_SCHEDULE_EDIT_SCHEDULE_URL, new Date().getTime() + "" ,SignatureApi.getSignature(params),userinfo.getTokenId()),params, "修改日程",1);
		}
	}

	/**
	 * 上传日程或修改日程
	 * @param url
	 * @param params
	 * @param tips
	 * @param type 0:创建日程 1:修改日程
	 */
	private void saveOrEditSchedule(String url, AjaxParams params,final String tips,final int type) {
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				showMyProDialog("正在" + tips);
				super.onStart();
			}

			public void onSuccess(String t) {
				dismissMyProDialog();
				// The in-flight flag is cleared before the reply is parsed, so a parse error still
				// lets the user submit again.
				isDone = true;
				Log.i(TAG, tips + "返回的内容:" + t);

				try {
					JSONObject json = new JSONObject(t);
					String status = json.getString("common_return");
					if (status.equals("success")) {
						if(type==0){
							// The server's scheduleId must be stored before the database write,
							// because objectId and id together are the lookup key.
							String id = json.getString("scheduleId");
							info.setId(id);
							
							// Only a return value of 1 counts as stored; any other value shows the
							// failure toast and keeps the screen open.
							int mark = dbTool.insertOrUpdate("xxy_schedules", info, new String[]{"objectId","id"}, new String[]{userinfo.getWebUserId(),info.getId()});
							if(mark==1){
								showToast(tips + "成功");
								OACreateAction.this.setResult(RESULT_OK);
								finish();
							}else{
								showToast(tips + "失败");
							}
						}else{
							int mark = dbTool.insertOrUpdate("xxy_schedules", info, new String[]{"objectId","id"}, new String[]{userinfo.getWebUserId(),info.getId()});
							if(mark==1){
								showToast(tips + "成功");
								
								Intent intent = getIntent();
								// The launching intent is reused to carry the updated entry back
								// to the caller as the result data.
								intent.putExtra("schedule", info);
								
								Intent i = new Intent("com.prinerio.studyStarForTeacher.updateSchedule");
								sendBroadcast(i);
								
								setResult(RESULT_OK,intent);
								finish();
							}else{
								showToast(tips + "失败");
							}
						}
					} else {
						showToast(tips + "失败");
						// This path returns after calling super.onSuccess, so the final super call
						// below is not reached and the parent is only notified once.
						super.onSuccess(t);
						return;
					}
				} catch (Exception e) {
					// Any exception while handling the reply, including a missing "scheduleId" on
					// create, ends here and shows a failure toast.
					Log.e(TAG, tips + "处理返回内容出错", e);
					showToast(tips + "失败");
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissMyProDialog();
				isDone = true;
				showToast("网络错误 errorNo:" + errorNo + " strMsg:" + strMsg);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// Only the labels change here while the Date fields are kept, so unchecking the box
			// restores the earlier times from those dates.
			oa_ca_start_time.setText(getDate(selectInDate) + " 00:00");
			oa_ca_start_end.setText(getDate(afterOneHourDate) + " 23:59");
		}else{
			oa_ca_start_time.setText(getTime(selectInDate));
			oa_ca_start_end.setText(getTime(afterOneHourDate));
		}
	}

}
