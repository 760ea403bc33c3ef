package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.UbbTool.Util.UbbHtml;
import com.example.UbbTool.Util.UbbImageGetter;
import com.prinerio.studystarforteacher.tool.MyMovementMethod;
import com.prinerio.studystarforteacher.tool.MyTagHandler;
import com.ralrafen.yjeduforteacher.R;

/**
 * One option of a multiple-choice question: its letter in a box that is filled when checked, and
 * its UBB text (with images and tappable spans). A tap toggles it and tells the listener.
 */
public class MyMovementMethodCheckBox extends LinearLayout implements View.OnClickListener {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyMovementMethodCheckBox view, boolean isChecked);
	}

	private static final int BOX_COLOR = Color.parseColor("#3399FF");

	private TextView indexView;
	private TextView messageView;
	private boolean checked;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public MyMovementMethodCheckBox(Context context) {
		super(context);
		init(context);
	}

	public MyMovementMethodCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.movement_method_checkbox_layout, this, true);
		indexView = (TextView) findViewById(R.id.checkbox);
		messageView = (TextView) findViewById(R.id.checkbox_text);
		setOnClickListener(this);
		messageView.setOnClickListener(this);
		updateBox();
	}

	/** The option letter, e.g. "A". */
	public void setTextContent(String text) {
		indexView.setText(text);
	}

	/** The color resource of the option letter. */
	public void setTextColor(int colorResId) {
		indexView.setTextColor(getResources().getColor(colorResId));
	}

	/** The option's UBB text; its images are looked up in imageFolder. */
	public void setMessage(String content, String imageFolder) {
		String text = content == null ? "" : content;
		UbbImageGetter getter = new UbbImageGetter(getContext(), text, messageView, imageFolder);
		messageView.setText(UbbHtml.fromHtml(text, getter, new MyTagHandler(getContext())));
		messageView.setMovementMethod(MyMovementMethod.getInstance());
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		updateBox();
	}

	public void setmOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.mOnCheckedChangeListener = listener;
	}

	/** For the answer review: the option shows its state but no longer toggles. */
	public void setNotClickable() {
		setOnClickListener(null);
		messageView.setOnClickListener(null);
		setClickable(false);
		messageView.setClickable(false);
	}

	private void updateBox() {
		GradientDrawable box = new GradientDrawable();
		box.setCornerRadius(4 * getResources().getDisplayMetrics().density);
		box.setStroke((int) (getResources().getDisplayMetrics().density * 1.5f), BOX_COLOR);
		box.setColor(checked ? BOX_COLOR : Color.WHITE);
		indexView.setBackgroundDrawable(box);
	}

	@Override
	public void onClick(View v) {
		setChecked(!checked);
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, checked);
		}
	}
}
