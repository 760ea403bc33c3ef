/*
 * Renders a CheckBox as a pill-shaped switch. The default box is removed and the size defaults to
 * 52 by 30 dp. Each onDraw reads isChecked() to pick the track colour and the end the knob sits
 * at, while toggling on tap is left to CheckBox.
 */
package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** A CheckBox drawn as an on/off switch: a green track with the knob right when checked, grey with it left when not. */
public class UISwitchButton extends CheckBox {
	/**
	 * Paint and rect are reused by every onDraw, so drawing creates no new Paint or RectF.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public UISwitchButton(Context context) {
		super(context);
		init();
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// With no button drawable, the track and knob from onDraw are the only visible content.
		setButtonDrawable(null);
		setBackgroundColor(Color.TRANSPARENT);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// resolveSize keeps the 52 by 30 dp default unless the parent's spec limits or fixes it;
		// at density 2 that is 104 by 60 px.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		float cx = isChecked() ? w - r : r;
		// The knob's radius is 2 px less than the track's half-height, which leaves a thin ring of
		// track colour around it; cx = r puts the knob flush left and w - r flush right.
		canvas.drawCircle(cx, r, r - 2, paint);
	}
}
