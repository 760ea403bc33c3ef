package com.views.myview;

import android.content.Context;
import android.util.AttributeSet;

/** The office module's ClearEditText: the same view as the teacher package's. */
public class ClearEditText extends com.prinerio.studystarforteacher.myview.ClearEditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
