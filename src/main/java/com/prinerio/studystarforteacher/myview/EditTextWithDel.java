package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.util.AttributeSet;

/** The search field of the seek screens: an EditText with a delete mark, as ClearEditText. */
public class EditTextWithDel extends ClearEditText {

	public EditTextWithDel(Context context) {
		super(context);
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
