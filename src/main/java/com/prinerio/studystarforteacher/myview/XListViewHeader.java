/*
 * Builds the header from the xlistview_header layout inside a container whose height is the
 * visible pull distance, starting at 0. setState moves between normal, ready and refreshing. It
 * flips the arrow with two prepared rotations or swaps the arrow for a progress bar.
 * setVisiableHeight and getVisiableHeight write and read the container's height.
 */
package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrafen.yjeduforteacher.R;

/**
 * Pull-to-refresh header of XListView and OAXExpendListView: its visible height follows the pull,
 * and it shows the hint of the current state and the last refresh time.
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout container;
	private View content;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView hint;
	private TextView time;
	private int state = STATE_NORMAL;
	private final Animation rotateUp;
	private final Animation rotateDown;

	public XListViewHeader(Context context) {
		super(context);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// The header starts collapsed: the pull gives it its height.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		content = container.findViewById(R.id.xlistview_header_content);
		arrow = (ImageView) container.findViewById(R.id.xlistview_header_arrow);
		progressBar = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) container.findViewById(R.id.xlistview_header_time);
		// Each rotation turns the arrow 180 degrees about its centre over 180 ms; fillAfter keeps
		// the arrow at its end angle once the animation finishes.
		rotateUp = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(180);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(180);
		rotateDown.setFillAfter(true);
	}

	public int getState() {
		return state;
	}

	public void setState(int newState) {
		// The pull helper calls setState on every move, so leaving an unchanged state alone keeps
		// the arrow from restarting its flip on each event.
		if (newState == state) {
			return;
		}
		if (newState == STATE_REFRESHING) {
			arrow.clearAnimation();
			arrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			hint.setText(R.string.xlistview_header_hint_refleshing);
		} else {
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			if (newState == STATE_READY) {
				arrow.clearAnimation();
				arrow.startAnimation(rotateUp);
				hint.setText(R.string.xlistview_header_hint_ready);
			} else {
				// Only a return from READY animates the arrow back; from any other state its
				// animation is just cleared.
				if (state == STATE_READY) {
					arrow.startAnimation(rotateDown);
				} else {
					arrow.clearAnimation();
				}
				hint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		state = newState;
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Negative heights are clamped to 0, so a push upward never gives the container a negative
		// size.
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return container.getLayoutParams().height;
	}

	/** Height the header needs to show its content; a pull past it arms the refresh. */
	public int getContentHeight() {
		int h = content.getHeight();
		// Before the content is laid out its height is 0, and 60 dp is used instead, for example
		// 180 px at density 3.
		return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setContentVisibility(int visibility) {
		content.setVisibility(visibility);
	}

	public void setTime(CharSequence text) {
		time.setText(text);
	}
}
