/*
 * Lets a teacher pick students of the current team as receivers and returns them to the caller as
 * an activity result. onCreate reads the selection options from the intent and hides the
 * select-all button when it is not allowed. loadData then posts a signed request; on success the
 * students fill the grid adapter and are cached in the local database. onClick turns the adapter's
 * selected positions into comma-separated names and ids, or returns an all flag.
 * initDataBaseStudentInfo reads that cache on a background thread and hands off to handler to
 * build the adapter.
 */
package com.ralrafen.yjeduforteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.prinerio.studystarforteacher.adapter.SelectReceiverObjectAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.Student;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择接收人
 */
public class SelectReceiverObjectActivity extends BaseFragmentActivity {

	private SelectReceiverObjectAdapter adapter;
	private List<Student> li_info;
	private GridView mGridView;
	private Button btn_all;

	private DataBaseTool dbTool;

	private boolean isCanSelectMore;
	private boolean isCanSelectAllClassStudent;
	private String selectIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_user);
		// Multi-select defaults to off and the select-all button defaults to shown. selectIds,
		// which may be null, is passed to every adapter built here.
		isCanSelectMore = getIntent().getBooleanExtra("isCanSelectMore",
				false);
		isCanSelectAllClassStudent = getIntent().getBooleanExtra("isCanSelectAllClassStudent",
				true);
		selectIds = getIntent().getStringExtra("selectIds");
		initUi();
		loadData();
	}

	private void initUi() {
		dbTool = new DataBaseTool(mContext);
		btn_all = (Button) findViewById(R.id.btn_all);
		if(!isCanSelectAllClassStudent){
			btn_all.setVisibility(View.GONE);
		}
		mGridView = (GridView) findViewById(R.id.child_grid);
	}

	/**
	 * Any message rebuilds the adapter from li_info. Only initDataBaseStudentInfo sends one, once
	 * the cached list is non-empty, and it runs on the thread that constructed the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adapter = new SelectReceiverObjectAdapter(mContext, li_info,isCanSelectMore, selectIds);
			mGridView.setAdapter(adapter);
			dismissMyProDialog();
			super.handleMessage(msg);
		};
	};

	private void initDataBaseStudentInfo() {

		Runnable run = new Runnable() {
			public void run() {
				// Without a current team the query uses an empty teamId, which matches rows that
				// saveStudentInfo stored under that same empty id.
				String teamId = "";
				if(MyApp.getInstance().currentTeam != null){
					teamId = MyApp.getInstance().currentTeam.getTeamId();
				}
				li_info = dbTool.selectDataArray(
						"xxy_class_student",
						new String[] { "teamId" }, new String[] { teamId },
						Student.class);
				if (li_info.size() > 0) {
					handler.sendEmptyMessage(0);
				}
			}
		};
		new Thread(run).start();
	}

	private void loadData() {
		// With no current team, nothing is requested and no dialog is shown, so the grid stays
		// empty.
		if(MyApp.getInstance().currentTeam != null){
			showMyProDialog("加载学生信息中");
			AjaxParams params = new AjaxParams();
			params.put("teamId", MyApp.getInstance().currentTeam.getTeamId());
			// The signature is a digest over the teamId and the millisecond timestamp, both of
			// which are also sent as plain parameters.
			String timestamp = "" + new Date().getTime();
			params.put("timestamp",  timestamp);
			params.put("signature",  WechatCallbackApi.getDigestApi(new String[]{MyApp.getInstance().currentTeam.getTeamId(), timestamp}));
			FinalHttp fh = new FinalHttp();
			fh.post(ConstantsUrl.GETALL_STUDENT_BY_TEAM_ID, params,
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
							}else{
								showToast("获取学生信息失败!");
								System.out.println("失败原因-->" + t.toString());
							}
							// The dialog is dismissed only while this activity is still the
							// current one tracked by AppManager.
							if (AppManager.getAppManager().currentActivity().getClass().getName().equals(SelectReceiverObjectActivity.class.getName())) {
								dismissMyProDialog();
							}
						}
	
						@Override
						public void onSuccess(String t) {
							// This replaces any earlier li_info, so the positions the adapter
							// reports in onClick index into this same list.
							li_info = ResolveJsonHelper.getModelArray(t,
									Student.class);
							adapter = new SelectReceiverObjectAdapter(mContext,
									li_info, isCanSelectMore ,selectIds);
							mGridView.setAdapter(adapter);
							saveStudentInfo(li_info);
							dismissMyProDialog();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 完成
		case R.id.btn_finish:
			// Positions index into li_info, and names and ids are joined with commas in the order
			// the adapter reports them. For example, positions [2, 0] over students A, B, C give
			// "C,A". With nothing selected, no result is set and the activity still finishes,
			// leaving the caller with the default canceled result.
			List<Integer> li_selectPosition = adapter == null ? null : adapter.getSelectItems();
			if (li_selectPosition != null && li_selectPosition.size() > 0) {
				String selectNames = "";
				String selectIds = "";
				for (int i = 0; i < li_selectPosition.size(); i++) {
					if (i == li_selectPosition.size() - 1) {
						selectNames += li_info.get(li_selectPosition.get(i)).getStudentName();
						selectIds += li_info.get(li_selectPosition.get(i)).getStudentId();
					} else {
						selectNames += li_info.get(li_selectPosition.get(i)).getStudentName() + ",";
						selectIds += li_info.get(li_selectPosition.get(i)).getStudentId() + ",";
					}
				}
				Intent i = new Intent();
				i.putExtra("all", false);
				i.putExtra("selectNames", selectNames);
				i.putExtra("selectIds", selectIds);
				setResult(Activity.RESULT_OK, i);
			}
			AppManager.getAppManager().finishActivity(this);
			break;

		case R.id.btn_all:// 全部
			Intent i = new Intent();
			// Returns only all=true, with no names or ids.
			i.putExtra("all", true);
			setResult(Activity.RESULT_OK, i);
			AppManager.getAppManager().finishActivity(this);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
	
	 /**
	  * Each student is stamped with the current teamId before insertion, so
	  * initDataBaseStudentInfo can find them by team. The objects in the passed list are changed
	  * in place.
	  */
	 public void saveStudentInfo(List<Student> li_student){
		 String teamId = "";
			if(MyApp.getInstance().currentTeam != null){
				teamId = MyApp.getInstance().currentTeam.getTeamId();
			}
			for (Student info : li_student) {
				info.setTeamId(teamId);
			}
		 DataBaseTool dbTool = new DataBaseTool(mContext);
		 dbTool.InsertObjectArray("xxy_class_student", li_student);
		
	 }

}
