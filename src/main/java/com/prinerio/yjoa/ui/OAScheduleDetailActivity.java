/*
 * Shows one schedule passed in as the "schedule" extra, with edit and delete actions. Edit opens
 * OACreateAction for a result and repaints from the schedule it returns. Delete asks for
 * confirmation, the answer arrives on the handler as DELETE_SCHEDULE, and the server is asked to
 * delete the schedule. After the server reports success, the matching local row is removed and an
 * update broadcast tells the schedule screen to reload before this screen closes.
 */
package com.prinerio.yjoa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prinerio.yjoa.entity.ScheduleTableInfo;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.SignatureApi;

import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class OAScheduleDetailActivity extends BaseActivity implements
		View.OnClickListener {
	
	private static final String TAG = OAScheduleDetailActivity.class.getSimpleName();
	private static final int DELETE_SCHEDULE = 0x1;
	/**
	 * 日程内容
	 */
	private TextView content,planTime;
	/**
	 * 传递过来的可以类
	 */
	private ScheduleTableInfo info;
	private TextView deleteSchedule, editSchedule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_my_action);
		// Null when the extra is missing; initView then leaves both text views empty.
		info = (ScheduleTableInfo) getIntent().getSerializableExtra("schedule");
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		
		content = (TextView) findViewById(R.id.oa_schedule_content);
		planTime = (TextView) findViewById(R.id.oa_schedule_plan_time);
		editSchedule = (TextView) findViewById(R.id.title_schedule_edit);
		deleteSchedule = (TextView) findViewById(R.id.title_schedule_delete);
		deleteSchedule.setOnClickListener(this);
		editSchedule.setOnClickListener(this);
		
		// Fields that are empty keep the text already shown, which matters when initView runs
		// again after an edit.
		if (null!=info) {
			//日程内容
			if (!TextUtils.isEmpty(info.getContent())) {
				content.setText(info.getContent());
			}
			//日程计划安排时间
			if (!TextUtils.isEmpty(info.getPlanStartTime())&&!TextUtils.isEmpty(info.getPlanFinishTime())) {
				// Both times are split on the space in "yyyy-MM-dd HH:mm", so a start "D 09:00"
				// and a finish "D 10:30" show as "D", two tabs, then "09:00~10:30".
				String[] planDate = info.getPlanStartTime().split(" ");
				String[] endDate = info.getPlanFinishTime().split(" ");
				planTime.setText(planDate[0]+"\t\t"+planDate[1]+"~"+endDate[1]);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.title_schedule_delete) {
		    // The handler below reads msg.obj for DELETE_SCHEDULE as a Boolean, so the dialog must
		    // post one.
		    showComfirmDialog("删除日程", "是否确认删除该日程？", handler, DELETE_SCHEDULE, "");
		} else if (viewId == R.id.title_schedule_edit) {
			// Request code 0 is the one onActivityResult matches.
			startActivityForResult(
					new Intent(mContext, OACreateAction.class).putExtra("schedule", info),0);
		} else if (viewId == R.id.line_back) {
			finish();
		}
	}

	/**
	 * Runs on the main thread, where the dialog result arrives and the delete request is started.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_SCHEDULE:
				boolean isDelete = (Boolean) msg.obj;
				if (isDelete) {
					//删除日程
					deleteSchedule("删除日程");
				}
				break;

			default:
				break;
			}
			return true;
		}
	});
	/**
	 * 删除日程
	 */
	private void deleteSchedule(final String tips){
		//通知服务器删除对应的日程
		final AjaxParams params = HttpURL.getDeleteOrShareScheduleAjaxParams(info.getId());
		fh.post(String.format(HttpURL.OA_SCHEDULE_DELETE_SCHEDULE_URL, new Date().getTime()+"",SignatureApi.getSignature(params),userinfo.getTokenId()), params, new AjaxCallBack<String>(){
			
			@Override
			public void onStart() {
				showMyProDialog("正在删除日程!");
				super.onStart();
			}
			
			@Override
			public void onSuccess(String response) {
				dismissMyProDialog();
				Log.i(TAG, tips+"返回的内容:"+response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("common_return").equals("success")) {
						//删除本地的日程信息
						int mark = dbTool.deleteData("xxy_schedules", new String[]{"objectId" ,"id"}, 
								new String[]{userinfo.getWebUserId(),info.getId()});
						// Success only when exactly one local row was removed; any other count
						// reports failure and keeps the screen open.
						if (mark==1) {
							showToast("删除日程成功!");
							// Same action OAScheduleActivity's receiver listens for, which reloads
							// its day list and month markers.
							sendBroadcast(new Intent("com.prinerio.studyStarForTeacher.updateSchedule"));
							finish();
						}else {
							showToast("删除日程失败!");
						}
					}else {
						showToast(tips+"失败");
					}
					
				} catch (Exception e) {
					Log.e(TAG, tips+"解析返回内容失败", e);
					showToast(tips+"失败");
				}
				
				super.onSuccess(response);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissMyProDialog();
				showToast("网络错误 errorNo:"+errorNo+" strMsg:"+strMsg);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resuleCode, Intent data) {
		
		
		if (resuleCode==RESULT_OK&&requestCode==0) {
			if (data!=null) {
				// The edited schedule replaces info, and initView finds the views again, resets
				// their listeners and repaints.
				info = (ScheduleTableInfo) data.getSerializableExtra("schedule");
				//重新刷新界面
				initView();
			}
			
		}
		super.onActivityResult(requestCode, resuleCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
