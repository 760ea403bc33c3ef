/*
 * Lays out the teacher SideBar at a fixed size, drags a finger down it, and checks both the
 * letters sent to the listener and the TextView that the bar fills and hides.
 */
package com.prinerio.studystarforteacher.myview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contact screens jump to the letter touched on the side bar. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

	@Test
	public void reportsAndShowsTheLetterUnderTheFinger() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SideBar bar = new SideBar(activity);
		TextView shown = new TextView(activity);
		final List<String> letters = new ArrayList<String>();
		bar.setTextView(shown);
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// 27 rows of 10 px: A..Z then #.
		bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 30, 270);

		long t = SystemClock.uptimeMillis();
		// y 15 falls in row 1 (15 / 10), so the down reports B; the move to 18 stays in B and is
		// not reported again, and 265 falls in row 26, the #.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 15, 15, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 15, 18, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 15, 265, 0));
		assertEquals("#", shown.getText().toString());
		assertEquals(View.VISIBLE, shown.getVisibility());
		// Lifting the finger hides the shown letter as INVISIBLE, not GONE.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 15, 265, 0));

		assertEquals("each letter is reported once as the finger enters it", "[B, #]", letters.toString());
		assertEquals(View.INVISIBLE, shown.getVisibility());
	}
}
