/*
 * Shows one schedule received as the "info" extra and offers edit and delete. Edit hands the
 * schedule to AddOrEditScheduleActivity and closes this screen at once. Delete asks the server
 * first; only after the server confirms does it remove the local row and return
 * SCHEDULE_DELETE_OK, which ScheduleActivity answers by reloading its list and markers.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.ScheduleTableInfo;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 功能: 日程详情 
 */
public class ScheduleDetailActivity extends BaseFragmentActivity {

	private TextView tv_time;
	private TextView tv_content;
	// 日程表
	private DataBaseTool dbTool;
	/**
	 * Null when the "info" extra is missing. In that case nothing is displayed, and delete only
	 * shows a toast.
	 */
	private ScheduleTableInfo info;
	private Executor executor = Executors.newSingleThreadExecutor();
	// 日程删除成功的结果码
	public static final int SCHEDULE_DELETE_OK = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_detail);

		dbTool = new DataBaseTool(mContext);
		
		initUi();
	}

	private void initUi() {
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);

		info = (ScheduleTableInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			tv_time.setText(info.getPlanTime());
			tv_content.setText(info.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_update:
			Intent i = new Intent(mContext, AddOrEditScheduleActivity.class);
			i.putExtra("schedule", info);
			// This screen finishes immediately, so no result reaches the list. The list screen
			// otherwise refreshes when it receives its updateSchedule broadcast.
			i.putExtra("isNeedBroadcastToUpdateFrame", true);
			Tool.startOtherActivity(this, i);
			
			AppManager.getAppManager().finishActivity(this);//销毁自己
			break;

		case R.id.btn_delete:
			if (info != null) {
				deleteSchedule(info);
			} else {
				showToast(getResourcesString(R.string.schedule_data_usless));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 从服务器删除日程
	 */
	private void deleteSchedule(ScheduleTableInfo scheduleInfo) {
		// With an empty user id, nothing happens and no dialog appears.
		if (scheduleInfo != null && !TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {
			showMyProDialog("删除中");
			
			AjaxParams params = new AjaxParams();
			params.put("scheduleId", scheduleInfo.getId());

			WechatCallbackApi.getSignature(params);

			FinalHttp fh = new FinalHttp();
			// The timeout is 30000 ms, that is 30 seconds. A timeout gets its own toast in
			// onFailure.
			fh.configTimeout(30000);
			fh.post(ConstantsUrl.DELETE_SCHEDULE, params,
					new AjaxCallBack<String>() {
						@Override
						public void onLoading(long count, long current) {
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);

							if (t instanceof java.net.SocketTimeoutException) {
								showToast("连接超时!");
							} else {
								showToast("删除日程失败");
							}
							dismissMyProDialog();
						}

						@Override
						public void onSuccess(String result) {
							try {
								// Only a body that parses to exactly 1 counts as success. "0"
								// gives the failure toast, and a non-numeric body such as "ok"
								// throws and gives the same toast.
								if (Integer.parseInt(result) == 1) {
									dbTool.deleteData("xxy_schedules", new String[] { "id" }, new String[] { scheduleInfo.getId() });
									showToast("删除日程成功");
									// Set before finishing, so ScheduleActivity's onActivityResult
									// receives this code with REQUEST_DETAIL.
									setResult(SCHEDULE_DELETE_OK);
									finishMyself();
								} else {
									showToast("删除日程失败");
								}
							} catch (Exception e) {
								showToast("删除日程失败");
							}
							// Reached on every path of onSuccess, so the dialog always closes.
							dismissMyProDialog();
						}

					});
		}
	}
}
