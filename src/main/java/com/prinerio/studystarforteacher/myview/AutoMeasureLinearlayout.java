package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that keeps its last measured height, read by the drag bar of the exam pages. */
public class AutoMeasureLinearlayout extends LinearLayout {
	private int mHeight;

	public AutoMeasureLinearlayout(Context context) {
		super(context);
	}

	public AutoMeasureLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mHeight = getMeasuredHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeight = h;
	}

	public int getmHeight() {
		return mHeight;
	}
}
