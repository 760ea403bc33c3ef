/*
 * Lists the homework the current teacher has sent to the selected class, read from the local table
 * xxy_send_homeword, and supports deleting several items at once. loadData queries on a background
 * thread and passes the rows to the handler as LOAD_DATA, which sorts them newest first, refreshes
 * the adapter and switches between the list and the no-data image. A reload follows a class change
 * in the spinner, pull refresh or load more, a RESULT_OK from the detail or arrangement screen, or
 * the update-homework broadcast. Deletion goes to the server first, and local rows are removed and
 * requeried only after the server reply is "1".
 */
package com.ralrafen.yjeduforteacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.adapter.InteractionHomewordAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.SendHomewordTableInfo;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.myview.CustomDialog;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** 互动-作业
 */
public class InteractionHomewordActivity extends BaseSameTopActivity{
	/**
	 * This list is replaced on every load, and item clicks index into it.
	 */
	private List<SendHomewordTableInfo> li_content = new ArrayList<SendHomewordTableInfo>();
	private static final int LOAD_DATA = 1;//=========调用下面的刷新数据的方法的handler的what值
	private MyReceiver myReceiver;// 通知推送广播
	/**
	 * onCreate already starts a load, so the spinner's first selection event only records the team
	 * and does not reload.
	 */
	private boolean isFirstJoin = true;// 是否是第一次进入页面，如果是false则调用loaddata方法
	private InteractionHomewordAdapter adapter;
	/**
	 * Tells the adapter whether to show selection checkboxes, and is passed on every refreshData
	 * call.
	 */
	private boolean isCheck = false;
	/**
	 * Used only by afterDeleted, and shut down in onDestroy.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	//选择班级===============================
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			//当选择班级的时候取出当前选择的个人info
			TeamTeacherRelationships ship = li_ship.get(position);
			MyApp.getInstance().currentTeam = ship;
			MyApp.getInstance().currentPosition = MyTextUtils.getString(ship.getTeacherPosition());
			if(isFirstJoin == true){
				isFirstJoin = false;
			}else{
				loadData(true);  //重新当前班级的数据
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	//点击item事件
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			Intent intent = new Intent(mContext , InteractionHomewordDetailActivity.class);
			// Clicked positions are offset by one row, so position 1 maps to li_content index 0.
			intent.putExtra("info", (Serializable)li_content.get(position -1));
			// REQUEST_UPDATE_FRAME is shared with the arrangement screen; any RESULT_OK for it reloads
			// the list.
			startActivityForResult(intent, REQUEST_UPDATE_FRAME);
		}
	};
	//加载完成后刷新列表
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				// When the list is empty the adapter is not refreshed; the list view is only
				// hidden.
				li_content = (List<SendHomewordTableInfo>) msg.obj;
				if(li_content.size() == 0){
					xlv_content.setVisibility(View.GONE);
					img_noData.setVisibility(View.VISIBLE);
				}else{
					li_content = mySort(li_content);
					adapter.refreshData(li_content, isCheck);
					xlv_content.setVisibility(View.VISIBLE);
					img_noData.setVisibility(View.GONE);
				}
				// The pull flags decide which indicator to stop: 0 for the refresh header, 1 for
				// the load-more footer.
				if(isPullRefleshing){
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if(isPullLoading){
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
				// Runs even when the load showed no dialog.
				dismissMyProDialog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_homeword);
		initUi();
		loadData(true);
	}

	private void initUi() {
		registerMyReceiver();
		initSelectClassView();
		initHeadInfo();
		initNoDataView();
		initXListView();
		initSelectRela();
		adapter = new InteractionHomewordAdapter(mContext, li_content,isCheck);
		xlv_content.setAdapter(adapter);
		xlv_content.setOnItemClickListener(itemListener);
		//班级
		sp_selectClass.setOnItemSelectedListener(selectListener);
		checkbox_all.setClickable(false);
	}

	
	//获取数据
	private void loadData(boolean isNeedDialog) {
		if(isNeedDialog){
			showMyProDialog("正在加载数据");
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// With no current team, an empty team id is used in the query.
				String teamId = MyApp.getInstance().currentTeam == null ? "" : MyApp.getInstance().currentTeam.getTeamId();
				// Rows are matched by the current user id stored in objectid and by the team id.
				List<SendHomewordTableInfo> list = dbTool.selectDataArray("xxy_send_homeword", new String[]{"objectid","teamId"}, 
						new String[]{MyApp.getInstance().currentUserId,teamId}, SendHomewordTableInfo.class);
				handler.obtainMessage(LOAD_DATA, list).sendToTarget();
			}
		};
		// Each load starts its own thread, and the rows reach the UI only through the handler.
		new Thread(run).start();
	}
	//重新排序后刷数据
	private List<SendHomewordTableInfo> mySort(List<SendHomewordTableInfo> li2){
		// Sorts in place and returns the same list, newest postTime first, because time2 is
		// compared to time1.
		Collections.sort(li2, new Comparator<SendHomewordTableInfo>() {
			@Override
			public int compare(SendHomewordTableInfo lhs, SendHomewordTableInfo rhs) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A postTime that fails to parse stays at epoch time 0, so that item sorts last.
				Date time1 = new Date(0);
				Date time2 = new Date(0);
				try {
					time1 = sdf.parse(lhs.getPostTime());//postTime
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				try {
					time2 = sdf.parse(rhs.getPostTime());
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				return time2.compareTo(time1);
			}
		});
		return li2;
	}
	
	/**
	 * 判断time1是否在time2后面,true在后面.false为不在后面
	 * @param time1
	 * @param time2
	 * @return
	 */
	private boolean Time1AfterToTime2(String time1,String time2){
		// Returns false when either string fails to parse or when both times are equal.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		boolean bl = false;
		try {
			Date t1 = sdf.parse(time1);//postTime
			Date t2 = sdf.parse(time2);
			if(t1.after(t2)){
				bl = true;
			}
		} catch (ParseException e) {
			System.out.println(e.toString());
		}
		return bl;
	}
	
	/**
	 * 格式化时间
	 */
	public String formatDay(String strDate){
		// Keeps the text before the first space, so "yyyy-MM-dd HH:mm:ss" gives the date part;
		// with no space, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		return strDate.substring(0, strDate.indexOf(" "));
	}
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_edit://编辑
			if(li_content == null || li_content.size() == 0){
				showToast(getString(R.string.warm_no_content_toast));
				return;
			}
			// A visible head view means edit mode is off: pressing Edit shows checkboxes and
			// slides in the selection bar, and pressing again reverses this.
			if (head_view.isShown()) {
				line_edit_tv.setText(getResources().getString(R.string.exid_edit_txt));
				isCheck = true;
				if(adapter != null){
					adapter.refreshData(li_content, isCheck);
				}
				select_notic_rela.startAnimation(anim_in);
				select_notic_rela.setVisibility(View.VISIBLE);
				head_view.setVisibility(View.GONE);
			}else {
				line_edit_tv.setText(getResources().getString(R.string.edit_txt));
				isCheck = false;
				if(adapter != null){
					adapter.refreshData(li_content, isCheck);
				}
				select_notic_rela.startAnimation(anim_out);
				select_notic_rela.setVisibility(View.GONE);
				head_view.setVisibility(View.VISIBLE);
			}			
			break;
		case R.id.btn_notif_all_info_layout://全选
			 AllButon();
			break;
		case R.id.btm_delect_info://删除
			// At least one selected item is needed before the confirmation dialog opens.
			if(adapter == null || adapter.getSelectItems() == null || adapter.getSelectItems().size() == 0){
				showToast(R.string.delete_no_content_toast);
				return;
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.delect_infor_suer)
					.setPositiveButton(getResources().getString(R.string.ok),new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									if (adapter.getSelectItems().size() > 0) {
										// The selected ids go to the server with "2" as both owner
										// type and action type.
										delectObejct(adapter.getSelectItems(),MyApp.getInstance().currentUserId, "2", "2");//获取选中删除的ID
										dialog.cancel();
									} else {
										showToast(R.string.null_data);
										dialog.cancel();
									}
								}
							});
			builder.setNegativeButton(getResources().getString(R.string.cancel),new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			CustomDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.btn_arrangementHomeword://布置
			Intent intent = new Intent(this, ArrangementHomewordActivity.class);
			// The class list is passed on so the arrangement screen can offer the same classes.
			intent.putExtra("classInfo", (Serializable)li_ship);
			startActivityForResult(intent, REQUEST_UPDATE_FRAME);
			break;

		default:
			break;
		}
	}

	/** 全选事件 */
	public void AllButon() {
		// The button label holds the state: "全选" selects every item, and any other label clears
		// the selection.
		if (btn_notif_all_info.getText().equals("全选")) {
			adapter.allChecked();
			checkbox_all.setChecked(true);
			btn_notif_all_info.setText("取消全选");
		} else {
			adapter.removeAllChecked();
			checkbox_all.setChecked(false);
			btn_notif_all_info.setText("全选");
		}
	}

	/** 非全选中 */
	public static void AllChecked() {
		// Puts the select-all controls back to the unselected state, with the label "全选" and the
		// checkbox cleared.
		btn_notif_all_info.setText("全选");
		checkbox_all.setChecked(false);
	}

	/** 全选中 */
	public static void NoAllChecked() {
		// Sets the controls to the all-selected state: the label offers to cancel and the checkbox
		// is checked.
		btn_notif_all_info.setText("取消全选");
		checkbox_all.setChecked(true);
	}
	
	//删除成功之后的回调
    private void afterDeleted(){
    	// After onDestroy shuts the executor down, execute would throw RejectedExecutionException,
    	// so the requery is skipped instead.
    	if (((ExecutorService) executor).isShutdown()) {
    		return;
    	}
    	executor.execute(new Runnable() {
			@Override
			public void run() {
				String teamId = MyApp.getInstance().currentTeam == null ? "" : MyApp.getInstance().currentTeam.getTeamId();
				final List<SendHomewordTableInfo> list = dbTool.selectDataArray("xxy_send_homeword", new String[]{"objectid","teamId"}, 
						new String[]{MyApp.getInstance().currentUserId,teamId}, SendHomewordTableInfo.class);
				// The query runs on the executor thread, while the list and views are updated on
				// the main thread through the handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						li_content = mySort(list);
						adapter.removeAllChecked();//删除之后将达到数量恢复到原来的状态
						// If rows remain, edit mode stays on; if none remain, edit mode ends, the
						// header returns and the no-data image is shown.
						if (li_content.size() > 0) {
							isCheck = true;
							if(adapter != null){
								adapter.refreshData(li_content, isCheck);
							}
						} else {
							isCheck = false;
							if(adapter != null){
								adapter.refreshData(li_content, isCheck);
							}
							line_edit_tv.setText(getResources().getString(R.string.edit_txt));
							AllChecked();
							head_view.setVisibility(View.VISIBLE);
							xlv_content.setVisibility(View.GONE);
							img_noData.setVisibility(View.VISIBLE);
							select_notic_rela.startAnimation(anim_out);
							select_notic_rela.setVisibility(View.GONE);
						}
					}
				});
			}
    	});
    }
    
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for REQUEST_UPDATE_FRAME reloads, and it does so without a progress
		// dialog.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_UPDATE_FRAME){
				loadData(false);
			}
		}
	}
	@Override
	public void onRefresh() {
		// Lets the handler stop the refresh header once the new rows arrive.
		isPullRefleshing = true;
		loadData(false);
		
	}
	@Override
	public void onLoadMore() {
		isPullLoading = true;
		loadData(false);
	}
	// 注册广播,广播通知。
	public void registerMyReceiver() {
		// 注册广播
		myReceiver = new MyReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.prinerio.studyStarForTeacher.updateHomeworkFrame");
		// Registered during initUi and unregistered in onDestroy.
		registerReceiver(myReceiver, mFilter);
	}
	// 自定义广播
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			/** 通知推送广播 */
			if (intent.getAction().equals("com.prinerio.studyStarForTeacher.updateHomeworkFrame")) {
				loadData(true);
			}
		}
	}
	 @Override
		protected void onDestroy() {
			if (myReceiver != null) {
				unregisterReceiver(myReceiver);
			}
			((ExecutorService) executor).shutdown();
			super.onDestroy();
		}
	 
	 
		/** 删除数据 */
		public void delectObejct(final ArrayList<String> arrayList,String userId, String ownerType, String actionType) {
			AjaxParams params = new AjaxParams();
			// The ids are sent as one JSON array string, for example ["a","b"].
			params.put("ownerId",new Gson().toJson(arrayList));
			params.put("userId", userId);
			params.put("ownerType", ownerType);
			params.put("actionType", actionType);
			WechatCallbackApi.getSignature(params);
			FinalHttp fh = new FinalHttp();
			fh.post(ConstantsUrl.DELETE_OBJECT, params,new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							showToast(getResources().getString(R.string.delect_fail));
							dismissMyProDialog();
							super.onFailure(t, errorNo, strMsg);
						}
						@Override
						public void onSuccess(String t) {
							// Only a body of exactly "1" counts as success; any other reply shows
							// the failure toast and keeps the local rows.
							if (t.equals("1")) {
								showToast(getResources().getString(R.string.delect_success));
								// One single-element array is reused for every id, so each
								// deleteData call removes the rows whose messageId matches that
								// id.
								String[] id = new String[1];
								for (int i = 0; i < arrayList.size(); i++) {
									id[0] = arrayList.get(i);
									dbTool.deleteData("xxy_send_homeword",
									new String[] { "messageId" }, id);
								}
								// Requeries the table after the local rows are removed, so the
								// list reflects the deletion.
								afterDeleted();
							} else {
								showToast(getResources().getString(R.string.delect_fail));
							}
							dismissMyProDialog();
							super.onSuccess(t);
						}

						@Override
						public void onStart() {
							// The progress dialog opened here is closed in both onSuccess and
							// onFailure.
							showMyProDialog("提交中...");
							super.onStart();
						}
					});

		}
}
