/*
 * Measures and lays out children with the same wrapping walk: a child starts a new line when it is
 * not first on its line and would pass the usable width, with a fixed gap between children and
 * between lines. onLayout repeats the measure pass's decisions from the measured widths, so both
 * must change together.
 */
package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A ViewGroup that lays its children out left to right and wraps to a new line when one is full. */
public class AutoWarpView extends ViewGroup {
	private int spacing;

	public AutoWarpView(Context context) {
		super(context);
		init();
	}

	public AutoWarpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoWarpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The gap is 8 dp in pixels, e.g. 16 px at density 2.
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit every child fits on one line.
			maxWidth = Integer.MAX_VALUE;
		}
		int usable = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// A child may be at most the usable width wide and any height; the x > 0 check means a
			// line's first child never wraps, so a wide child never leaves an empty line above it.
			measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(usable, 0), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int cw = child.getMeasuredWidth();
			if (x > 0 && x + cw > usable) {
				height += lineHeight + spacing;
				x = 0;
				lineHeight = 0;
			}
			x += cw + spacing;
			// widest drops the trailing gap; e.g. children 40 and 60 wide with a 16 gap give x =
			// 132 and widest 116.
			widest = Math.max(widest, x - spacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// At an exact width the given size is used; otherwise the widest line plus padding, capped
		// at the available width.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth
				: Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int usable = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > 0 && x + cw > usable) {
				y += lineHeight + spacing;
				x = 0;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + cw, y + ch);
			x += cw + spacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
