/*
 * Both touch hooks report the event unhandled while canScroll is false, and also when ViewPager's
 * own handling throws IllegalArgumentException.
 */
package com.views.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be turned off; setCurrentItem still changes the page. */
public class NoScrollViewPager extends ViewPager {
	/**
	 * Defaults to true, so the pager swipes normally until setCanScroll(false).
	 */
	private boolean canScroll = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Short-circuit: with canScroll false, the superclass hook is not called at all.
			return canScroll && super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return canScroll && super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
