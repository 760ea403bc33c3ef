/*
 * Keeps the right-hand compound drawable in step with focus and text. init captures it, or a
 * platform close icon, and hides it. The focus and text callbacks show it only while the field is
 * focused and not empty. A tap inside its area empties the field.
 */
package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a clear mark at its right end while it holds text and has focus; a tap on the
 * mark empties it.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	/**
	 * Held here because hiding the mark removes it from the compound drawables, so this field is
	 * the only way to put it back.
	 */
	private Drawable clearDrawable;
	/**
	 * Last focus state from onFocusChange; onTextChanged reads it so a text change while unfocused
	 * does not show the mark.
	 */
	private boolean hasFoucs;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// Passing editTextStyle keeps the platform EditText look; a default style of 0 would drop
		// it.
		super(context, attrs, android.R.attr.editTextStyle);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable (left, top, right, bottom), so one set in the layout is
		// reused as the mark.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		// setCompoundDrawables draws a drawable at the bounds it already has, so they must be set
		// here: a 20dp square.
		clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is non-null only while the mark is shown, so a hidden mark cannot be tapped.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The band between the start of the right padding (mark plus drawable padding) and the
			// plain right padding; e.g. width 300, total 40, padding 8 gives x in (260, 292).
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				// Emptying fires onTextChanged, which hides the mark while focused.
				setText("");
			}
		}
		// Still passed on so focus and cursor handling work as usual.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
