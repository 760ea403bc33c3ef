/*
 * Shows a month calendar with markers on the days that have schedules, and a list of the selected
 * day's schedules, both read from the local xxy_schedules table for the signed-in user. On create,
 * all of the user's schedules are fetched from the server and written locally on a single
 * background executor. An offline start, a network failure, an unsuccessful or empty reply and the
 * end of the local write each post INSERT_SCHEDULE_DONE, which reloads both views. Background
 * tasks hand their results to the handler as FILLDATA and UPDATE_MOTH_OF_SCHEDULE messages, and
 * month changes go through UPDATE_YEAR_MONTH. currentMonth ("yyyy-MM") and selectDate
 * ("yyyy-MM-dd") are the shared strings the two queries match against.
 */
package com.prinerio.yjoa.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.views.myview.calendar.CalendarView;
import com.prinerio.yjoa.adapter.OAScheduleListAdapter;
import com.prinerio.yjoa.entity.ScheduleTableInfo;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.SignatureApi;
import com.prinerio.yjoa.util.TimeRender;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程主界面
 */
public class OAScheduleActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener{
	
	private static final String TAG = OAScheduleActivity.class.getSimpleName();
	
	/**
	 * 自定义日历控件
	 */
	private CalendarView calender;
	/**
	 * 创建更多操作控件
	 */
	private ImageView preMonthImage,nextMonthImage,todayImage,addScheduleImage;
	/**
	 * 当前的年份和月份
	 */
	private TextView current_year_and_month;
	/**
	 * 日程列表控件及适配器
	 */
	private ListView scheduleListView;
	private OAScheduleListAdapter adapter;
	/**
	 * 当选的选择的日期
	 */
	private String selectDate,currentMonth;
	
	/**
	 * Request code for the create screen; onActivityResult reloads only when this code comes back
	 * with RESULT_OK.
	 */
	private static final int ADD_SCHEDULE_CODE = 0x800;
	/**
	 * 初始化时的加载的日程列表
	 */
	private List<ScheduleTableInfo> selectDateScheduleList = new ArrayList<ScheduleTableInfo>();
	/**
	 * 当前月份没有日程的view
	 */
	private RelativeLayout no_data_layout;
	/**
	 * 全局日期格式
	 */
	private DateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 当前选中月份的效果
	 */
	private Map<Integer, Integer> currentMOnthScheduleList = new HashMap<Integer, Integer>();
	/**
	 * One worker thread, so queued loads and the server-row write run one at a time in submission
	 * order, and a load queued after saveOnlineSchedule sees its rows.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * 当前月份的第一天是星期几
	 */
	private int firstDayInWeek = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_schedule_main_layout);
		// initView must run first: it sets currentMonth and selectDate, which the messages and
		// loads below read.
		initView();
		//获取我的全部日程
		if (netWorkStateUtil.isNetWorkAvailabled()) {
			// The parameters are signed, and the signature, the current time in milliseconds and
			// the token are formatted into the URL.
			AjaxParams params = HttpURL.getQueryAllMyScheduleAjaxParams(userinfo.getWebUserId(), userinfo.getOwnerId(), userinfo.getOwnerType(), "0", "", "100");
			queryCurrentDayOnlineSchedule(String.format(HttpURL.OA_SCHEDULE_GET_ALL_MY_SCHEDULE_URL, new Date().getTime()+"",SignatureApi.getSignature(params),userinfo.getTokenId()),params,"获取我的所有日程");
		}else {
			showToast("当前网络不可用,尝试加载本地日程!");
			// Offline, the server step is skipped and only rows already stored locally are shown.
			handler.sendEmptyMessage(INSERT_SCHEDULE_DONE);
		}
		myReceiver = new MyReceiver();
		// The detail screen broadcasts this action after a delete, so both the day list and the
		// month markers are reloaded.
		registerMyReceiver(myReceiver,"com.prinerio.studyStarForTeacher.updateSchedule");
	}
	
	
	private void uploadStatic(String url,AjaxParams params){
		fh.post(url, params, new AjaxCallBack<String>(){});
	}
	private MyReceiver myReceiver;
	/**
	 * Broadcast hook that reloads the selected day and the current month when a schedule changes
	 * elsewhere.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prinerio.studyStarForTeacher.updateSchedule")) {
				loadSelectDateSchedules();
				loadCurrentMonthSchedule();
			}
		}
	}
	private static final int UPDATE_YEAR_MONTH = 0x200;
	private static final int FILLDATA = 0x201;
	private static final int UPDATE_MOTH_OF_SCHEDULE = 0x202;
	private static final int INSERT_SCHEDULE_DONE = 0x203;
	/**
	 * Built on the activity's main thread, so every case below touches views on the UI thread even
	 * when the message comes from the executor.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_YEAR_MONTH:
				// currentMonth is "yyyy-MM", so the title is built from the year part and the
				// month part.
				String[] date = currentMonth.split("-");
				current_year_and_month.setText(date[0]+"年"+date[1]+"月");
				try {
					firstDayInWeek = dateFormat.parse(currentMonth+"-01").getDay();
				} catch (ParseException e) {
					// If the first of the month cannot be parsed, today's weekday is used instead,
					// so the markers may sit in the wrong cells.
					Date nowDate = new Date();
					firstDayInWeek = nowDate.getDay();
				}
				//加载当前月的日程数据
				loadCurrentMonthSchedule();
				break;
			case FILLDATA:
				// When the list is empty the adapter is not refreshed; the list view is hidden and
				// the no-data view shown instead.
				selectDateScheduleList = (List<ScheduleTableInfo>) msg.obj;
				if (selectDateScheduleList.size()>0) {
					scheduleListView.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					adapter.refreshData(selectDateScheduleList);
				}else {
					scheduleListView.setVisibility(View.GONE);
					no_data_layout.setVisibility(View.VISIBLE);
				}
				break;
			case UPDATE_MOTH_OF_SCHEDULE:
				//刷新当前月的效果
				currentMOnthScheduleList = (Map<Integer, Integer>) msg.obj;
				// The map's keys are calendar cell indexes, filled by loadCurrentMonthSchedule.
				calender.setLi_schedule(currentMOnthScheduleList);
				break;
			case INSERT_SCHEDULE_DONE:
				loadSelectDateSchedules();
				//刷新当前月的效果
				loadCurrentMonthSchedule();
				break;
			default:
				break;
			}
			
			return true;
		}
	});
	/**
	 * 加载当前月份的日程
	 */
	private void loadCurrentMonthSchedule(){
		
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
				// Rows for this user whose planStartTime matches currentMonth through the helper's
				// like query.
				List<ScheduleTableInfo> li_allForMonth = dbTool.selectLikeDataArray("xxy_schedules", new String[]{"objectId"},
						new String[]{userinfo.getWebUserId()}, new String[]{"planStartTime"}, new String[]{currentMonth}, ScheduleTableInfo.class);
				// A new map is filled on each query and handed to the UI thread when complete.
				Map<Integer, Integer> marks = new HashMap<Integer, Integer>();
				if (li_allForMonth!=null&&li_allForMonth.size()>0) {
					
					// Days already handled, so several schedules on one day give a single marker.
					Map<Integer, Integer> map = new HashMap<Integer, Integer>();
					for (ScheduleTableInfo info : li_allForMonth) {
						// planStartTime must be "yyyy-MM-dd HH:mm"; a parse failure falls into the
						// empty catch, no message is posted and the old markers stay.
						Date mDate = myFormat.parse(info.getPlanStartTime());
						int day = mDate.getDate();
						if (null==map.get(day)) {
							map.put(day,day);
							// First day of the schedule's own month, used only to test whether
							// that month starts on a Sunday.
							Date newDate = new SimpleDateFormat("yyyy-MM-dd").parse(TimeRender.getDate(mDate, "yyyy-MM")+"-01");
							if (newDate.getDay()==0) {
								//星期天
								marks.put(day+6, day+6);
							}else {
								// Otherwise the key is the cell offset; for example, a month
								// starting on Wednesday (3) puts day 10 at 3+10-1 = 12.
								marks.put(firstDayInWeek+day-1, firstDayInWeek+day-1);
							}
						}
					}
				}
				// Posted even when no rows match, so an empty map clears the previous month's
				// markers.
				handler.obtainMessage(UPDATE_MOTH_OF_SCHEDULE, marks).sendToTarget();
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * 加载当天日程安排
	 */
	private void loadSelectDateSchedules(){
		
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The list is replaced rather than filled in place. FILLDATA stores the new
					// list and hands it to the adapter, and onItemClick indexes this same field.
					List<ScheduleTableInfo> list = dbTool.selectLikeDataArray("xxy_schedules", new String[]{"objectId"},
						new String[]{userinfo.getWebUserId()}, new String[]{"planStartTime"}, new String[]{selectDate}, ScheduleTableInfo.class);
					handler.obtainMessage(FILLDATA, list).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		
		calender = (CalendarView) findViewById(R.id.calender);
		preMonthImage = (ImageView) findViewById(R.id.pre_month_imagview);
		nextMonthImage = (ImageView) findViewById(R.id.next_month_imagview);
		todayImage = (ImageView) findViewById(R.id.title_today_imagview);
		addScheduleImage = (ImageView) findViewById(R.id.title_add_imagview);
		current_year_and_month = (TextView) findViewById(R.id.schedual_current_year_and_month);
		scheduleListView = (ListView) findViewById(R.id.schedule_list_view);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		scheduleListView.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.VISIBLE);
		// The adapter starts with the field's initial empty list; later lists reach it only
		// through refreshData.
		adapter = new OAScheduleListAdapter(mContext, selectDateScheduleList);
		scheduleListView.setAdapter(adapter);
		scheduleListView.setOnItemClickListener(this);
		preMonthImage.setOnClickListener(this);
		nextMonthImage.setOnClickListener(this);
		todayImage.setOnClickListener(this);
		addScheduleImage.setOnClickListener(this);
		/**
		 * 日历控件点击事件
		 */
		calender.setOnItemClickListener(new CalendarView.OnMyItemClickListener() {
			
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
					Date downDate) {
				selectDate = TimeRender.getDate(downDate, "yyyy-MM-dd");
				//判断是否是当前月份否则变化日历视图的月份
				checkIsCurrenMonth();
				loadSelectDateSchedules();
			}
		});
		selectDate = calender.getYearAndmonthAndDay();
		currentMonth = calender.getYearAndmonth();
		// Queued rather than run at once, so it is handled after onCreate returns, and it loads
		// the month markers.
		handler.sendEmptyMessage(UPDATE_YEAR_MONTH);
	}
	/**
	 * 判断是否是当前月份否则变化日历视图的月份
	 */
	private void checkIsCurrenMonth(){
		
		String[] mCurrent = currentMonth.split("-");
		String[] mselect = selectDate.split("-");
		int mCurrentYear = Integer.parseInt(mCurrent[0]);
		int mCurrentMonth = Integer.parseInt(mCurrent[1]);
		int mSelectYear = Integer.parseInt(mselect[0]);
		int mSelectMonth = Integer.parseInt(mselect[1]);
		if (mSelectYear==mCurrentYear) {
			if (mSelectMonth-mCurrentMonth==1) {
				currentMonth = calender.clickRightMonth();
				handler.sendEmptyMessage(UPDATE_YEAR_MONTH);
			}else if (mSelectMonth-mCurrentMonth==-1) {
				currentMonth = calender.clickLeftMonth();
				handler.sendEmptyMessage(UPDATE_YEAR_MONTH);
			}

		}else {
			if (mSelectYear-mCurrentYear==1) {
				// Year boundary: selecting month 01 while showing month 12 gives 1-12 = -11, which
				// counts as the next month.
				if (mSelectMonth-mCurrentMonth==-11) {
					currentMonth = calender.clickRightMonth();
					handler.sendEmptyMessage(UPDATE_YEAR_MONTH);
				}
			}else if (mSelectYear-mCurrentYear==-1) {
				// The reverse case: month 12 of the previous year while showing month 01 gives
				// 12-1 = 11, so the calendar moves back one month.
				if (mSelectMonth-mCurrentMonth==11) {
					currentMonth = calender.clickLeftMonth();
					handler.sendEmptyMessage(UPDATE_YEAR_MONTH);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.pre_month_imagview) {//点击上一个月
			currentMonth = calender.clickLeftMonth();
			handler.sendEmptyMessage(UPDATE_YEAR_MONTH);
		} else if (viewId == R.id.next_month_imagview) {//点击下一个月
			currentMonth = calender.clickRightMonth();
			handler.sendEmptyMessage(UPDATE_YEAR_MONTH);
		} else if (viewId == R.id.title_today_imagview) {//点击返回今天
			// clickForwardToday is called before selectDate is read, so selectDate becomes today's
			// date.
			currentMonth = calender.clickForwardToday();
			handler.sendEmptyMessage(UPDATE_YEAR_MONTH);
			selectDate = calender.getYearAndmonthAndDay();
			loadSelectDateSchedules();
		} else if (viewId == R.id.title_add_imagview) {//点击添加日程
			startActivityForResult(
					new Intent(mContext, OACreateAction.class).putExtra("selectDate", selectDate),
					ADD_SCHEDULE_CODE);
		} else if (viewId == R.id.line_back) {//返回上一个界面
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both views are reloaded, because the new schedule may fall on the selected day and may
		// add a marker.
		if (resultCode==RESULT_OK&&requestCode==ADD_SCHEDULE_CODE) {
			//刷新当前数据
			loadSelectDateSchedules();
			loadCurrentMonthSchedule();
		}
	}
	/**
	 * 查询服务器数据
	 * @param url
	 * @param params
	 * @param tip
	 */
	private void queryCurrentDayOnlineSchedule(String url,AjaxParams params,final String tip){

		fh.post(url, params, new AjaxCallBack<String>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				dismissMyProDialog();
				Log.i(TAG, tip+"返回的内容:"+"errorNo:"+errorNo+"strMsg"+strMsg);
				showToast("网络访问错误:"+"errorNo:"+errorNo+" strMsg"+strMsg);
				// Still loads the local rows, so the screen shows stored schedules after a network
				// error.
				handler.sendEmptyMessage(INSERT_SCHEDULE_DONE);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String response) {

				dismissMyProDialog();
				Log.i(TAG, tip+"返回的内容:"+response);
				try {

					JSONObject object = new JSONObject(response);
					// When the call does not return "success", local rows are loaded and the
					// method stops.
					if (!object.getString("common_return").equals("success")) {

						showToast("获取日程失败!");
						handler.sendEmptyMessage(INSERT_SCHEDULE_DONE);
						// Return stops the later success branch from running.
						super.onSuccess(response);
						return;
					}
					// An empty result array posts INSERT_SCHEDULE_DONE and returns, so the
					// day list and markers are loaded from local rows.
					if (object.getString("return_info").equals("[]")) {
						handler.sendEmptyMessage(INSERT_SCHEDULE_DONE);
						super.onSuccess(response);
						return;
					}

					List<ScheduleTableInfo> list = ResolveJsonHelper.getModelArray(object.getString("return_info"), ScheduleTableInfo.class);
					// A null or empty parse result also falls back to a local reload.
					if (list==null||list.size()==0) {
						showToast(selectDate+"暂无新日程!");
						handler.sendEmptyMessage(INSERT_SCHEDULE_DONE);
					}else {
						//保存日程信息到本地
						saveOnlineSchedule(list);
					}
				} catch (JSONException e) {
					// No reload is posted on a JSON error, so the day list stays as it was and the
					// month markers come only from the load UPDATE_YEAR_MONTH queued.
					dismissMyProDialog();
					showToast("获取日程失败!");
				}

				super.onSuccess(response);
			}

			@Override
			public void onStart() {
				showMyProDialog();
				super.onStart();
			}
		});
	}
	/**
	 * 将服务器获取到的最新的日程同步到本地
	 */
	private void saveOnlineSchedule(final List<ScheduleTableInfo> schedules){

		executor.execute(new Runnable() {

			@Override
			public void run() {	

				for (ScheduleTableInfo scheduleTableInfo : schedules) {
					//设置当前的用户ID
					scheduleTableInfo.setObjectId(userinfo.getWebUserId());
					//保存日程信息到数据库
					dbTool.insertOrUpdate("xxy_schedules", scheduleTableInfo, new String[]{"objectId" ,"id"}, new String[]{userinfo.getWebUserId(),scheduleTableInfo.getId()});
				}
				handler.sendEmptyMessage(INSERT_SCHEDULE_DONE);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Turns horizontal flings into month changes.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			try {
				// Vertical drift over 250 px is not a horizontal swipe.
				if (Math.abs(e1.getY()-e2.getY())>SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// Swipe to the left goes to the next month: going from x 400 to x 250 is 150 >
				// 120, and with a speed of 800 > 200 the month changes.
				if (e1.getX()-e2.getX()>SWIPE_MIN_DISTANCE
						&&Math.abs(velocityX)>SWIPE_THRESHOLD_VELOCITY) {
					//向左滑动
					currentMonth = calender.clickRightMonth();
					handler.sendEmptyMessage(UPDATE_YEAR_MONTH);
					return true;
				}else if (e2.getX()-e1.getX()>SWIPE_MIN_DISTANCE
						&&Math.abs(velocityX)>SWIPE_THRESHOLD_VELOCITY) {
					//向右滑动
					currentMonth = calender.clickLeftMonth();
					handler.sendEmptyMessage(UPDATE_YEAR_MONTH);
					return true;
				}
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	private static final int SWIPE_MIN_DISTANCE = 120;  
	private static final int SWIPE_MAX_OFF_PATH = 250;  
	private static final int SWIPE_THRESHOLD_VELOCITY = 200; 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Position indexes the list FILLDATA last stored, and the row travels as the "schedule"
		// extra that OAScheduleDetailActivity reads.
		startActivity(new Intent(mContext, OAScheduleDetailActivity.class).putExtra("schedule", selectDateScheduleList.get(position)));
	}

}
