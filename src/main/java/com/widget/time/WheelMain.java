/*
 * Builds date or time wheels in code inside the given view, which must be a ViewGroup, and reads
 * the choice back as formatted text. initDateTimePicker adds a row of year, month and day wheels
 * that getTime reads, and initTimePicker adds an hour and minute row that getHoursAndMins reads.
 * Each reader needs its init method to have run first, because the wheels are created there. Every
 * wheel is cyclic.
 */
package com.widget.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinerio.yjoa.adapter.OAArrayWheelAdapter;
import com.prinerio.yjoa.interfaces.OnWheelChangedListener;
import com.views.myview.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期或时间的滚轮选择: 年/月/日 三个滚轮 (initDateTimePicker) 或 时/分 两个滚轮
 * (initTimePicker), 放入传入的 view (一个 ViewGroup) 中.
 */
public class WheelMain {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/** 屏幕高度 (由调用方设置) */
	public int screenheight;

	private View view;
	private boolean hasSelectTime;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;

	public WheelMain(View view) {
		this(view, false);
	}

	/**
	 * @param hasSelectTime 为 true 时只选择时间 (时/分)
	 */
	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * @param month 从 0 开始的月份 (Calendar.MONTH)
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// Each init call appends another row to view.
		LinearLayout row = newRow();
		wv_year = newWheel(row, numbers(START_YEAR, END_YEAR), "年");
		wv_month = newWheel(row, numbers(1, 12), "月");
		wv_day = newWheel(row, numbers(1, 31), "日");
		// The wheels are cyclic, so an out-of-range year wraps instead of being ignored: 1989
		// gives index -1, which lands on 2100.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setCurrentItem(month);
		// The day list is sized for the chosen month before the day is set.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		// The listener is added after the initial values, so setting them did not trigger
		// updateDays; later turns of year or month do.
		OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(daysFollow);
		wv_month.addChangingListener(daysFollow);
	}

	public void initTimePicker(int h, int m) {
		LinearLayout row = newRow();
		wv_hours = newWheel(row, numbers(0, 23), "时");
		wv_mins = newWheel(row, numbers(0, 59), "分");
		wv_hours.setCurrentItem(h);
		wv_mins.setCurrentItem(m);
	}

	/**
	 * 选中的日期, 如 "2015-09-01"
	 */
	public String getTime() {
		// Year index 25, month index 8 and day index 0 give "2015-09-01"; Locale.US keeps the
		// digits ASCII.
		return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	/**
	 * 选中的时间, 如 "08:05"
	 */
	public String getHoursAndMins() {
		return String.format(Locale.US, "%02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}

	/**
	 * The current index is read before setAdapter and clamped to the new length: the 31st moved to
	 * a 30-day month becomes the 30th.
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setAdapter(new OAArrayWheelAdapter<String>(numbers(1, days)));
		wv_day.setCurrentItem(Math.min(current, days - 1));
	}

	/**
	 * view is cast to ViewGroup, so a plain View fails here with a ClassCastException.
	 */
	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(view.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private WheelView newWheel(LinearLayout row, String[] items, String label) {
		WheelView wheel = new WheelView(view.getContext());
		wheel.setAdapter(new OAArrayWheelAdapter<String>(items));
		wheel.setLabel(label);
		wheel.setCyclic(true);
		// Zero width with weight 1 gives every wheel in a row an equal share.
		row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private static String[] numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(from + i);
		}
		return items;
	}
}
