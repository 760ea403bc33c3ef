/*
 * Lists the notifications the current teacher has sent to the selected class, read from the local
 * xxy_send_messages table, and lets them be opened, multi-selected and deleted. loadData queries
 * the table off the main thread and hands the rows to the handler, which deduplicates and sorts
 * them through mySort before refreshing the adapter. Choosing a class in the spinner, a pull
 * gesture, or a RESULT_OK return from the detail or send screen all go back through loadData.
 * Deletion posts the selected ids to the server and removes the matching local rows on success.
 * afterDeleted then reloads on the single-thread executor until onDestroy shuts it down.
 */
package com.ralrafen.yjeduforteacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.adapter.InteractionNotificationAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.SendNotificationTableInfo;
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

public class InteractionNotificationActivity extends BaseSameTopActivity {
	/**
	 * Rows currently shown, replaced as a whole on each load; the item click listener indexes into
	 * it, so it must stay in step with the adapter's data.
	 */
	private List<SendNotificationTableInfo> li_content = new ArrayList<SendNotificationTableInfo>();
	/**
	 * Lets the first spinner selection pass without a reload, because onCreate already loads once.
	 */
	private boolean isFirstJoin = true;
	// 是否进入选择列表
	private boolean isCheck = false;
	/**
	 * Single background thread used only by afterDeleted; onDestroy shuts it down, and
	 * afterDeleted checks for that before submitting.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	InteractionNotificationAdapter notifitcationAdapter;
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Stores the chosen class and the teacher's position in it on the app-wide singleton,
			// which loadData and afterDeleted read to pick the team id.
			TeamTeacherRelationships ship = li_ship.get(position);
			MyApp.getInstance().currentTeam = ship;
			// 选中了某个班级，将这个老师在这个班级的职位保存起来
			MyApp.getInstance().currentPosition = MyTextUtils.getString(ship.getTeacherPosition());
			if (isFirstJoin) {
				isFirstJoin = false;
			} else {
				loadData(true);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mContext, InteractionNotificationDetailActivity.class);
			// List positions are one ahead of li_content, so position 1 opens the first
			// notification.
			intent.putExtra("info", li_content.get(position - 1));
			// REQUEST_UPDATE_FRAME is shared with SendNotificationActivity. onActivityResult reloads
			// when either returns RESULT_OK.
			startActivityForResult(intent, REQUEST_UPDATE_FRAME);
		}
	};
	private static final int LOAD_DATA = 1;
	/**
	 * Runs on the main thread and receives the rows that loadData's worker thread queried.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				li_content = (List<SendNotificationTableInfo>) msg.obj;
				// The adapter is refreshed only for a non-empty result; an empty one just hides
				// the list and shows the no-data image.
				if (li_content.size() == 0) {
					xlv_content.setVisibility(View.GONE);
					img_noData.setVisibility(View.VISIBLE);
				} else {
					li_content = mySort(li_content);
					notifitcationAdapter.refreshData(li_content, isCheck);
					xlv_content.setVisibility(View.VISIBLE);
					img_noData.setVisibility(View.GONE);
				}
				// Ends whichever pull gesture started this load, as flagged by onRefresh or
				// onLoadMore, passing 0 for a refresh or 1 for a load-more.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
				// Dismissed on every load, including those started without a dialog by pull
				// gestures.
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
		setContentView(R.layout.activity_interaction_notification);
		initUi();
		loadData(true);
	}

	private void initUi() {
		initSelectClassView();
		initHeadInfo();
		initNoDataView();//没有数据的时候显示的
		initXListView();//数据列表
		initSelectRela();
		// 添加底部选择，并设置底部弹出动画
		initSelectRela();
		// The adapter is built over li_content before any load; later loads hand it new lists
		// through refreshData.
		notifitcationAdapter = new InteractionNotificationAdapter(mContext, li_content, isCheck);
		xlv_content.setAdapter(notifitcationAdapter);
		xlv_content.setOnItemClickListener(itemListener);
		sp_selectClass.setOnItemSelectedListener(selectListener);
		checkbox_all.setClickable(false);
	}

	private void loadData(boolean isNeedDialog) {
		// Pull gestures pass false, so no progress dialog is shown for them.
		if (isNeedDialog) {
			showMyProDialog("正在加载数据");
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// With no class selected, an empty team id is used in the query.
				String teamId = MyApp.getInstance().currentTeam == null ? "" : MyApp.getInstance().currentTeam.getTeamId();
				// Rows must match the current user id on objectid and the team id on teamId.
				List<SendNotificationTableInfo> list = dbTool.selectDataArray("xxy_send_messages",
						new String[] { "objectid", "teamId" }, new String[] { MyApp.getInstance().currentUserId, teamId },
						SendNotificationTableInfo.class);
				handler.obtainMessage(LOAD_DATA, list).sendToTarget();
			}
		};
		// Each call starts a new thread; results reach the handler in arrival order, and the last
		// one handled sets li_content.
		new Thread(run).start();
	}

	/**
	 * @Title: mySort
	 * @Description: 按照时间重新组合数组
	 * @param list
	 * @return List<SendNotificationTableInfo> 返回类型
	 */
	private List<SendNotificationTableInfo> mySort(List<SendNotificationTableInfo> list) {
		// 去重
		Map<String, SendNotificationTableInfo> repetitionMap = new HashMap<String, SendNotificationTableInfo>();
		// Keeps the first row seen for each post time, so rows sharing a post time collapse to
		// one: times A, A, B give two rows, with the first A kept.
		for (int i = 0, w = list.size(); i < w; i++) {
			if (repetitionMap.get(list.get(i).getPostTime()) == null) {
				repetitionMap.put(list.get(i).getPostTime(), list.get(i));
			}
		}
		Set<String> repetitionSet = repetitionMap.keySet();
		Iterator<String> iterator = repetitionSet.iterator();
		// Clears and refills the caller's list in place, so the returned list is the same object
		// that was passed in; the HashMap's key order is arbitrary until the sort below.
		list.clear();
		while (iterator.hasNext()) {
			list.add(repetitionMap.get(iterator.next()));
		}
		// 排序
		Collections.sort(list, new Comparator<SendNotificationTableInfo>() {
			@Override
			public int compare(SendNotificationTableInfo lhs, SendNotificationTableInfo rhs) {
				// The epoch default is what an unparseable time keeps.
				Date date1 = new Date(0);
				Date date2 = new Date(0);
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Newest first. A post time that cannot be parsed counts as the oldest.
				try {
					date1 = sdf.parse(lhs.getPostTime());
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				try {
					date2 = sdf.parse(rhs.getPostTime());
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				// Reversed comparison gives descending order: lhs 10:00 against rhs 09:00 returns
				// a negative number, placing the 10:00 row first.
				return date2.compareTo(date1);
			}
		});
		return list;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {

		case R.id.btn_sendNotification:
			intent = new Intent(this, SendNotificationActivity.class);
			// Passes the class list on to the send screen; its RESULT_OK return triggers a reload.
			intent.putExtra("classInfo", (Serializable) li_ship);
			startActivityForResult(intent, REQUEST_UPDATE_FRAME);
			break;
		case R.id.line_edit:
			if (li_content == null || li_content.size() == 0) {
				showToast(getString(R.string.warm_no_content_toast));
				return;
			}
			// The header's visibility holds the mode: visible means normal mode, so a tap enters
			// selection mode and slides in the bottom bar; hidden means selection mode, so a tap
			// leaves it.
			if (head_view.isShown()) {
				line_edit_tv.setText(getResources().getString(R.string.exid_edit_txt));
				isCheck = true;
				if (notifitcationAdapter != null) {
					notifitcationAdapter.refreshData(li_content, isCheck);
				}
				select_notic_rela.startAnimation(anim_in);
				select_notic_rela.setVisibility(View.VISIBLE);
				head_view.setVisibility(View.GONE);
			} else {
				line_edit_tv.setText(getResources().getString(R.string.edit_txt));
				isCheck = false;
				if (notifitcationAdapter != null) {
					notifitcationAdapter.refreshData(li_content, isCheck);
				}
				select_notic_rela.startAnimation(anim_out);
				select_notic_rela.setVisibility(View.GONE);
				head_view.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_notif_all_info_layout:
			AllButon();
			break;
		case R.id.btm_delect_info:
			// At least one item must be selected before the confirmation dialog is built.
			if (notifitcationAdapter == null || notifitcationAdapter.getSelectItems() == null
					|| notifitcationAdapter.getSelectItems().size() == 0) {
				showToast(R.string.delete_no_content_toast);
				return;
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.delect_infor_suer)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if (notifitcationAdapter.getSelectItems().size() > 0) {
										// Sends the selected ids with owner type "1" and action
										// type "2", the same values the detail screen sends.
										delectObejct(notifitcationAdapter.getSelectItems(), MyApp.getInstance().currentUserId, "1",
												"2");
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
			CustomDialog dialog = builder.create();
			dialog.show();
			break;
		default:
			break;
		}
	}

	public void AllButon() {
		// The button's own label holds the select-all state: "全选" selects every row, any other
		// label clears the selection, and the label flips each time.
		if (btn_notif_all_info.getText().equals("全选")) {
			notifitcationAdapter.allChecked();
			checkbox_all.setChecked(true);
			btn_notif_all_info.setText("取消全选");

		} else {
			notifitcationAdapter.removeAllChecked();
			checkbox_all.setChecked(false);
			btn_notif_all_info.setText("全选");
		}
	}

	/**
	 * AllChecked puts the static button and checkbox in the nothing-selected state, and
	 * NoAllChecked puts them in the all-selected state.
	 */
	public static void AllChecked() {
		btn_notif_all_info.setText("全选");
		checkbox_all.setChecked(false);
	}
	public static void NoAllChecked() {
		btn_notif_all_info.setText("取消全选");
		checkbox_all.setChecked(true);
	}
	/**
	 * 删除后重新加载列表
	 */
	private void afterDeleted() {
		// Skips the reload once onDestroy has shut the executor down; execute on a shut-down
		// executor would throw RejectedExecutionException.
		if (((ExecutorService) executor).isShutdown()) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String teamId = MyApp.getInstance().currentTeam == null ? "" : MyApp.getInstance().currentTeam.getTeamId();
				final List<SendNotificationTableInfo> list = dbTool.selectDataArray("xxy_send_messages",
						new String[] { "objectid", "teamId" }, new String[] { MyApp.getInstance().currentUserId, teamId },
						SendNotificationTableInfo.class);
				// The UI update is posted back to the main thread through the handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						li_content = list;
						// Selections are cleared in both branches, since the deleted rows are
						// gone.
						notifitcationAdapter.removeAllChecked();
						if (li_content.size() > 0) {
							li_content = mySort(li_content);
							// With rows left, the screen stays in selection mode so more can be
							// deleted.
							isCheck = true;
							if (notifitcationAdapter != null) {
								notifitcationAdapter.refreshData(li_content, isCheck);
							}
						} else {
							// With nothing left, selection mode ends: the edit label, select-all
							// controls, header and bottom bar go back to normal, and the no-data
							// image shows.
							isCheck = false;
							if (notifitcationAdapter != null) {
								notifitcationAdapter.refreshData(li_content, isCheck);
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
		if (resultCode == RESULT_OK && requestCode == REQUEST_UPDATE_FRAME) {
			loadData(true);
		}
	}

	@Override
	protected void onDestroy() {
		((ExecutorService) executor).shutdown();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// The flag tells the handler which pull gesture to end; both gestures reload the full list
		// rather than a further page.
		isPullRefleshing = true;
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		loadData(false);
	}

	/**
	 * 
	 * @Title: delectObejct
	 * @Description: 批量删除
	 */
	public void delectObejct(final ArrayList<String> arrayList, String userId, String ownerType, String actionType) {
		AjaxParams params = new AjaxParams();
		// All ids go in one request as a JSON array, so ids a and b become ["a","b"].
		params.put("ownerId", (new Gson()).toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType", ownerType);
		params.put("actionType", actionType);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.DELETE_OBJECT, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				showMyProDialog("提交中...");
				super.onStart();

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showToast(getResources().getString(R.string.delect_fail));
				dismissMyProDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				// Only the body "1" counts as success; any other body shows a failure toast and
				// leaves the local rows and the list untouched.
				if (result.equals("1")) {
					showToast(getResources().getString(R.string.delect_success));
					// One reused single-element array deletes each id's local row by messageId,
					// with one call per id.
					String[] arr=new String[1];
					for (int i = 0; i < arrayList.size(); i++) {
						arr[0] = arrayList.get(i);
						dbTool.deleteData("xxy_send_messages",
								new String[] { "messageId" }, arr);
					}
					// The reload starts only after all local deletions are done, so it reads the
					// updated table.
					afterDeleted();
				} else {
					showToast(getResources().getString(R.string.delect_fail));
				}
				dismissMyProDialog();
				super.onSuccess(result);
			}
		});
	}
}
