/*
 * Puts an XListView with three rows in an activity, drives it with synthetic drags and counts the
 * refresh and load-more callbacks. Each drag is followed by a fresh measure and layout at 480 by
 * 800, so header and footer heights settle before the next gesture.
 */
package com.prinerio.studystarforteacher.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh and load-more callbacks the list screens rest on, and the row positions. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;
	/**
	 * Callback counters; JUnit makes a new test instance per test, so both start at zero.
	 */
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "一", "二", "三" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		layout();
	}

	private void layout() {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/** A finger that goes down at fromY, moves to toY and lifts. */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// The midway move gives the list two MOVE steps rather than one jump.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
		layout();
	}

	@Test
	public void pullDownRefreshesOncePerGestureAndRowsStartAtOne() {
		// The header sits at position 0 and cannot be clicked, so callers read row position-1.
		assertFalse(list.getAdapter().isEnabled(0));
		assertEquals("一", list.getItemAtPosition(1));

		// A 10 px pull stays below the refresh threshold.
		drag(100, 110);
		assertEquals("a short pull does not refresh", 0, refreshes);
		drag(100, 500);
		assertEquals(1, refreshes);
		drag(100, 500);
		assertEquals("no second refresh until the first one ends", 1, refreshes);
		// The test relies on setRefleahTime(0) ending the running refresh, after which a long pull
		// refreshes again.
		list.setRefleahTime(0);
		layout();
		drag(100, 500);
		assertEquals(2, refreshes);
		assertEquals(0, loads);
	}

	@Test
	public void pullUpAtTheEndLoadsMoreOnlyWhenEnabled() {
		// Dragging up 400 px at the end of a three-row list.
		drag(500, 100);
		assertEquals("load-more is off until enabled", 0, loads);

		list.setPullLoadEnable(true);
		layout();
		drag(500, 100);
		assertEquals(1, loads);
		drag(500, 100);
		assertEquals("no second load until the first one ends", 1, loads);
		// In the same way, setRefleahTime(1) ends the pending load here.
		list.setRefleahTime(1);
		drag(500, 100);
		assertEquals(2, loads);
		assertEquals(0, refreshes);
	}
}
