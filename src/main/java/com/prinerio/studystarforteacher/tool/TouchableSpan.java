/*
 * Abstract text style that subclasses fill in to change how the covered characters are drawn and
 * to react to touch events on them.
 */
package com.prinerio.studystarforteacher.tool;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchableSpan extends CharacterStyle implements
		UpdateAppearance {

	/**
	 * 重绘方法
	 * 
	 * @param ds
	 */
	public abstract void updateDrawState(TextPaint ds);

	public abstract boolean onTouch(View widget, MotionEvent m);

}
