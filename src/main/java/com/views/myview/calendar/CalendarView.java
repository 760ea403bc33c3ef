package com.views.myview.calendar;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * The office module's month calendar: the teacher CalendarView with two-digit months ("2015-03"),
 * marks given as a map keyed by cell index, and a jump back to today.
 */
public class CalendarView extends com.prinerio.studystarforteacher.myview.CalendarView {

	public interface OnMyItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	public CalendarView(Context context) {
		super(context);
		padMonth = true;
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		padMonth = true;
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		padMonth = true;
	}

	public void setOnItemClickListener(final OnMyItemClickListener listener) {
		setOnItemClickListener(listener == null ? null
				: new com.prinerio.studystarforteacher.myview.CalendarView.OnMyItemClickListener() {
					@Override
					public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
						listener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
					}
				});
	}

	/** Marks the cells whose indexes are the map's keys. */
	public void setLi_schedule(Map<Integer, Integer> li_schedule) {
		setLi_schedule(li_schedule == null ? null : new ArrayList<Integer>(li_schedule.keySet()));
	}

	/** Shows today's month with today selected; returns the month as getYearAndmonth does. */
	public String clickForwardToday() {
		Date today = dayOnly(new Date());
		showMonthOf(today);
		selectedStartDate = today;
		selectedEndDate = today;
		downDate = today;
		invalidate();
		return getYearAndmonth();
	}

	/** The last tapped day (today at first) as "yyyy-MM-dd". */
	public String getYearAndmonthAndDay() {
		return new SimpleDateFormat("yyyy-MM-dd").format(downDate);
	}
}
