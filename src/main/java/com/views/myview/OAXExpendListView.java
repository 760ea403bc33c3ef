/*
 * Hands all pull behaviour to an XListViewPullHelper made in each constructor: touch events reach
 * the helper first, computeScroll advances it before the list, and outside scroll listeners are
 * stored in the helper. setXExpendListViewListener adapts the OA listener to
 * XListView.IXListViewListener for the helper.
 */
package com.views.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.myview.XListViewPullHelper;

/** An ExpandableListView with the same pull-to-refresh and load-more as XListView. */
public class OAXExpendListView extends ExpandableListView {

	public interface IXExpendListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListViewPullHelper pull;

	public OAXExpendListView(Context context) {
		super(context);
		pull = new XListViewPullHelper(this);
	}

	public OAXExpendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new XListViewPullHelper(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// The helper's preparation runs before the adapter is attached to the list.
		pull.beforeSetAdapter();
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// pull is still null while the superclass constructor runs, so calls then go straight to
		// super; after that, only the helper itself is set on the view.
		if (pull == null || l == pull) {
			super.setOnScrollListener(l);
		} else {
			pull.setScrollListener(l);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	public void setRefleahTime(int which) {
		pull.setRefleahTime(which);
	}

	public void setRefreshTimeText() {
		pull.setRefreshTimeText();
	}

	public void setXExpendListViewListener(final IXExpendListViewListener listener) {
		// Passing null clears the helper's listener instead of wrapping null.
		pull.setListener(listener == null ? null : new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
				listener.onLoadMore();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the helper consumes the event, the list's own touch handling is skipped.
		if (pull.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		pull.computeScroll();
		super.computeScroll();
	}
}
