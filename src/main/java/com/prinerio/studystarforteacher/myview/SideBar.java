/*
 * The view height is split evenly among the 27 LETTERS, and onDraw draws each one centered in its
 * slot, highlighting index choose. dispatchTouchEvent maps the finger's y to a slot. When the slot
 * changes it updates choose, calls the listener and shows the letter in textDialog. Lifting or
 * cancelling clears the choice, the background and textDialog.
 */
package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a sorted contact list: touching or sliding over it reports the letter
 * under the finger, and shows it large in the given TextView until the finger lifts.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * −1 means no letter; reset on lift so the next touch reports even the same letter again.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView textDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The TextView that shows the touched letter while the finger is down. */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// E.g. a height of 540 gives 20 px per letter.
		float singleHeight = (float) height / LETTERS.length;
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < LETTERS.length; i++) {
			// Reset for each letter because the color differs for the chosen one.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(Math.min(12 * density, singleHeight * 0.8f));
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits at the bottom of slot i, so the glyph is drawn inside that slot.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int height = getHeight();
		// E.g. height 540 and y 110 give 110 / 540 × 27 = 5.5, so slot 5 ("F"); a zero height
		// gives 0.
		int c = height <= 0 ? 0 : (int) (event.getY() / height * LETTERS.length);
		// A finger slid above or below the view stays on the first or last letter.
		c = Math.max(0, Math.min(LETTERS.length - 1, c));
		// Lifting or cancelling reports nothing; it only clears the display.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(Color.parseColor("#40000000"));
		// Reports only on a change, so sliding within one slot calls the listener once.
		if (c != choose) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[c]);
				textDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// True for every event, so this view receives the whole gesture; super is never called, so
		// onTouchEvent and touch listeners are skipped.
		return true;
	}
}
