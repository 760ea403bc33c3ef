/*
 * Shows the current user's received notifications from the local xxy_messages table, lets the user
 * mark them read by opening them, and lets them bulk-delete them through a server call. Every load
 * runs a database query on a single background executor and hands the rows to the main-thread
 * handler, which sorts them with myNotificationSort and refreshes the adapter. Loads are triggered
 * at start, by pull-to-refresh, by a notification broadcast and by a successful return from the
 * detail screen. An edit mode, tracked by isCheck and the visibility of the selection bar,
 * switches the adapter to checkbox selection for deletion.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.adapter.MainNotificationAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.NotificationTableInfo;
import com.prinerio.studystarforteacher.myview.CustomDialog;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ReceiverNotificationActivity extends BaseXlistFragmentActivity {
	private static final int FILL_DATA = 1;
	/**
	 * Replaced, not filled in place, each time a load finishes, so it can become null if the query
	 * returns null; the click and delete paths read it as the current list.
	 */
	private List<NotificationTableInfo> li_notificationInfo = new ArrayList<NotificationTableInfo>();
	private MainNotificationAdapter notifitcationAdapter;
	private RelativeLayout  select_notic_rela;
	private XListView xlv_content;
	private ImageView img_noData;

	//共同操作的部分
	private static  TextView  btn_notif_all_info;
	private static CheckBox checkbox_all;
	private TextView line_edit_tv;
	/**
	 * Edit-mode flag passed to the adapter on every refresh; true means items show selection
	 * checkboxes.
	 */
	private boolean isCheck=false;
	/**
	 * One worker thread, so queued loads run one at a time in submission order instead of racing
	 * each other.
	 */
	private Executor executors=Executors.newSingleThreadExecutor();
	public Animation anim_in, anim_out;
	private DataBaseTool dbTool; 
	/**
	 * Request code for the detail screen, checked in onActivityResult.
	 */
	private static final int RECODE=199;
	private MyReceiver myReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_notification);
		initUi();
		loadNotificationData();
		registerMyReceiver();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerMyReceiver in onCreate, so the receiver is registered exactly once
        // per activity instance.
        unregisterReceiver(myReceiver);
    }
	
	private void initUi(){
		dbTool=new DataBaseTool(mContext);
		anim_in = AnimationUtils.loadAnimation(mContext,
				R.anim.popup_anim_in);
		anim_out = AnimationUtils.loadAnimation(mContext,
				R.anim.popup_anim_out);		
		checkbox_all=(CheckBox) this
				.findViewById(R.id.checkbox_all);
		// The checkbox only mirrors state; taps go through the surrounding layout handled in
		// onClick.
		checkbox_all.setClickable(false);
		btn_notif_all_info=(TextView) this
				.findViewById(R.id.btn_notif_all_info);
		line_edit_tv=(TextView) this.findViewById(R.id.line_edit_tv);
		select_notic_rela=(RelativeLayout) findViewById(R.id.select_notic_rela);
		xlv_content=(XListView) this.findViewById(R.id.xlv_content);
		img_noData=(ImageView) this.findViewById(R.id.img_noData);
		notifitcationAdapter=new MainNotificationAdapter(mContext, li_notificationInfo, isCheck);
		xlv_content.setAdapter(notifitcationAdapter);
		// Load-more is disabled, so in practice only onRefresh reaches loadNotificationData from
		// the list.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(notificationXlistViewListener);
		xlv_content.setRefreshTimeText();
	}
	XListView.IXListViewListener notificationXlistViewListener=new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			isPullRefleshing=true;
			loadNotificationData();
		}
		
		@Override
		public void onLoadMore() {
			isPullLoading=true;
			loadNotificationData();			
		}
	};
	private void loadNotificationData() {
      executors.execute(new Runnable() {
			
			@Override
			public void run() {
				// Selects every row whose objectid equals the current user id; the result is sent
				// as-is, null included, to the handler.
				List<NotificationTableInfo> loaded=dbTool.selectDataArray("xxy_messages", new String[]{"objectid"}, new String[]{MyApp.getInstance().currentUserId}, NotificationTableInfo.class);
				handler.obtainMessage(FILL_DATA, loaded).sendToTarget();
			}
		});
	}
	
	/**
	 * Created on the main thread with the activity, so handleMessage and the posted runnables in
	 * afterDeleted run where views may be touched.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			switch (msg.what) {
			case FILL_DATA:
				li_notificationInfo = (List<NotificationTableInfo>) msg.obj;
				if (li_notificationInfo != null) {
					// An empty result hides the list and shows the no-data image without sorting
					// or refreshing the adapter.
					if (li_notificationInfo.size() == 0) {
						xlv_content.setVisibility(View.GONE);
						img_noData.setVisibility(View.VISIBLE);
					} else {
						li_notificationInfo=myNotificationSort(li_notificationInfo);
						notifitcationAdapter.refreshData(li_notificationInfo, isCheck);
						xlv_content.setVisibility(View.VISIBLE);
						img_noData.setVisibility(View.GONE);
						// The listener is set again on each non-empty load; it reads
						// li_notificationInfo at click time, so it always sees the newest list.
						xlv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								
								//update messages readStatus
								dbTool.updateData("xxy_messages", new String[]{"readStatus"}, new String[]{"objectid","postTime"}, new String[]{"1",MyApp.getInstance().currentUserId,li_notificationInfo.get(position-1).getPostTime()});
								//发送更新adapter的广播
								Tool.sendBroadcast(mContext, "com.prinerio.studyStarForTeacher.updateReceiverNotification");
								Intent intent=new Intent(mContext,NotificationDetailActivity.class);
								// The item is passed whole as a Serializable extra, so the detail
								// screen gets its own copy and changes there do not reach this
								// list.
								intent.putExtra("notification", (Serializable) li_notificationInfo.get(position-1));
								startActivityForResult(intent, RECODE);
								//设置已读背景
								li_notificationInfo.get(position-1).setReadStatus(1);
								notifitcationAdapter.notifyDataSetChanged();
							}
						});
					}
				}

				// Clears the pull flags so the next pull starts fresh; the argument is 0 after a
				// refresh and 1 after a load-more.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}

				if (isPullLoading) {
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	
	
	
	
	/*
	 * 对消息进行排序，这里简单按时间排序
	 */
	private List<NotificationTableInfo> myNotificationSort(List<NotificationTableInfo> li_content){
		// Keyed by postTime: among items with equal post times only the first in list order is
		// kept, so two rows with "2023-01-01 10:00:00" collapse to one.
		Map<String, NotificationTableInfo>	mapNotification = new HashMap<String, NotificationTableInfo>();
			for (int i = 0; i < li_content.size(); i++) {
				if(mapNotification.get(li_content.get(i).getPostTime())==null){
					mapNotification.put(li_content.get(i).getPostTime(),li_content.get(i));
				}			
		    }
		Set<String> key = mapNotification.keySet();
		Iterator<String> it = key.iterator();
		// Clears and refills the caller's list, so the returned list is the same object that was
		// passed in.
		li_content.clear();
		while (it.hasNext()) {
			li_content.add(mapNotification.get(it.next()));
		}
		// The comparator returns 1 when lhs is earlier, so later post times sort first; for 10:00
		// and 09:00 the 10:00 item comes before.
		Collections.sort(li_content, new Comparator<NotificationTableInfo>() {
			@Override
			public int compare(NotificationTableInfo lhs,
					NotificationTableInfo rhs) {
				int flag = 1;
				// A new formatter per comparison, since the pattern must match the stored postTime
				// text exactly.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date1;
				try {
					date1 = sdf.parse(lhs.getPostTime());
					Date date2 = sdf.parse(rhs.getPostTime());
					if (date1.before(date2)) {
						flag=1;
					}else {
						flag=-1;
					}
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				return flag;
			}
		});
		return li_content;
	}
		
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sendNotification:
		case R.id.line_edit:
			if (li_notificationInfo != null && li_notificationInfo.size() != 0) {
				// The selection bar's visibility stands for the edit mode: visible means leave
				// edit mode, hidden means enter it.
				if (select_notic_rela.isShown()) {
					line_edit_tv.setText(getResources().getString(
							R.string.edit_txt));
					isCheck = false;
					if (notifitcationAdapter != null) {
						notifitcationAdapter.refreshData(li_notificationInfo,
								isCheck);
					}
					select_notic_rela.startAnimation(anim_out);
					select_notic_rela.setVisibility(View.GONE);
				} else {
					line_edit_tv.setText(getResources().getString(
							R.string.exid_edit_txt));
					isCheck = true;
					if (notifitcationAdapter != null) {
						notifitcationAdapter.refreshData(li_notificationInfo,
								isCheck);
					}
					select_notic_rela.startAnimation(anim_in);
					select_notic_rela.setVisibility(View.VISIBLE);
				}
			}else {
				showToast(getString(R.string.warm_no_content_toast));
			}
			break;
		case R.id.btn_notif_all_info_layout:
			// The label text itself holds the select-all state; the branch flips the adapter, the
			// checkbox and the label together.
			if (btn_notif_all_info.getText().equals("全选")) {
				notifitcationAdapter.allChecked();
				checkbox_all.setChecked(true);
				btn_notif_all_info.setText("取消全选");
			} else {
				notifitcationAdapter.removeAllChecked();
				checkbox_all.setChecked(false);
				btn_notif_all_info.setText("全选");
			}
			break;
		case R.id.btm_delect_info:
			if (notifitcationAdapter != null && notifitcationAdapter.getSelectItems()!= null && notifitcationAdapter.getSelectItems().size() != 0) {
				CustomDialog.Builder builder=new CustomDialog.Builder(this);
				builder.setMessage(R.string.delect_infor_suer)
					   .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Checked again inside the dialog because the selection can change
							// between showing it and pressing OK.
							if (notifitcationAdapter.getSelectItems().size() > 0) {
								// Passes the adapter's selected ids with the current user id and
								// the fixed values "1" and "1" for ownerType and actionType.
								delectObejct(notifitcationAdapter.getSelectItems(),MyApp.getInstance().currentUserId,"1", "1");
								dialog.cancel();
							} else {
								showToast(R.string.null_data);
								dialog.cancel();
							}
						}
					})
					.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
				CustomDialog  dialog=builder.create();
				dialog.show();
			}else{
				showToast(R.string.delete_no_content_toast);
			}		
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets the shared controls to the not-all-selected state: select-all label shown, checkbox
	 * cleared.
	 */
	public static void AllChecked(){
		btn_notif_all_info.setText("全选");
		checkbox_all.setChecked(false);
	}
	
	/**
	 * Sets the shared controls to the all-selected state: cancel label shown, checkbox ticked.
	 */
	public static void NoAllChecked() {
		btn_notif_all_info.setText("取消全选");
		checkbox_all.setChecked(true);
	}
	
	public void delectObejct(final ArrayList<String> arrayList,
			String userId, String ownerType, String actionType) {
		AjaxParams params = new AjaxParams();
		// The selected ids go out as one JSON array string in the ownerId field.
		params.put("ownerId",new Gson().toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType", ownerType);
		params.put("actionType", actionType);
		// Called after all four fields are put, so it works on the complete parameter set before
		// posting.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.DELETE_OBJECT, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showToast(getResources().getString(R.string.delect_fail));
				dismissMyProDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				// Only the exact body "1" counts as success; any other body shows the failure
				// toast and leaves local rows untouched.
				if (t.equals("1")) {
					showToast(getResources().getString(R.string.delect_success));
					String [] data=new String[1];
					// Deletes local rows one id at a time by messageId, reusing a one-element
					// array as the match value.
					for (int i = 0; i < arrayList.size(); i++) {
						data[0]=arrayList.get(i);
						dbTool.deleteData("xxy_messages", new String[]{"messageId"}, data);
					}
					afterDeleted();
				} else {
					showToast(getResources().getString(R.string.delect_fail));
				}
				// Runs on both branches so the progress dialog opened in onStart always closes
				// after a response.
				dismissMyProDialog();
				super.onSuccess(t);
			}

			@Override
			public void onStart() {
				showMyProDialog("提交中...");
				super.onStart();
			}
		});
	}


	/*
	 * 处理 删除后的 相关事项
	 */
	private void afterDeleted(){
		executors.execute(new Runnable() {			
			@Override
			public void run() {
				// Same query as loadNotificationData, but the result is applied through a posted
				// runnable rather than a FILL_DATA message.
				final List<NotificationTableInfo> loaded= dbTool.selectDataArray("xxy_messages", new String[]{"objectid"}, new String[]{MyApp.getInstance().currentUserId}, NotificationTableInfo.class);
				handler.post(new Runnable() {	
					@Override
					public void run() {
						// A null result would fail at the size check below, since this path
						// assumes the query returns a list.
						li_notificationInfo = myNotificationSort(loaded);
						notifitcationAdapter.removeAllChecked();
						//发送更新adapter的广播
						Tool.sendBroadcast(mContext, "com.prinerio.studyStarForTeacher.updateReceiverNotification");
						// With items remaining, edit mode stays on so the user can keep selecting;
						// with none, edit mode ends and the empty view and collapsed selection bar
						// are shown.
						if (li_notificationInfo.size() > 0) {
							isCheck = true;
							if (notifitcationAdapter != null) {
								notifitcationAdapter.refreshData(
										li_notificationInfo, isCheck);
							}
						} else {
							isCheck = false;
							if (notifitcationAdapter != null) {
								notifitcationAdapter.refreshData(
										li_notificationInfo, isCheck);
							}
							line_edit_tv.setText(getResources().getString(
									R.string.edit_txt));
							AllChecked();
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

	public void registerMyReceiver() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.studyStarForTeacher.notification");
		registerReceiver(myReceiver,filter);
	}

	public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads from the database rather than using data from the
            // intent.
            if(intent.getAction().equals("com.prinerio.studyStarForTeacher.notification")){
            	loadNotificationData();
            }
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail screen triggers a reload; a cancel keeps the current
		// list, including the read mark set on click.
		if(resultCode==RESULT_OK&&requestCode==RECODE){
			loadNotificationData();
		}
	}
}
