/*
 * Shows a date-time picker of five WheelView wheels inflated from a layout. The year and month
 * wheels share one changing listener that rebuilds the day wheel, so the day list matches the
 * chosen month's length. showAtLocation first moves the wheels to the given date and then shows
 * the window. A tap on either button dismisses it, and the submit button first hands the date read
 * back from the wheels to the OnTimeSelectListener.
 */
package com.views.myview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinerio.yjoa.adapter.OAArrayWheelAdapter;
import com.prinerio.yjoa.interfaces.OnWheelChangedListener;
import com.prinerio.yjoa.ui.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date-and-time picker at the bottom of the screen: wheels for year, month, day, hour and minute,
 * 取消 closes it and 确定 hands the chosen date to the OnTimeSelectListener.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	public enum Type {
		ALL
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	/**
	 * Index 0 of the year wheel is START_YEAR, so a year maps to index year - START_YEAR: 2016 is
	 * index 26, and the list holds 111 years through END_YEAR.
	 */
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private final WheelView year;
	private final WheelView month;
	private final WheelView day;
	private final WheelView hour;
	private final WheelView minute;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Activity context, Type type) {
		super(context);
		View root = LayoutInflater.from(context).inflate(R.layout.oa_popuwindow_time, null);
		root.findViewById(R.id.btnSubmit).setOnClickListener(this);
		root.findViewById(R.id.btnCancel).setOnClickListener(this);
		year = (WheelView) root.findViewById(R.id.time_year);
		month = (WheelView) root.findViewById(R.id.time_month);
		day = (WheelView) root.findViewById(R.id.time_day);
		hour = (WheelView) root.findViewById(R.id.time_hour);
		minute = (WheelView) root.findViewById(R.id.time_minute);
		// The day wheel gets no adapter here; updateDays builds its list once a year and month are
		// set.
		year.setAdapter(new OAArrayWheelAdapter<String>(numbers(START_YEAR, END_YEAR)));
		month.setAdapter(new OAArrayWheelAdapter<String>(numbers(1, 12)));
		hour.setAdapter(new OAArrayWheelAdapter<String>(numbers(0, 23)));
		minute.setAdapter(new OAArrayWheelAdapter<String>(numbers(0, 59)));
		year.setLabel("年");
		month.setLabel("月");
		day.setLabel("日");
		hour.setLabel("时");
		minute.setLabel("分");
		// Both year and month decide the month's length (February depends on the year), so a
		// change to either rebuilds the day list.
		OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(daysFollow);
		month.addChangingListener(daysFollow);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable and outside-touchable, together with the background drawable set below, let a
		// touch outside the window dismiss it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Starts on the current time; showAtLocation sets the time again before every showing.
		setTime(new Date());
	}

	/**
	 * Builds labels from..to inclusive, so each item's index is its offset from from: numbers(0,
	 * 23) gives the 24 strings "0" to "23".
	 */
	private static String[] numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(from + i);
		}
		return items;
	}

	/**
	 * setAdapter keeps the current index, so a day past the new month's end is pulled back to its
	 * last day: the 31st (index 30) moved to April's 30 days becomes index 29, the 30th.
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the time fields so only year, month and day 1 count; the month index 0-11
		// is already Calendar's zero-based month.
		c.clear();
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setAdapter(new OAArrayWheelAdapter<String>(numbers(1, days)));
		if (day.getCurrentItem() >= days) {
			day.setCurrentItem(days - 1);
		}
	}

	/**
	 * setCurrentItem only notifies listeners on a change, so if the year and month indexes are
	 * already right, nothing rebuilds the day list. The explicit updateDays call creates it;
	 * without a list, setCurrentItem on the day wheel would be ignored.
	 */
	private void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// A year outside 1990-2100 gives an index out of range, which the wheel ignores unless it
		// is cyclic.
		year.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
		month.setCurrentItem(c.get(Calendar.MONTH));
		updateDays();
		// Day of month is 1-based and the wheel index 0-based, so the 1st is index 0.
		day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		minute.setCurrentItem(c.get(Calendar.MINUTE));
	}

	private Date getTime() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the returned date falls on a whole minute.
		c.clear();
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1,
				hour.getCurrentItem(), minute.getCurrentItem());
		return c.getTime();
	}

	public void setCyclic(boolean cyclic) {
		year.setCyclic(cyclic);
		month.setCyclic(cyclic);
		day.setCyclic(cyclic);
		hour.setCyclic(cyclic);
		minute.setCyclic(cyclic);
	}

	public void setMonthVisibilityGone() {
		month.setVisibility(View.GONE);
	}

	public void setMonthVisibilityVisible() {
		month.setVisibility(View.VISIBLE);
	}

	public void setDayVisibilityGone() {
		day.setVisibility(View.GONE);
	}

	public void setDayVisibilityVisible() {
		day.setVisibility(View.VISIBLE);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.timeSelectListener = listener;
	}

	/** Shows the picker set to date (now when null). */
	public void showAtLocation(TextView parent, int gravity, int x, int y, Date date) {
		setTime(date == null ? new Date() : date);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		// Both buttons end here: the listener runs only for the submit button and only if one is
		// set, and the window closes in every case.
		if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
			timeSelectListener.onTimeSelect(getTime());
		}
		dismiss();
	}
}
