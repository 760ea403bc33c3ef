package com.views.myview;

import android.content.Context;
import android.util.AttributeSet;

/** The office module's NoScrollGridView: the same view as the teacher package's. */
public class NoScrollGridView extends com.prinerio.studystarforteacher.myview.NoScrollGridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
