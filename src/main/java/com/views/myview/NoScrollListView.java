package com.views.myview;

import android.content.Context;
import android.util.AttributeSet;

/** The office module's NoScrollListView: the same view as the teacher package's. */
public class NoScrollListView extends com.prinerio.studystarforteacher.myview.NoScrollListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
