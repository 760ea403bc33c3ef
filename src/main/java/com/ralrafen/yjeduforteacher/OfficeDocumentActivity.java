/*
 * Shows the current user's office documents from the local xxy_document table in a pull-to-refresh
 * list, and lets the user select and delete them. Each load reads the table on a background thread
 * and passes the list to handler as a FILL_DATA message. The handler removes duplicates, sorts the
 * list newest first and pushes it into the adapter. An edit toggle shows the selection bar and
 * puts the adapter into check mode. Deleting posts the selected ids to the server, removes the
 * matching rows locally on success and reloads. A broadcast with the document action also triggers
 * a reload.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.adapter.OfficeDocumentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.OfficeDocument;
import com.prinerio.studystarforteacher.myview.CustomDialog;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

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

/** 
 * 类描述 ：通知相关界面
 */
public class OfficeDocumentActivity extends BaseXlistFragmentActivity{
	private static final int FILL_DATA = 1;
	private OfficeDocumentAdapter adapter;
	/**
	 * Static so that the static AllChecked and NoAllChecked can reach it; onDestroy clears it only
	 * when it still points at this activity's view.
	 */
	private static TextView btn_notif_all_info;//全选或取消全选按钮
	private static CheckBox checkbox_all;
	private TextView line_edit_tv;
	private RelativeLayout select_notic_rela;
	private XListView xlv_content;
	private ImageView img_noData;
	private DataBaseTool dbTool;
	/**
	 * Replaced by each FILL_DATA message and by afterDeleted rather than changed in place; the
	 * adapter only sees a new list when refreshData is called with it.
	 */
	private List<OfficeDocument>li_officeDocument=new ArrayList<OfficeDocument>();
	/**
	 * Edit (check) mode flag passed to the adapter on each refreshData call; true while the
	 * selection bar is shown.
	 */
	private boolean isCheck=false;
	private MyReceiver myReceiver;
	public Animation anim_in;
	public Animation anim_out;
	private Executor executor = Executors.newCachedThreadPool();//删除后重新读取数据所用的线程池
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_receiver_notification);
		initUi();
		loadNotificationData();
		// Registered after the first load has started; the receiver stays live until onDestroy, so
		// later document broadcasts, including the one afterDeleted sends, cause reloads.
		registerMyReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
		// Another instance may have overwritten the static views since; clearing them only when
		// they still match this activity's view leaves a newer screen's select-all views in place.
		if (checkbox_all == findViewById(R.id.checkbox_all)) {
			btn_notif_all_info = null;
			checkbox_all = null;
		}
	}
	/**
	 * 初始化界面
	 */
	private void initUi() {
		dbTool=new DataBaseTool(mContext);
		//加载动画
		anim_in=AnimationUtils.loadAnimation(mContext, R.anim.popup_anim_in);
		anim_out=AnimationUtils.loadAnimation(mContext, R.anim.popup_anim_out);
		//全选复选框，文本点击不可点击
		checkbox_all=(CheckBox) findViewById(R.id.checkbox_all);
		checkbox_all.setClickable(false);
		btn_notif_all_info=(TextView) findViewById(R.id.btn_notif_all_info);
		line_edit_tv=(TextView) findViewById(R.id.line_edit_tv);
		select_notic_rela=(RelativeLayout) findViewById(R.id.select_notic_rela);
		xlv_content=(XListView) findViewById(R.id.xlv_content);
		img_noData=(ImageView) findViewById(R.id.img_noData);
		// The adapter starts with the empty list; later loads hand over the replacement list
		// through refreshData.
		adapter=new OfficeDocumentAdapter(mContext,li_officeDocument,isCheck);
		xlv_content.setAdapter(adapter);
		//不需要上拉加载
		xlv_content.setPullLoadEnable(false);//false设置不启用上拉加载，true，设置启用上拉加载
		xlv_content.setXListViewListener(notificationXlistViewListener);
		xlv_content.setRefreshTimeText();
	}
	/**
	 * Both pull gestures lead to the same full reload; the flag set here tells the FILL_DATA
	 * handler which XListView indicator to stop.
	 */
	XListView.IXListViewListener notificationXlistViewListener = new XListView.IXListViewListener() {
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
	//加载收到通知的数据
	private void loadNotificationData() {
		// The database read runs off the UI thread. The list field is replaced and the view is
		// only touched once the handler gets FILL_DATA.
		Runnable run = new Runnable() {

			@Override
			public void run() {
				// Only rows whose objectid equals the current user id are read; the raw result
				// goes to the UI thread, and sorting happens in the handler.
				List<OfficeDocument> loaded = dbTool.selectDataArray("xxy_document", new String[]{"objectid"}, new String[]{MyApp.getInstance().currentUserId}, OfficeDocument.class);
				handler.obtainMessage(FILL_DATA, loaded).sendToTarget();	
			}
		};
		new Thread(run).start();
		
	}
	/**
	 * 通过发送时间对通知消息进行降序排列
	 * @param li_content 内容
	 */
	private List<OfficeDocument> myNotificationSort(List<OfficeDocument> li_content) {
		// Keyed by messageId, so a document stored twice shows once, and documents that share a
		// post time all stay.
		Map<String, OfficeDocument> map=new HashMap<String, OfficeDocument>();
		// Keeps the first document seen for each messageId and drops later ones with the same id.
		for(int i=0;i<li_content.size();i++){
			if(map.get(li_content.get(i).getMessageId())==null){
				map.put(li_content.get(i).getMessageId(),li_content.get(i));
			}
		}
		Set<String> key=map.keySet();
		Iterator<String> iterator=key.iterator();
		// The input list is cleared and refilled in place, so the list returned is the caller's
		// own object, in HashMap order until the sort below.
		li_content.clear();
		while(iterator.hasNext()){
			li_content.add(map.get(iterator.next()));
		}
		Collections.sort(li_content, new Comparator<OfficeDocument>() {
			  @Override
			  public int compare(OfficeDocument lhs, OfficeDocument rhs) {
				   // Returns -1 when lhs is not earlier than rhs, so later post times come first:
				   // lhs at 10:00 against rhs at 09:00 gives -1 and lhs goes ahead. A post time
				   // that fails to parse leaves the result at 1.
				   int result=1;
				   // The pattern must match the stored postTime strings exactly, or parse throws
				   // and the pair falls back to 1.
				   SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date date1=sdf.parse(lhs.getPostTime());
						Date date2=sdf.parse(rhs.getPostTime());
						if(!date1.before(date2)){
			               result=-1;
			             }
					} catch (ParseException e) {
						System.out.println(e.toString());
					}               
	             return result;
			 }
		}); 
		return li_content;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//发通知
			case R.id.btn_sendNotification:
			// The send-notification button falls through to the edit toggle and behaves the same.
			case R.id.line_edit://点击编辑
				 if (li_officeDocument==null||li_officeDocument.size()==0) {
					showToast(getString(R.string.warm_no_content_toast));
					return;
				 }
				//对列表收到的通知进行全选或者取消全选操作
					if(select_notic_rela.isShown()){
						line_edit_tv.setText(getResources().getString(R.string.edit_txt));
						isCheck = false;
						if(adapter!=null){
							adapter.refreshData(li_officeDocument, isCheck);
						}
						select_notic_rela.setVisibility(View.GONE);
						select_notic_rela.startAnimation(anim_out);
					}else {
						line_edit_tv.setText(getResources().getString(R.string.exid_edit_txt));
						isCheck = true;
						if(adapter!=null){
							adapter.refreshData(li_officeDocument, isCheck);
						}
						select_notic_rela.setVisibility(View.VISIBLE);
						select_notic_rela.startAnimation(anim_in);
					}
				break;
			case R.id.btn_notif_all_info_layout:
				//list所有的复选按钮的切换
				if((btn_notif_all_info.getText()).equals("全选")) {
					adapter.allChecked();
					checkbox_all.setChecked(true);
					btn_notif_all_info.setText("取消全选");
				} else {
					adapter.removeAllChecked();
					checkbox_all.setChecked(false);
					btn_notif_all_info.setText("全选");
				}
				break;
			case R.id.btm_delect_info:
				// Checked before the dialog opens; the selection count is read again when OK is
				// pressed.
				if (adapter==null||adapter.getSelectItems()==null||adapter.getSelectItems().size()==0) {
					showToast(R.string.delete_no_content_toast);
					return;
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage(R.string.delect_infor_suer)
						.setPositiveButton(getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if(adapter.getSelectItems().size()>0){
											// The two "1" arguments are sent as ownerType and
											// actionType.
											delectObejct(adapter.getSelectItems(), MyApp.getInstance().currentUserId, "1", "1");
											dialog.cancel();
										}else {
											showToast(R.string.null_data);
											dialog.cancel();
										}
									}
								})
						.setNegativeButton(getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				CustomDialog dialog = builder.create();
				dialog.show();
				break;
		}
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			//获取收到的通知信息
			case FILL_DATA:
				// msg.obj is the list read in loadNotificationData; a null result leaves the views
				// as they were, but the pull indicators below are still reset.
				li_officeDocument = (List<OfficeDocument>) msg.obj;
				if (li_officeDocument!=null) {
					if (li_officeDocument.size()==0) {
						xlv_content.setVisibility(View.GONE);
						img_noData.setVisibility(View.VISIBLE);
					} else {
						// Sorting returns the same list object it was given, after removing
						// duplicates from it.
						li_officeDocument=myNotificationSort(li_officeDocument);
						adapter.refreshData(li_officeDocument, isCheck);
						xlv_content.setVisibility(View.VISIBLE);
						img_noData.setVisibility(View.GONE);
					}
				}
				
				//停止加载刷新
				if(isPullRefleshing){
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);//这句是刷新知道刷新完成后效果
				}
				if(isPullLoading){
					isPullLoading = false;
					xlv_content.setRefleahTime(1);//这句是加载更多,但由于此界面功能要求不需要此xlist加载效果，所以效果一直等于刷新效果
				}
				break;
			}
		}
	};
	
	/**
	 * 用于外部调用，使全选文本为全选，复选框为false
	 */
	public static void AllChecked(){
		// Both views are null after onDestroy, so a call made when no screen is live does nothing.
		if (btn_notif_all_info == null || checkbox_all == null) {
			return;
		}
		btn_notif_all_info.setText("全选");
		checkbox_all.setChecked(false);
	}
	
	/**
	 * 用于外部调用，使全选文本为取消全选，复选框为true
	 */
	public static void NoAllChecked(){
		if (btn_notif_all_info == null || checkbox_all == null) {
			return;
		}
		btn_notif_all_info.setText("取消全选");
		checkbox_all.setChecked(true);
	}
	 
	/**
	 * 删除之后处理
	 */
	private void afterDeleted() {
		// 准备数据
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				// Same query as loadNotificationData, run on the cached pool, with the result
				// applied on the UI thread through handler.post.
				final List<OfficeDocument> loaded = dbTool.selectDataArray("xxy_document", new String[]{"objectid"}, new String[]{MyApp.getInstance().currentUserId}, OfficeDocument.class);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						li_officeDocument = loaded;
						adapter.removeAllChecked();
						// This activity's own receiver also gets this action and calls
						// loadNotificationData, so the table is read a second time through
						// FILL_DATA.
						sendBroadcast(new Intent("com.prinerio.studyStarForTeacher.document"));
						// If documents remain, edit mode stays on so more can be deleted; if none
						// remain, the screen returns to its non-edit, no-data state.
						if(li_officeDocument.size()>0){
							isCheck=true;
							if(adapter!=null){
								adapter.refreshData(li_officeDocument, isCheck);
							}
						}else{
							isCheck=false;
							if(adapter!=null){
								adapter.refreshData(li_officeDocument, isCheck);
							}
							line_edit_tv.setText(getResources().getString(R.string.edit_txt));
							//将全选和复选按钮置为初始状态
							AllChecked();
							xlv_content.setVisibility(View.GONE);
							img_noData.setVisibility(View.VISIBLE);
							//因为删除之后没有内容，所以删除和全选布局要设为gone
							select_notic_rela.startAnimation(anim_out);
							select_notic_rela.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}
	//注册文档更新的广播
	public void registerMyReceiver(){
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.studyStarForTeacher.document");
		this.registerReceiver(myReceiver, filter);
	}
	//接收广播
	public class MyReceiver extends BroadcastReceiver{		
		@Override
		public void onReceive(Context context, Intent intent) {
			//收到文档更新广播后重新加载数据
			if(intent.getAction().equals("com.prinerio.studyStarForTeacher.document")){
				loadNotificationData();
			}
		}
	}
	/**
	 * 从网络删除通知
	 * @param arrayList 需要删除的通知id集合
	 * @param userId 删除人id
	 * @param ownerType 删除对象类型标志
	 * @param actionType 删除操作类型标志
	 */
	public void delectObejct(final ArrayList<String>arrayList,String userId,String ownerType,String actionType){
		// ownerId carries all selected ids as one JSON array string, for example ["a","b"].
		AjaxParams params=new AjaxParams();
		params.put("ownerId", new Gson().toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType", ownerType);
		params.put("actionType", actionType);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh=new FinalHttp();
		fh.post(ConstantsUrl.DELETE_OBJECT, params, new AjaxCallBack<String>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showToast(getResources().getString(R.string.delect_fail));
				dismissMyProDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				// Only a body of exactly "1" counts as deleted; local rows are removed only then,
				// one delete per messageId, before the reload.
				if (t.equals("1")) {
					showToast(getResources().getString(R.string.delect_success));
					//删除数据库的信息
					for(int i=0;i<arrayList.size();i++){
						dbTool.deleteData("xxy_document", new String[]{"messageId"}, new String[]{arrayList.get(i)});
					}
					//重新获取数据，将其在界面上删除
					afterDeleted();
				} else {
					showToast(getResources().getString(R.string.delect_fail));
				}
				dismissMyProDialog();
				super.onSuccess(t);
			}
			@Override
			public void onStart() {
				// The progress dialog opened here is closed in both onFailure and onSuccess.
				showMyProDialog("提交中...");
				super.onStart();
			}
		});
	}
}
