/*
 * Draws a picker wheel directly on a canvas: the current adapter item sits in a shaded centre
 * band, and its neighbours above and below are greyed. During a drag every row shifts by offset.
 * onTouchEvent adds each finger movement to offset and, each time offset passes half a row, steps
 * currentItem by one through setCurrentItem, which reports each real change to the changing
 * listeners. Lifting the finger resets offset so the wheel snaps back to the centre row. Scrolling
 * listeners hear only the start and end of a gesture.
 */
package com.views.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinerio.yjoa.adapter.OAWheelAdapter;
import com.prinerio.yjoa.interfaces.OnWheelChangedListener;
import com.prinerio.yjoa.interfaces.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: it shows visibleItems rows of its adapter around the current item,
 * which sits in the middle band with the label after it. Dragging turns the wheel one row per row
 * height; every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;

	private OAWheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean cyclic = false;
	private String label;
	/**
	 * Pixel shift of the drawn rows in the current drag; positive moves rows down, and each move
	 * leaves it within half a row of zero.
	 */
	private float offset;
	private float lastY;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 18 sp text, scaled by the user's font setting; row height and width both follow from
		// this size.
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(Color.parseColor("#1A3399FF"));
	}

	public OAWheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Resets the drag offset but keeps currentItem, so callers must bring the index into the new
	 * list's range themselves.
	 */
	public void setAdapter(OAWheelAdapter adapter) {
		this.adapter = adapter;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index; outside the adapter it wraps when cyclic and is ignored otherwise. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps into range: with 12 items, -1 becomes 11 and 12 becomes 0.
			index = ((index % count) + count) % count;
		}
		// Listeners fire only on an actual change and after currentItem is updated, so
		// getCurrentItem inside a listener already gives the new value.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Each row is twice the text size: 18 sp at scaled density 2 is 36 px text and 72 px rows.
	 */
	private int itemHeight() {
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width fits the widest item (at least four digits), plus twice the label, plus one row
		// height of margin.
		float widest = textPaint.measureText("0000");
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					widest = Math.max(widest, textPaint.measureText(item));
				}
			}
		}
		if (label != null) {
			widest += textPaint.measureText(label) * 2;
		}
		int width = (int) widest + getPaddingLeft() + getPaddingRight() + itemHeight();
		// Height holds visibleItems rows: 5 rows of 72 px give 360 px plus padding.
		int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY + h / 2f, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// One row beyond each visible edge is drawn so rows sliding in during a drag appear; with
		// 5 visible items i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		// Moves the baseline by half of ascent plus descent so the text centres vertically on each
		// row's centre line.
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Only the centre row carries the label.
			if (i == 0 && label != null) {
				text = text + label;
			}
			textPaint.setColor(i == 0 ? Color.parseColor("#222222") : Color.parseColor("#999999"));
			canvas.drawText(text, getWidth() / 2f, centerY + i * h + offset + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		int h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over the gesture once the wheel has it.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down shows earlier items, up shows later ones.
			while (offset > h / 2f) {
				// At the first item of a non-cyclic wheel the drag stops at half a row instead of
				// stepping.
				if (!cyclic && currentItem == 0) {
					offset = Math.min(offset, h / 2f);
					break;
				}
				// Each step moves offset back by one row: with 72 px rows, an offset of 40 becomes
				// -32 and the item before becomes current.
				offset -= h;
				setCurrentItem(currentItem - 1);
			}
			// The same stepping for upward drags, stopping at the last item of a non-cyclic wheel.
			while (offset < -h / 2f) {
				if (!cyclic && currentItem == adapter.getItemsCount() - 1) {
					offset = Math.max(offset, -h / 2f);
					break;
				}
				offset += h;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		// Up, cancel and any other action end the gesture: the offset is dropped so the current
		// item snaps back into the band.
		default:
			offset = 0;
			invalidate();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
