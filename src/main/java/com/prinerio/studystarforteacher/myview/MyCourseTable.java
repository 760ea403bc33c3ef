/*
 * The grid is one header row plus courseCount period rows of fixed 48dp height, with a 36dp number
 * column followed by weekLength equal day columns. The setters clamp their input and trigger
 * relayout and redraw. onMeasure derives the height from courseCount. onDraw draws the lines, the
 * header, the period numbers, and the subject at index r of content entry c in column c, row r +
 * 1.
 */
package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.prinerio.studystarforteacher.model.CourseTableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The class timetable: a header row of weekdays, then one row per period with its number on the
 * left and each day's subject in that day's column.
 */
public class MyCourseTable extends View {
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	/**
	 * Defaults: the first five names of WEEK and eight periods.
	 */
	private int weekLength = 5;
	private int courseCount = 8;
	private List<CourseTableInfo.SyllabusBean> content = new ArrayList<CourseTableInfo.SyllabusBean>();
	private final Paint line = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyCourseTable(Context context) {
		super(context);
		line.setColor(Color.parseColor("#CCCCCC"));
		line.setStrokeWidth(1);
		text.setTextAlign(Paint.Align.CENTER);
	}

	public void setWeekLength(int weekLength) {
		// Clamped to 1..7 so WEEK[c] stays in range; 9 becomes 7 and 0 becomes 1.
		this.weekLength = Math.max(1, Math.min(weekLength, WEEK.length));
		requestLayout();
		invalidate();
	}

	public void setCourseCount(int courseCount) {
		// At least one period; there is no upper limit.
		this.courseCount = Math.max(1, courseCount);
		requestLayout();
		invalidate();
	}

	/** One entry a day, each with the subject of every period. */
	public void setCourseContent(List<CourseTableInfo.SyllabusBean> content) {
		// Null becomes an empty list; otherwise the caller's list itself is kept and read on each
		// draw.
		this.content = content == null ? new ArrayList<CourseTableInfo.SyllabusBean>() : content;
		invalidate();
	}

	private float rowHeight() {
		// The row height depends only on density, not on the view's own height.
		return 48 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (360 * getResources().getDisplayMetrics().density);
		}
		// One header row plus one row per period, plus padding; e.g. density 2 and 8 periods give
		// 96 × 9 = 864 px before padding.
		int height = (int) (rowHeight() * (courseCount + 1)) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float top = getPaddingTop();
		float rowH = rowHeight();
		float firstW = 36 * density;
		// The width left after the number column is shared equally; e.g. width 720 at density 2
		// gives (720 − 72) / 5 = 129.6 px.
		float colW = (getWidth() - firstW) / weekLength;
		float bottom = top + rowH * (courseCount + 1);
		// courseCount + 2 lines: the top of the header through the bottom of the last period.
		for (int r = 0; r <= courseCount + 1; r++) {
			canvas.drawLine(0, top + r * rowH, getWidth(), top + r * rowH, line);
		}
		canvas.drawLine(firstW, top, firstW, bottom, line);
		for (int c = 1; c <= weekLength; c++) {
			// Clamped to width − 1 so the last line falls inside the view rather than on its edge.
			float x = Math.min(firstW + c * colW, getWidth() - 1);
			canvas.drawLine(x, top, x, bottom, line);
		}
		// At most 13dp, and smaller when a column is narrower than 3.5 times that.
		text.setTextSize(Math.min(13 * density, colW / 3.5f));
		// Offset from a row's middle to the text baseline that centers the glyphs vertically.
		float base = -(text.ascent() + text.descent()) / 2f;
		text.setColor(Color.parseColor("#333333"));
		for (int c = 0; c < weekLength; c++) {
			canvas.drawText(WEEK[c], firstW + c * colW + colW / 2, top + rowH / 2 + base, text);
		}
		for (int r = 0; r < courseCount; r++) {
			// Row 0 is the header, so period r is centered at (r + 1.5) rows below the top.
			float cy = top + (r + 1.5f) * rowH + base;
			text.setColor(Color.parseColor("#3399FF"));
			canvas.drawText(String.valueOf(r + 1), firstW / 2, cy, text);
			text.setColor(Color.parseColor("#333333"));
			// Days beyond content.size() stay blank; entries beyond weekLength are not drawn.
			for (int c = 0; c < weekLength && c < content.size(); c++) {
				CourseTableInfo.SyllabusBean day = content.get(c);
				// Skips a missing day, a missing subject list, or a day with fewer periods than r
				// + 1.
				if (day == null || day.getSubject() == null || r >= day.getSubject().size()) {
					continue;
				}
				String subject = day.getSubject().get(r);
				if (!TextUtils.isEmpty(subject)) {
					canvas.drawText(subject, firstW + c * colW + colW / 2, cy, text);
				}
			}
		}
	}
}
