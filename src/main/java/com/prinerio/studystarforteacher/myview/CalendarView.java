package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A month calendar: a row of weekday names (Sunday first) over 6 weeks of 7 days. Cell index i of
 * the 42 days holds day d of the shown month at i = w + d - 1, where w is the weekday of the 1st
 * (0 = Sunday, taken as 7 so the first row always ends the month before). setLi_schedule marks
 * cells by that index; a tap on a day selects it and reports it to the OnMyItemClickListener.
 */
public class CalendarView extends View {

	public interface OnMyItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int CELLS = 42;

	/** The 1st of the shown month. */
	protected final Calendar shown = Calendar.getInstance();
	private final Date[] cells = new Date[CELLS];
	private int firstIndex;
	private Date minMonth;
	private boolean selectMore = false;
	protected Date selectedStartDate;
	protected Date selectedEndDate;
	protected Date downDate;
	private final Set<Integer> marks = new HashSet<Integer>();
	private OnMyItemClickListener onItemClickListener;
	/** Whether getYearAndmonth writes the month with two digits. */
	protected boolean padMonth = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		downDate = dayOnly(new Date());
		showMonthOf(downDate);
	}

	protected static Date dayOnly(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	protected void showMonthOf(Date date) {
		shown.setTime(dayOnly(date));
		shown.set(Calendar.DAY_OF_MONTH, 1);
		firstIndex = shown.get(Calendar.DAY_OF_WEEK) - 1;
		if (firstIndex == 0) {
			firstIndex = 7;
		}
		Calendar c = (Calendar) shown.clone();
		c.add(Calendar.DAY_OF_MONTH, -firstIndex);
		for (int i = 0; i < CELLS; i++) {
			cells[i] = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		marks.clear();
		invalidate();
	}

	/** The earliest date the calendar holds data for: paging left stops at its month. */
	public void setCalendarData(Date date) {
		minMonth = date;
		if (minMonth != null && shown.getTime().before(dayOnly(minMonth))) {
			showMonthOf(minMonth);
		}
	}

	/** false: a tap selects one day; true: two taps select a range. */
	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public void setOnItemClickListener(OnMyItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** Marks the cells at these indexes (days that have a schedule). */
	public void setLi_schedule(List<Integer> li_schedule) {
		marks.clear();
		if (li_schedule != null) {
			marks.addAll(li_schedule);
		}
		invalidate();
	}

	/** The shown month as "year-month". */
	public String getYearAndmonth() {
		int m = shown.get(Calendar.MONTH) + 1;
		return shown.get(Calendar.YEAR) + "-" + (padMonth && m < 10 ? "0" + m : String.valueOf(m));
	}

	public String clickLeftMonth() {
		Calendar c = (Calendar) shown.clone();
		c.add(Calendar.MONTH, -1);
		if (minMonth != null) {
			Calendar min = Calendar.getInstance();
			min.setTime(minMonth);
			min.set(Calendar.DAY_OF_MONTH, 1);
			if (c.getTime().before(dayOnly(min.getTime()))) {
				return getYearAndmonth();
			}
		}
		showMonthOf(c.getTime());
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		Calendar c = (Calendar) shown.clone();
		c.add(Calendar.MONTH, 1);
		showMonthOf(c.getTime());
		return getYearAndmonth();
	}

	/** The day of the cell at index, for the shown month's grid. */
	public Date getCellDate(int index) {
		return cells[index];
	}

	private int rowHeight() {
		return getHeight() / 7;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (320 * getResources().getDisplayMetrics().density);
		}
		setMeasuredDimension(width, resolveSize(width * 6 / 7, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / 7f;
		float rowH = rowHeight();
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(Math.min(15 * density, rowH * 0.45f));
		float baseline = -(paint.ascent() + paint.descent()) / 2f;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 7; i++) {
			paint.setColor(Color.parseColor("#666666"));
			canvas.drawText(WEEK[i], cellW * i + cellW / 2, rowH / 2 + baseline, paint);
		}
		Date today = dayOnly(new Date());
		int month = shown.get(Calendar.MONTH);
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < CELLS; i++) {
			c.setTime(cells[i]);
			float cx = cellW * (i % 7) + cellW / 2;
			float cy = rowH * (i / 7 + 1) + rowH / 2;
			boolean selected = isSelected(cells[i]);
			if (selected) {
				paint.setColor(Color.parseColor("#3399FF"));
				canvas.drawCircle(cx, cy, Math.min(cellW, rowH) * 0.42f, paint);
			}
			if (selected) {
				paint.setColor(Color.WHITE);
			} else if (cells[i].equals(today)) {
				paint.setColor(Color.parseColor("#3399FF"));
			} else if (c.get(Calendar.MONTH) != month) {
				paint.setColor(Color.parseColor("#BBBBBB"));
			} else {
				paint.setColor(Color.parseColor("#222222"));
			}
			canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), cx, cy + baseline, paint);
			if (marks.contains(i)) {
				paint.setColor(Color.parseColor("#FF5533"));
				canvas.drawCircle(cx, cy + rowH * 0.32f, 2.5f * density, paint);
			}
		}
	}

	private boolean isSelected(Date d) {
		if (selectedStartDate == null) {
			return false;
		}
		if (selectedEndDate == null) {
			return d.equals(selectedStartDate);
		}
		return !d.before(selectedStartDate) && !d.after(selectedEndDate);
	}

	/** Selects the day as a tap on it does, and reports it. */
	protected void selectDay(Date day) {
		downDate = day;
		if (!selectMore || selectedStartDate == null || selectedEndDate != null) {
			selectedStartDate = day;
			selectedEndDate = selectMore ? null : day;
		} else if (day.before(selectedStartDate)) {
			selectedEndDate = selectedStartDate;
			selectedStartDate = day;
		} else {
			selectedEndDate = day;
		}
		invalidate();
		if (onItemClickListener != null) {
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int rowH = rowHeight();
			if (rowH > 0 && getWidth() > 0) {
				int row = (int) (event.getY() / rowH) - 1;
				int col = (int) (event.getX() / (getWidth() / 7f));
				if (row >= 0 && row < 6 && col >= 0 && col < 7) {
					selectDay(cells[row * 7 + col]);
				}
			}
		}
		return true;
	}
}
