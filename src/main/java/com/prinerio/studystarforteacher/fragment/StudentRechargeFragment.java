/*
 * Shows a student's recharge records from the local database and then refreshes them from the
 * server. When the view is created, the list is first filled from the table
 * xxy_prepaid_phone_records. A signed request then sends the stored data version for object type
 * 5. A worker thread parses the reply, records the new version, inserts each record and posts
 * LOAD_DATA. The handler then rebuilds the list from the database, so every display goes through
 * initAdapter and mySort.
 */
package com.prinerio.studystarforteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinerio.studystarforteacher.adapter.StudentCardAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.DataVersion;
import com.prinerio.studystarforteacher.model.ExpenseCalendarModel;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.SynchronizationStudentCardDateUtils;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.R;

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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentRechargeFragment extends BaseFragment implements
		View.OnClickListener {
	private View view;
	private XListView xlv_content;
	private StudentCardAdapter adapter;
	private ImageView img_noData;
	public boolean isPullRefleshing = false; // 是否正在下拉刷新
	public boolean isPullLoading = false; // 是否正在加载更多
	public boolean isLoading = false; // 是否正在加载
	private static final int LOAD_DATA = 1;// 加载本地数据
	private ArrayList<ExpenseCalendarModel> list;
	private DataBaseTool dbTool;
	/**
	 * Stays null when no version row exists for this user, and is then sent as null in the
	 * request.
	 */
	private String dataVersion = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_studentconsume, container,
				false);

		initUi(view);
		return view;
	}

	private void initUi(View view) {
		xlv_content = (XListView) view.findViewById(R.id.xlv_content);

		img_noData = (ImageView) view.findViewById(R.id.img_noData);
		// Both pull gestures are switched off, so the list changes only through the server sync
		// started below.
		xlv_content.setPullRefreshEnable(false);
		xlv_content.setPullLoadEnable(false);
		dbTool = new DataBaseTool(getActivity());
		// Local rows are shown before the network call starts, so the screen has content while the
		// sync runs.
		initAdapter();
		getSynServerData();

	}

	/*同步远程服务器数据*/
	private void getSynServerData() {
		// Reads the last stored version for this user and object type 5; a missing row leaves
		// dataVersion unchanged.
		DataVersion dataVersionModle = dbTool.selectDataReturnObject(
				"xxy_data_version", new String[] { "userId", "objectType" },
				new String[] { MyApp.getInstance().currentUserId, "5" },
				DataVersion.class);
		if (dataVersionModle != null) {
			dataVersion = dataVersionModle.getDataVersion();
		}
		AjaxParams params = new AjaxParams();
		params.put("objectType", "5");
		params.put("userId", MyApp.getInstance().currentUserId);
		params.put("dataVersion", dataVersion);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.YKTSYNSERVERDATA, params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On failure nothing is shown or retried, and the list stays as it was
						// loaded from the database.
						super.onFailure(t, errorNo, strMsg);

					}

					@Override
					public void onSuccess(final String result) {
						System.out.println("result-->同步充值数据>>>>" + result);
						// Parsing and database inserts run on a new thread; only the LOAD_DATA
						// message goes back through the handler to touch the views.
						Runnable run = new Runnable() {

							@Override
							public void run() {

								try {
									if (result != null && !result.equals("")) {
										JSONObject object = new JSONObject(
												result);
										// getString throws JSONException when either key is
										// missing, which ends the run in the catch below without
										// recording a version or inserting anything.
										String dataVersion = object
												.getString("dataVersion");
										if (dataVersion != null) {
											String resultDate = object
													.getString("data");
											List<ExpenseCalendarModel> modelArray = ResolveJsonHelper
													.getModelArray(resultDate,
															ExpenseCalendarModel.class);
											// The new version is recorded before the records are
											// inserted, and it is recorded even when the reply
											// holds no records.
											SynchronizationStudentCardDateUtils
													.DataVersionOperation(
															dataVersion, "5",
															null, false,
															"xxy_prepaid_phone_records");
											if (modelArray != null && modelArray.size()>0) {
												for (int j = 0; j < modelArray
														.size(); j++) {
													dbTool.InsertObject(
															"xxy_prepaid_phone_records",
															modelArray.get(j));
												}
												// Sent once after all inserts, and only when at
												// least one record arrived; an empty data array
												// causes no refresh.
												handler.sendEmptyMessage(LOAD_DATA);

											}
										}

									}

								} catch (JSONException e) {

									e.printStackTrace();
								}
							}
						};
						new Thread(run).start();
					}
				});

	}

	private void initAdapter() {

		// Loads rows whose student_user_id is the current user and whose message_type is 12. The
		// result is cast to ArrayList because mySort takes one.
		list = (ArrayList<ExpenseCalendarModel>) dbTool
				.selectData(
						"xxy_prepaid_phone_records",
						new String[] { "student_user_id", "message_type" },
						new String[] { MyApp.getInstance().currentUserId, "12" },
						ExpenseCalendarModel.class);
		if (list != null && list.size() > 0) {
			list = mySort(list);
			img_noData.setVisibility(View.GONE);
			// The adapter is created once; later reloads hand it the new list instead of replacing
			// it.
			if (adapter == null) {
				adapter = new StudentCardAdapter(getActivity(), list);
				xlv_content.setAdapter(adapter);
			} else {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		} else {
			// On an empty result only the no-data image is shown; an adapter set earlier keeps its
			// old list.
			img_noData.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				// Reloads from the database rather than using the parsed server list, so
				// deduplication and sorting apply to old and new rows together.
				UpDate();

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void UpDate() {
		initAdapter();
	}

	private static void sendBroadct() {
		// Uses the application context because the method is static and has no fragment instance
		// to get an activity from.
		Intent mIntent = new Intent("com.prinerio.updateHeadPhoto.expense_balance");
		MyApp.getContext().sendBroadcast(mIntent);
	}

	/**
	 * Keeps one record per time, fare and balance after it, whichever comes first, then orders
	 * newest first. A record stored twice shows once; different records at the same time all stay.
	 */
	private ArrayList<ExpenseCalendarModel> mySort(
			ArrayList<ExpenseCalendarModel> li_content) {

		// Example: two rows with time T, fare 5 and balance 20 share the key "T|5|20", and only
		// the first one is kept.
		Map<String, ExpenseCalendarModel> map = new HashMap<String, ExpenseCalendarModel>();
		for (int i = 0; i < li_content.size(); i++) {
			String recordKey = li_content.get(i).getCons_Time() + "|" + li_content.get(i).getCons_Fare() + "|" + li_content.get(i).getX_Money();
			if (map.get(recordKey) == null) {// 如果第一次出现
				map.put(recordKey, li_content.get(i));
			}
		}
		Set<String> key = map.keySet();
		Iterator<String> iterator = key.iterator();
		// The input list is reused: it is emptied and refilled from the map, whose iteration order
		// is unspecified. Rows with equal times therefore keep that unspecified relative order
		// after the sort below.
		li_content.clear();
		while (iterator.hasNext()) {
			li_content.add(map.get(iterator.next()));

		}
		Collections.sort(li_content, new Comparator<ExpenseCalendarModel>() {
			@Override
			public int compare(ExpenseCalendarModel lhs, ExpenseCalendarModel rhs) {
				// A new formatter is created for each comparison; each time string must match this
				// pattern, or parsing fails.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date date = sdf.parse(lhs.getCons_Time());
					Date date2 = sdf.parse(rhs.getCons_Time());
					// Reversed comparison: an earlier lhs sorts after rhs, so the newest is at
					// index 0. Equal times give 0.
					return date2.compareTo(date);

				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				// When either time fails to parse, 1 is returned, placing lhs after rhs whatever
				// the other value is.
				return 1;
			}
		});
		return li_content;
	}

}
