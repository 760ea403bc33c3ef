/*
 * Shows a month calendar and, below it, the current user's schedules for one chosen day, both read
 * from the local xxy_schedules table. Each local query runs on its own worker thread and posts its
 * result to handler, which alone touches li_content, the adapter and the calendar markers on the
 * main thread. Month data fetched from the server is upserted by saveSchedule, which then re-runs
 * the day query and the marker query. selectDate, selectMonth and firstDayInWeek carry the current
 * choice between the click listeners, the workers and the reload triggers: the broadcast, activity
 * results and server saves.
 */
package com.ralrafen.yjeduforteacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.prinerio.studystarforteacher.adapter.ScheduleAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.ScheduleTableInfo;
import com.prinerio.studystarforteacher.myview.CalendarView;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ScheduleActivity extends BaseFragmentActivity {

	private SimpleDateFormat format;
	private SwipeMenuListView mListView;
	private DateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private DataBaseTool dbTool;
	private List<ScheduleTableInfo> li_content;
	private ScheduleAdapter mAdapter;
	private List<Integer> li_haveSchedule = null;

	private CalendarView calendar;
	private ImageButton calendarLeft, calendarRight;
	private TextView calendarCenter;
	/**
	 * Weekday of the first day of the shown month as Date.getDay returns it (0 is Sunday, 6 is
	 * Saturday); selectHaveSchedule adds it to a day number to find that day's calendar cell.
	 */
	private int firstDayInWeek = 0;

	/**
	 * Message codes for handler. They share no namespace with the request codes, so
	 * SET_SCHEDULE_BG may equal REQUEST_ADD_OR_UPDATE.
	 */
	private static final int FILLDATA = 0;

	private static final int REQUEST_ADD_OR_UPDATE = 1;
	private static final int REQUEST_DETAIL = 2;

	private static final int SET_SCHEDULE_BG = 1;

	/**
	 * Day last tapped, as "yyyy-MM-dd"; every later reload queries this day again.
	 */
	private String selectDate;

	/**
	 * Shown month as zero-padded "yyyy-MM", the form used for both the server query and the marker
	 * query.
	 */
	private String selectMonth;
	
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		// Registered first so that broadcasts arriving during loading also refresh; onDestroy
		// unregisters it.
		registerMyReceiver();
		initUi();

		// initUi must run before these calls, because selectHaveSchedule reads selectMonth, which
		// initUi sets. The server fetch is asynchronous, and its results reach the screen only
		// through saveSchedule's own reload.
		loadData(TimeRender.getDate("yyyy-MM-dd"));// 初始化本地数据
		loadServiceData(TimeRender.getDate("yyyy-MM"));// 初始化从服务器加载数据
		selectHaveSchedule(selectMonth);// 初始化有日程的日期
	}
	
	
	public void registerMyReceiver() {
		myReceiver = new MyReceiver();
		//注册广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.prinerio.studyStarForTeacher.updateSchedule");
		registerReceiver(myReceiver, mFilter);
	}


	private void initUi() {
		dbTool = new DataBaseTool(mContext);

		selectDate = TimeRender.getDate("yyyy-MM-dd");
		selectMonth = TimeRender.getDate("yyyy-MM");
		format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// For example, if the month starts on a Wednesday, this gives 3. If the string fails
			// to parse, today's weekday is used instead.
			firstDayInWeek = format.parse(
					TimeRender.getDate("yyyy-MM") + "-01").getDay();
		} catch (ParseException e1) {
			Date nowDate = new Date();
			firstDayInWeek = nowDate.getDay();
		}

		// 日历
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		try {
			Date date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// The header is built from what the calendar reports, so "2015-1" becomes "2015年1月".
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

				// The calendar's month may be unpadded: "3" becomes "03", so the strings match the
				// stored "yyyy-MM" form.
				String month = "";
				if (Integer.parseInt(ya[1]) < 10) {
					month = "0" + ya[1];
				} else {
					month = ya[1];
				}
				loadServiceData(ya[0] + "-" + month);

				try {
					// Updated before selectHaveSchedule starts, because that worker uses this
					// offset for every marker it computes.
					firstDayInWeek = dateFormat.parse(
							ya[0] + "-" + month + "-01").getDay();
				} catch (Exception e) {
					e.printStackTrace();
				}

				selectMonth = ya[0] + "-" + month;
				selectHaveSchedule(selectMonth);
			}
		});

		// Mirrors the left button for the next month.
		calendarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

				String month = "";
				if (Integer.parseInt(ya[1]) < 10) {
					month = "0" + ya[1];
				} else {
					month = ya[1];
				}
				loadServiceData(ya[0] + "-" + month);

				try {
					firstDayInWeek = dateFormat.parse(
							ya[0] + "-" + month + "-01").getDay();
				} catch (Exception e) {
					e.printStackTrace();
				}

				selectMonth = ya[0] + "-" + month;
				selectHaveSchedule(selectMonth);
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnMyItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				// Saved so that later reloads after a save, a result or a broadcast requery the
				// same day.
				selectDate = TimeRender.getDate(downDate, "yyyy-MM-dd");
				loadData(format.format(downDate));
			}
		});

		mListView = (SwipeMenuListView) findViewById(R.id.listView);

		// 点击响应事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(mContext, ScheduleDetailActivity.class);
				// The list's refresh header takes position 0, so row p shows li_content entry p-1,
				// which mySort has already reordered to match the adapter.
				i.putExtra("info", (Serializable) li_content.get(position - 1));
				// onActivityResult reloads only when the detail screen returns SCHEDULE_DELETE_OK.
				startActivityForResult(i, REQUEST_DETAIL);
			}
		});
	}

	/**
	 * 查询有日程的日期
	 */
	private void selectHaveSchedule(final String time) {
		// Turns the month's schedules into a list of calendar cell indexes. Any planTime that does
		// not parse as "yyyy-MM-dd HH:mm" throws into the catch, and then no message is sent, so
		// the old markers stay.
		Runnable run = new Runnable() {

			@Override
			public void run() {
				try {
					List<ScheduleTableInfo> li_allForMonth = dbTool
							.selectLikeDataArray("xxy_schedules",
									new String[] { "posterId" },
									new String[] { MyApp.getInstance().currentUserId },
									new String[] { "planTime" },
									new String[] { time },
									ScheduleTableInfo.class);
					// A new list is built on each query and handed to the UI thread when complete.
					List<Integer> li_days = new ArrayList<Integer>();
					if (li_allForMonth != null && li_allForMonth.size() > 0) {
						// Used only as a set, so a day with several schedules adds one index.
						Map<Integer, Integer> map = new HashMap<Integer, Integer>();
						for (ScheduleTableInfo info : li_allForMonth) {
							Date mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(info.getPlanTime());
							int day = mDate.getDate();
							if (map.get(day) == null) {
								map.put(day, day);

								// 该月的第一天
								Date newDate = new SimpleDateFormat("yyyy-MM-dd").parse(TimeRender
										.getDate(mDate, "yyyy-MM") + "-01");

								// 获得日期是星期几
								if (newDate.getDay() == 0) {
									// A month starting on Sunday is given offset 7 instead of 0.
									// Day 10 then maps to 16, while with a Wednesday start (3) it
									// maps to 3+10-1 = 12.
									li_days.add(day + 6);
								} else {
									li_days.add(firstDayInWeek + day
											- 1);
								}
							}
						}
					}

					// Sent even when the list is empty, which lets the calendar clear markers left
					// from the previous month.
					handler.sendMessage(handler.obtainMessage(SET_SCHEDULE_BG, li_days));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(run).start();
	}

	/**
	 * 加载所有数据
	 */
	private void loadData(final String time) {
		Runnable run = new Runnable() {
			@Override
			public void run() {

				try {
					// This runs on a worker thread. The list is handed over with FILLDATA and
					// becomes li_content on the main thread.
					List<ScheduleTableInfo> loaded = dbTool.selectLikeDataArray(
							"xxy_schedules",
							new String[] { "posterId" },
							new String[] { MyApp.getInstance().currentUserId },
							new String[] { "planTime" }, new String[] { time },
							ScheduleTableInfo.class);
					handler.sendMessage(handler.obtainMessage(FILLDATA, loaded));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		new Thread(run).start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				li_content = (List<ScheduleTableInfo>) msg.obj;
				// Sorted before the adapter is built, so the list rows and li_content share one
				// order for the click listener.
				mySort(li_content);
				mAdapter = new ScheduleAdapter(mContext, li_content);
				mListView.setAdapter(mAdapter);
				break;
			case SET_SCHEDULE_BG:
				li_haveSchedule = (List<Integer>) msg.obj;
				calendar.setLi_schedule(li_haveSchedule);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reorders the list in place: schedules with rank 1 come first, then all others, and each
	 * group runs from latest planTime to earliest. For example, 14:00 comes before 09:00. A null
	 * list is left untouched.
	 */
	private void mySort(List<ScheduleTableInfo> li_content) {
		if (li_content != null) {
			List<ScheduleTableInfo> li_priority = new ArrayList<ScheduleTableInfo>();// 优先日程
			List<ScheduleTableInfo> li_notPriority = new ArrayList<ScheduleTableInfo>();// 一般日程
			for (ScheduleTableInfo info : li_content) {
				if (info.getRank() == 1) {
					li_priority.add(info);
				} else {
					li_notPriority.add(info);
				}
			}
			Comparator<ScheduleTableInfo> myComparator = new Comparator<ScheduleTableInfo>() {
				@Override
				public int compare(ScheduleTableInfo lhs, ScheduleTableInfo rhs) {
					// Stays 1 if either time fails to parse, which orders that pair as lhs after
					// rhs.
					int flag = 1;
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					Date date;
					try {
						date = sdf.parse(lhs.getPlanTime());
						Date date2 = sdf.parse(rhs.getPlanTime());
						flag = date2.compareTo(date);
					} catch (ParseException e) {
						System.out.println(e.toString());
					}
					return flag;
				}
			};

			Collections.sort(li_priority, myComparator);
			Collections.sort(li_notPriority, myComparator);

			// Clearing is done only after both groups hold copies of every element, so the
			// caller's list ends up holding the new order.
			li_content.clear();
			li_content.addAll(li_priority);
			li_content.addAll(li_notPriority);
		}

	}

	/**
	 * 从服务器请求数据
	 */
	private void loadServiceData(String date) {
		// With no logged-in user, nothing is requested and the screen keeps only local data.
		if (!TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {
			AjaxParams params = new AjaxParams();
			params.put("posterId", MyApp.getInstance().currentUserId);
			params.put("scheduleDate", date);

			WechatCallbackApi.getSignature(params);

			FinalHttp fh = new FinalHttp();
			fh.post(ConstantsUrl.SELECT_SCHEDULE, params,
					new AjaxCallBack<String>() {
						@Override
						public void onLoading(long count, long current) {
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);

							// Only a timeout is shown to the user. Other failures are just
							// printed.
							if (t instanceof java.net.SocketTimeoutException) {
								showToast("连接超时!");
							} else {
								System.out.println(t.toString());
							}
							dismissMyProDialog();
						}

						@Override
						public void onSuccess(String result) {
							List<ScheduleTableInfo> li_schedule = ResolveJsonHelper
									.getModelArray(result,
											ScheduleTableInfo.class);

							// A null or empty reply skips the save, so no reload follows.
							if (li_schedule != null && li_schedule.size() > 0) {
								saveSchedule(li_schedule);
							}
						}

					});
		}
	}

	private void saveSchedule(final List<ScheduleTableInfo> li_schedule) {
		if (dbTool == null) {
			dbTool = new DataBaseTool(mContext);
		}

		Runnable run = new Runnable() {

			@Override
			public void run() {
				for (ScheduleTableInfo schedule : li_schedule) {
					// Each row is matched on the current user and the schedule's planTime, so a
					// server row with the same time as a stored one updates that row.
					dbTool.insertOrUpdate("xxy_schedules", schedule,
							new String[] { "posterId", "planTime" },
							new String[] { MyApp.getInstance().currentUserId,
									schedule.getPlanTime() });
				}
				// Runs only after all writes finish, so both queries see the new rows. Each call
				// starts its own thread.
				loadData(selectDate);
				selectHaveSchedule(selectMonth);
			}
		};

		new Thread(run).start();
	}

	/**
	 * Truncates the float result. For example, 10 dp at density 1.5 gives 15 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_add:
			Intent i = new Intent(mContext, AddOrEditScheduleActivity.class);
			i.putExtra("isAdd", true);
			if (!TextUtils.isEmpty(selectDate)) {
				i.putExtra("selectDate", selectDate);
			}
			// A missing selectDate simply omits the extra.
			Tool.startOtherActivityForResult(this, i, REQUEST_ADD_OR_UPDATE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both a successful add or edit and a delete from the detail screen trigger the same
		// reload of the day list and the markers.
		if (resultCode == RESULT_OK
				&& requestCode == REQUEST_ADD_OR_UPDATE) {
			loadData(selectDate);
			selectHaveSchedule(selectMonth);
		} else if (resultCode == ScheduleDetailActivity.SCHEDULE_DELETE_OK
				&& requestCode == REQUEST_DETAIL) {
			loadData(selectDate);
			selectHaveSchedule(selectMonth);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}
	
	
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action must match the one registered in registerMyReceiver. The reload reuses
			// the current day and month.
			if (intent.getAction().equals("com.prinerio.studyStarForTeacher.updateSchedule")) {
				loadData(selectDate);
				selectHaveSchedule(selectMonth);
			}
		}
	}
}
