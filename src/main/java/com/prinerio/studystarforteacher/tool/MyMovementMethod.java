/*
 * Routes each touch on the text to the TouchableSpan under the finger first. LinkMovementMethod's
 * own link and selection handling runs only when no such span is there or the span declines the
 * event. One shared instance serves every view.
 */
package com.prinerio.studystarforteacher.tool;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that also hands touches to the TouchableSpan under the finger.
 */
public class MyMovementMethod extends LinkMovementMethod {

	private static MyMovementMethod sInstance;

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new MyMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		Layout layout = widget.getLayout();
		if (layout != null) {
			// Turns view coordinates into layout coordinates by taking off the padding and adding
			// the scroll, so a touch on a scrolled view still finds the right line and character.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			TouchableSpan[] spans = buffer.getSpans(offset, offset, TouchableSpan.class);
			// Only the first span at that offset is asked; returning true ends handling, so the
			// superclass never sees the event.
			if (spans.length > 0 && spans[0].onTouch(widget, event)) {
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
