/*
 * Lists the comments the current user has sent to the selected class, read from the local
 * xxy_send_comment table, and lets the user delete several of them on the server and locally.
 * loadData reads the rows on a new thread and hands them to handler, which runs them through
 * mySort (remove duplicates, then sort) and refreshes the adapter. The class spinner, pull
 * gestures and returning screens all lead back to loadData. The edit button toggles a selection
 * mode that reaches the adapter through isCheck. Deletion runs delectObejct, then the server
 * request, then local row removal, then afterDeleted, which rereads on the single-thread executor;
 * onDestroy shuts that executor down and afterDeleted checks for it.
 */
package com.ralrafen.yjeduforteacher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.adapter.InteractionCommentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.SendCommentTableInfo;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class InteractionCommentActivity extends BaseSameTopActivity
{
	/**
	 * Replaced by the list from each database read; mySort then empties, refills and reorders that
	 * same list object.
	 */
	private List<SendCommentTableInfo> li_content = new ArrayList<SendCommentTableInfo>();
	/**
	 * Skips the reload on the first spinner callback, which Android fires when the spinner gets
	 * its initial selection, because onCreate has already called loadData.
	 */
	private boolean isFirstJoin = true;
	InteractionCommentAdapter adapter;
	/**
	 * Passed to the adapter on every refresh; true while the list is in edit (selection) mode.
	 */
	private boolean isCheck = false;//是否可以开始选择数据
	/**
	 * One worker thread, so reloads after deletion run one at a time in submission order;
	 * afterDeleted relies on the cast to ExecutorService, which holds because
	 * newSingleThreadExecutor returns one.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	private static final int LOAD_DATA = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_comment);
		initUi();
		loadData(true);
	}
	private void initUi()
	{
		initSelectClassView();
		initSelectRela();
		initHeadInfo();
		initXListView();
		initNoDataView();
		
		adapter = new InteractionCommentAdapter(mContext,li_content,isCheck);
		xlv_content.setAdapter(adapter);
		xlv_content.setOnItemClickListener(itemListener);
		sp_selectClass.setOnItemSelectedListener(selectListener);
		
		checkbox_all.setClickable(false);
	}
	/**
	 * Each call reads on a fresh thread and touches no views there; the rows reach the UI only
	 * through handler's LOAD_DATA message. isNeedDialog is false for pull refresh and load more.
	 */
	private void loadData(boolean isNeedDialog)
	{
		if(isNeedDialog)
		{
			showMyProDialog("正在加载数据");
		}
		Runnable run = new Runnable()
		{
			@Override
			public void run()
			{
				String teamId;
				// With no current team the filter uses an empty team id instead of dereferencing
				// null.
				if(MyApp.getInstance().currentTeam == null)
					teamId = "";
				else
					teamId = MyApp.getInstance().currentTeam.getTeamId();
				// The column and value arrays are matched pairwise: objectid must equal the
				// current user id and teamId the chosen team id.
				final List<SendCommentTableInfo> list =
						dbTool.selectDataArray("xxy_send_comment",new String[]{"objectid","teamId"},
								new String[]{MyApp.getInstance().currentUserId,teamId}, SendCommentTableInfo.class);
				handler.obtainMessage(LOAD_DATA, list).sendToTarget();
			}
		};
		new Thread(run).start();
	}
	private AdapterView.OnItemSelectedListener selectListener= new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id)
		{
			// Indexes li_ship directly by spinner position and stores the team in MyApp before
			// loading, because loadData reads the team id from MyApp.
			TeamTeacherRelationships ship = li_ship.get(position);
			MyApp.getInstance().currentTeam = ship;
			MyApp.getInstance().currentPosition = MyTextUtils.getString(ship.getTeacherPosition());
			if(isFirstJoin)
			{
				isFirstJoin = false;
			}else
			{
				loadData(true);
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(mContext,InteractionCommentDetailActivity.class);
			// List positions run one ahead of li_content indexes, so position 1 opens the first
			// entry.
			intent.putExtra("info", (Serializable)li_content.get(position-1));
			// REQUEST_UPDATE_FRAME is shared with the write-comment screen. A RESULT_OK from either one
			// reloads the list.
			startActivityForResult(intent, REQUEST_UPDATE_FRAME);
		}
	};
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.line_edit:
			{
				// Entering edit mode is refused with a toast when there is nothing to select.
				if(li_content == null || li_content.size() == 0)
				{
					showToast(getString(R.string.warm_no_content_toast));
					break;
				}
				// A visible header marks normal mode: pressing switches to edit mode, shows the
				// selection bar and hides the header, and the else branch reverses each of these
				// steps.
				if(head_view.isShown())
				{
					line_edit_tv.setText(getResources().getString(R.string.exid_edit_txt));
					isCheck = true;
					if(adapter != null)
						adapter.refreshData(li_content, isCheck);
					select_notic_rela.startAnimation(anim_in);
					select_notic_rela.setVisibility(View.VISIBLE);
					
					head_view.setVisibility(View.GONE);
				}else
				{
					line_edit_tv.setText(getResources().getString(R.string.edit_txt));
					isCheck = false;
					if(adapter != null)
						adapter.refreshData(li_content, isCheck);
					select_notic_rela.startAnimation(anim_out);
					select_notic_rela.setVisibility(View.GONE);
					head_view.setVisibility(View.VISIBLE);
				}
				break;
			}

			case R.id.btn_writeComment:
			{
				Intent intent = new Intent(this, WriteCommentActivity.class);
				// Hands the spinner's class list to the write screen under "classInfo".
				intent.putExtra("classInfo", (Serializable)li_ship);
				startActivityForResult(intent, REQUEST_UPDATE_FRAME);
				break;
			}
			case R.id.btn_notif_all_info_layout:
			{
				AllButon();
				break;
			}
			case R.id.btm_delect_info:
			{
				// The confirmation dialog is offered only when the adapter reports at least one
				// selected id; otherwise a toast says there is nothing to delete.
				if(adapter != null && adapter.getSelectItems() != null && adapter.getSelectItems().size() != 0)
				{
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage(R.string.delect_infor_suer)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id)
										{
											// The selection is read again when OK is pressed, and
											// an empty one only shows a toast.
											if(adapter.getSelectItems().size() > 0)
											{
												
												// Sends owner type "3" and action type "2"; the
												// detail screen sends owner type "1" for its single
												// comment.
												delectObejct(adapter.getSelectItems(),MyApp.getInstance().currentUserId,"3","2");
												dialog.cancel();
											}else
											{
												showToast(R.string.null_data);
												dialog.cancel();
											}
										}
									}).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					CustomDialog dialog = builder.create();
					dialog.show();

				}else
				{
					showToast(R.string.delete_no_content_toast);
				}
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Uses the button's own label as the state. While it reads "全选", a press checks every row and
	 * relabels it "取消全选"; otherwise a press unchecks every row and restores "全选". checkbox_all
	 * only mirrors this, since initUi makes it not clickable.
	 */
	public void AllButon()
	{
		if(btn_notif_all_info.getText().equals("全选"))
		{
			adapter.allChecked();
			checkbox_all.setChecked(true);
			btn_notif_all_info.setText("取消全选");
		}else
		{
			adapter.removeAllChecked();
			checkbox_all.setChecked(false);
			btn_notif_all_info.setText("全选");
		}
	}
	/**
	 * Being static, it changes only the static btn_notif_all_info label and leaves the adapter and
	 * checkbox_all as they are, so the next AllButon press selects all; NoAllChecked sets the
	 * opposite label.
	 */
	public static void AllChecked()
	{
		btn_notif_all_info.setText("全选");
	}
	public static void NoAllChecked()
	{
		btn_notif_all_info.setText("取消全选");
	}
	/**
	 * Created with the activity on the main thread, so handleMessage and runnables posted to it
	 * run where views may be changed.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case LOAD_DATA:
					// On an empty result only the views switch to the no-data image; the adapter
					// is refreshed in the non-empty branch alone.
					li_content = (List<SendCommentTableInfo>) msg.obj;
					if(li_content.size() == 0)
					{
						xlv_content.setVisibility(View.GONE);
						img_noData.setVisibility(View.VISIBLE);
					}else
					{
						// mySort returns the same list it was given, so li_content and the list
						// handed to the adapter stay one object.
						li_content = mySort(li_content);
						adapter.refreshData(li_content, isCheck);
						xlv_content.setVisibility(View.VISIBLE);
						img_noData.setVisibility(View.GONE);
					}

					// Ends whichever pull gesture started this load; onRefresh and onLoadMore set
					// these flags.
					if(isPullRefleshing)
					{
						isPullRefleshing = false;
						xlv_content.setRefleahTime(0);
					}
					if(isPullLoading)
					{
						isPullLoading = false;
						xlv_content.setRefleahTime(1);
					}
				// Runs for every LOAD_DATA message, including loads started without a dialog.
				dismissMyProDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void afterDeleted()
	{
		// After onDestroy the executor is shut down and execute would throw
		// RejectedExecutionException, so the reload is skipped.
		if (((ExecutorService) executor).isShutdown()) {
			return;
		}
		executor.execute(new Runnable()
		{
			@Override
			public void run() {
				String teamId;
				if(MyApp.getInstance().currentTeam == null)
					teamId = "";
				else
					teamId = MyApp.getInstance().currentTeam.getTeamId();
				final List<SendCommentTableInfo> list =
						dbTool.selectDataArray("xxy_send_comment",new String[]{"objectid","teamId"},
								new String[]{MyApp.getInstance().currentUserId,teamId}, SendCommentTableInfo.class);
				// Rows are read on the executor thread, and the adapter and view changes are
				// applied inside handler.post on the main thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Clears the selection first because the deleted ids are no longer among
						// the rows.
						adapter.removeAllChecked();
						li_content = mySort(list);

						// With rows left the screen stays in edit mode; with none it restores the
						// normal-mode views as the edit toggle's else branch does, resets the
						// select-all label and shows the no-data image.
						if(li_content.size()>0)
						{
							isCheck = true;
							if(adapter != null)
								adapter.refreshData(li_content, isCheck);
						}else
						{
							isCheck = false;
							if(adapter != null)
								adapter.refreshData(li_content, isCheck);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The detail and write screens both return through REQUEST_UPDATE_FRAME; any other result
		// leaves the list unchanged.
		if(resultCode==Activity.RESULT_OK&&requestCode == REQUEST_UPDATE_FRAME)
		{
			loadData(true);
		}
	}
	/**
	 * Keeps one entry per post time and orders those entries newest first, emptying and refilling
	 * the list it is given and returning that same list. Example: entries at 10:00, 10:00 and
	 * 09:00 become the first 10:00 entry followed by the 09:00 entry.
	 */
	private List<SendCommentTableInfo> mySort(List<SendCommentTableInfo> li_content)
	{
		Map<String,SendCommentTableInfo> map = new HashMap<String, SendCommentTableInfo>();
		for(int i=0;i<li_content.size();i++)
		{
			// Only the first entry seen for each post time is stored; later ones with the same
			// time are dropped whatever their content.
			if(map.get(li_content.get(i).getPostTime()) == null)
			{
				map.put(li_content.get(i).getPostTime(), li_content.get(i));
			}
		}

		Set<String> key = map.keySet();   
		//将没有重复的值添加进去，再排序
		li_content.clear();
		// HashMap key order is arbitrary, which is why the sort below is needed.
		for(Iterator it1 = key.iterator();it1.hasNext();) {
			String s = (String) it1.next();
			li_content.add(map.get(s));
		}
		Collections.sort(li_content, new Comparator<SendCommentTableInfo>() {
			@Override
			public int compare(SendCommentTableInfo arg0,
					SendCommentTableInfo arg1) 
			{
				// A time that fails to parse sorts after every parsed one, and the error is
				// only printed.
				int i = 1;
					// A new SimpleDateFormat is built for each comparison, so no formatter
					// instance is shared.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                Date dt1 = null;
	                Date dt2 = null;
	                try {
	                    dt1 = sdf.parse(arg0.getPostTime());
	                } catch (ParseException e) {
	                    System.out.println(e.toString());
	                }
	                try {
                        dt2 = sdf.parse(arg1.getPostTime());
	                } catch (ParseException e) {
	                    System.out.println(e.toString());
	                }
	                if (dt1 == null || dt2 == null) {
	                    // Example: arg0 unparsed and arg1 parsed gives 1 - 0 = 1, placing arg0
	                    // later; when both are unparsed the result is 0.
	                    i = (dt1 == null ? 1 : 0) - (dt2 == null ? 1 : 0);
	                } else {
	                    // Reversed operands sort descending: if arg0 is 10:00 and arg1 is 09:00,
	                    // dt2.compareTo(dt1) is negative, so arg0 comes first.
	                    i = dt2.compareTo(dt1);
	                }
	                return i;
			}
		});
		return li_content;
	}
	
	
	
	/**
	 * Pull refresh and load more both reread the whole table; the only difference is which flag
	 * ends the gesture in handler.
	 */
	@Override
	public void onRefresh()
	{
		isPullRefleshing = true;
		loadData(false);
	}
	@Override
	public void onLoadMore()
	{
		isPullLoading = true;
		loadData(false);
	}

	/**
	 * Posts the ids as one JSON array under ownerId, for example ["a","b"], together with the
	 * user, owner type and action type, and passes the params to WechatCallbackApi.getSignature
	 * first. Only a body of exactly "1" counts as success: each id is then deleted from
	 * xxy_send_comment by messageId and afterDeleted rereads the list. Any other body, or a failed
	 * request, shows a failure toast and keeps the local rows. onStart shows the progress dialog
	 * and both outcomes dismiss it.
	 */
	public void delectObejct(ArrayList<String> arrayList, String userId, String ownerType, String actionType)
	{
		AjaxParams params = new AjaxParams();
		params.put("ownerId", new Gson().toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType",ownerType);
		params.put("actionType",actionType);

        WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.DELETE_OBJECT, params,  new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				showToast(getResources().getString(R.string.delect_fail));
				dismissMyProDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t)
			{
				if (t.equals("1")){
					showToast(getResources().getString(R.string.delect_success));
					for(int i=0;i<arrayList.size();i++){
						dbTool.deleteData("xxy_send_comment",new String[]{"messageId"},new String[]{arrayList.get(i)});
					}
					afterDeleted();

				}else{
					showToast(getResources().getString(R.string.delect_fail));
				}
				dismissMyProDialog();
				super.onSuccess(t);
			}

			@Override
			public void onStart()
			{
				showMyProDialog("提交中...");
				super.onStart();
			}
		});
	}

	/**
	 * Shuts the executor down so no new work starts after destruction; afterDeleted checks
	 * isShutdown before it submits work.
	 */
	@Override
	protected void onDestroy() {
		((ExecutorService) executor).shutdown();
		super.onDestroy();
	}
}
