/*
 * Builds a popup of five wheels for year, month, day, hour and minute, preset to the current time,
 * keeping dateStr as the text of the selection. The constructor takes the current Calendar, inti
 * inflates the container and wheel layouts, wheelViewInit fills the fixed arrays and styles the
 * wheels, and setData attaches adapters and listeners before setOriTime positions them. Year and
 * month changes rebuild the day list for that month, and every change rebuilds dateStr through
 * showDate.
 */
package com.views.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.prinerio.yjoa.adapter.OAArrayWheelAdapter;
import com.prinerio.yjoa.interfaces.OnWheelChangedListener;
import com.prinerio.yjoa.ui.R;
import com.prinerio.yjoa.util.OATool;

import java.util.Calendar;

public class OADatePopuWindows extends PopupWindow {
	private LayoutInflater mInflater;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 日历
	 */
	private Calendar c = null;

	private String dateStr = null;

	private WheelView yearWV = null;
	private WheelView monthWV = null;
	private WheelView dayWV = null;
	private WheelView hourWV = null;
	private WheelView minuteWV = null;

	private String[] yearArrayString = null;
	private String[] dayArrayString = null;
	private String[] monthArrayString = null;
	private String[] hourArrayString = null;
	private String[] minuteArrayString = null;

	private int year;
	private int month;

	public OADatePopuWindows(Context mContext) {
		this.mContext = mContext;
		c = Calendar.getInstance();
		inti();
	}

	public void inti() {

		/* 加载PopuWindow的视图和wheelview */
		View contentview = LayoutInflater.from(mContext).inflate(
				R.layout.sdasd, null);
		// The wheel layout is inflated on its own and added into the linlayout container of the
		// outer layout, which becomes the popup content.
		View view = LayoutInflater.from(mContext).inflate(R.layout.wheelview,
				null);
		wheelViewInit(view);

		LinearLayout lin = (LinearLayout) contentview
				.findViewById(R.id.linlayout);
		lin.addView(view);

		setContentView(contentview);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

	}

	public void wheelViewInit(View view) {
		yearArrayString = OATool.getYEARArray(2010, 19);
		monthArrayString = OATool.getDayArray(12);
		hourArrayString = OATool.getHMArray(24);
		minuteArrayString = OATool.getHMArray(60);

		yearWV = (WheelView) view.findViewById(R.id.time_year);
		monthWV = (WheelView) view.findViewById(R.id.time_month);
		dayWV = (WheelView) view.findViewById(R.id.time_day);
		hourWV = (WheelView) view.findViewById(R.id.time_hour);
		minuteWV = (WheelView) view.findViewById(R.id.time_minute);

		yearWV.setVisibleItems(5);
		monthWV.setVisibleItems(5);
		dayWV.setVisibleItems(5);
		hourWV.setVisibleItems(5);
		minuteWV.setVisibleItems(5);
		monthWV.setLabel("月");
		dayWV.setLabel("日");
		// All five wheels are cyclic, so scrolling past the last item wraps to the first.
		yearWV.setCyclic(true);
		monthWV.setCyclic(true);
		dayWV.setCyclic(true);
		hourWV.setCyclic(true);
		minuteWV.setCyclic(true);

		setData();
	}

	/**
	 * 设置为系统时间
	 */
	void setOriTime() {
		yearWV.setCurrentItem(OATool.getNumData(c.get(Calendar.YEAR) + "",
				yearArrayString));
		// Calendar months start at 0, so 1 is added before matching; the int sum happens before
		// the string join, e.g. month index 4 gives "5".
		monthWV.setCurrentItem(OATool.getNumData(c.get(Calendar.MONTH) + 1 + "",
				monthArrayString) + 0); // 初始化时间
		hourWV.setCurrentItem(OATool.getNumData(c.get(Calendar.HOUR_OF_DAY)
				+ "", hourArrayString));
		minuteWV.setCurrentItem(OATool.getNumData(c.get(Calendar.MINUTE) + "",
				minuteArrayString));
		// The day list is built only here and in the year and month listeners, from the year and
		// month fields; showDate reads it, so it must exist before showDate runs.
		dayArrayString = OATool.getDayArray(OATool.getDay(year, month));
		dayWV.setAdapter(new OAArrayWheelAdapter<String>(dayArrayString));
		dayWV.setCurrentItem(OATool.getNumData(c.get(Calendar.DAY_OF_MONTH)
				+ "", dayArrayString));
		showDate();
	}

	/**
	 * 设置日期
	 */
	void showDate() {
		// Each wheel's current index selects from its own array, so every array must match its
		// wheel's adapter or this throws ArrayIndexOutOfBoundsException.
		createDate(yearArrayString[yearWV.getCurrentItem()],
				monthArrayString[monthWV.getCurrentItem()],
				dayArrayString[dayWV.getCurrentItem()],
				hourArrayString[hourWV.getCurrentItem()],
				minuteArrayString[minuteWV.getCurrentItem()]);
	}

	/**
	 * 根据参数拼接日期字符串
	 */
	void createDate(String year, String month, String day, String hour,
			String minute) {
		// Joins the parts with the unit characters for year, month, day, hour and minute, giving
		// the form Y年M月D日H时m分.
		dateStr = year + "年" + month + "月" + day + "日" + hour + "时" + minute
				+ "分";
	}

	/**
	 * 设置数据，刷新界面
	 */
	private void setData() {
		dateStr = null;
		yearWV.setAdapter(new OAArrayWheelAdapter<String>(yearArrayString));
		monthWV.setAdapter(new OAArrayWheelAdapter<String>(monthArrayString));
		hourWV.setAdapter(new OAArrayWheelAdapter<String>(hourArrayString));
		minuteWV.setAdapter(new OAArrayWheelAdapter<String>(minuteArrayString));

		yearWV.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = Integer.parseInt(yearArrayString[yearWV
						.getCurrentItem()]);
				month = Integer.parseInt(monthArrayString[monthWV
						.getCurrentItem()]);
				dayArrayString = OATool
						.getDayArray(OATool.getDay(year, month));
				dayWV.setAdapter(new OAArrayWheelAdapter<String>(
						dayArrayString));
				// A new, shorter day list can leave the old index past its end; e.g. with index 30
				// and a 30-entry list, the index is set to 29.
				if (dayWV.getCurrentItem() >= dayArrayString.length) {// 设置日期防止溢出
					dayWV.setCurrentItem(dayArrayString.length - 1);
				}
				showDate();
			}
		});

		monthWV.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = Integer.parseInt(yearArrayString[yearWV
						.getCurrentItem()]);
				month = Integer.parseInt(monthArrayString[monthWV
						.getCurrentItem()]);
				dayArrayString = OATool
						.getDayArray(OATool.getDay(year, month));
				dayWV.setAdapter(new OAArrayWheelAdapter<String>(
						dayArrayString));
				if (dayWV.getCurrentItem() >= dayArrayString.length) {// 设置日期防止溢出
					dayWV.setCurrentItem(dayArrayString.length - 1);
				}
				showDate();

			}
		});

		dayWV.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Day, hour and minute changes only rebuild the text; the day list stays as it is.
				showDate();
			}

		});

		hourWV.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showDate();

			}
		});

		minuteWV.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showDate();

			}
		});

		// Positioning runs last, after adapters and listeners exist, so the initial selection and
		// dateStr come from the current time.
		setOriTime();
	}

}
