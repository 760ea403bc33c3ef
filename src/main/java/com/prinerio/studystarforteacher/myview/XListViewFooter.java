/*
 * Builds the footer from the xlistview_footer layout and keeps three of its views. setState swaps
 * the hint and the progress bar, setBottomMargin and getBottomMargin hold how far the footer is
 * pulled up, and hide and show collapse or restore the content.
 */
package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrafen.yjeduforteacher.R;

/**
 * Load-more footer of XListView and OAXExpendListView: a hint that follows the state, a progress
 * bar while loading, and a bottom margin that grows with a pull-up.
 */
public class XListViewFooter extends LinearLayout {
	/**
	 * Any value other than READY or LOADING is shown like NORMAL.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private View content;
	private View progressBar;
	private TextView hint;

	public XListViewFooter(Context context) {
		super(context);
		// The layout is inflated without a parent, so it is added here with full width and wrapped
		// height.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content = layout.findViewById(R.id.xlistview_footer_content);
		progressBar = layout.findViewById(R.id.xlistview_footer_progressbar);
		hint = (TextView) layout.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		hint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	public void setBottomMargin(int margin) {
		// The content's parent in the layout must be a LinearLayout, since its params are cast to
		// LinearLayout.LayoutParams; a negative margin is clamped, so -12 becomes 0.
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		content.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	/** Collapses the footer, so a list without paging shows nothing below its last row. */
	public void hide() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// The content gets height 0 as well as GONE, so it takes no space; show puts back wrapped
		// height and VISIBLE.
		lp.height = 0;
		content.setLayoutParams(lp);
		content.setVisibility(View.GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
		content.setVisibility(View.VISIBLE);
	}
}
