/*
 * Adapts the teacher app's SideBar to this package's listener type. It adds no drawing or touch
 * code of its own, and setOnTouchingLetterChangedListener wraps the given listener in the parent's
 * listener type, so each letter the parent reports is passed on unchanged.
 */
package com.views.myview;

import android.content.Context;
import android.util.AttributeSet;

/** The office module's letter index: the teacher SideBar with the OA listener type. */
public class SideBar extends com.prinerio.studystarforteacher.myview.SideBar {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
		// A null listener reaches the parent as null instead of a wrapper that would call through
		// a null reference.
		setOnTouchingLetterChangedListener(listener == null ? null
				: new com.prinerio.studystarforteacher.myview.SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						listener.onTouchingLetterChanged(s);
					}
				});
	}
}
