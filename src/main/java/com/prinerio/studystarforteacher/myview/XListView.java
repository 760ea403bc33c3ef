package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh and load-more. It always holds a header (the refresh view), and
 * a footer once an adapter is set, so the rows of the adapter start at position 1.
 */
public class XListView extends ListView {

	/** Told when the user asks for fresh data or for the next page. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListViewPullHelper pull;

	public XListView(Context context) {
		super(context);
		init();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		pull = new XListViewPullHelper(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (pull != null) {
			pull.beforeSetAdapter();
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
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

	/** 0 ends a pull-to-refresh, 1 ends a load-more; each stamps the time it ended. */
	public void setRefleahTime(int which) {
		pull.setRefleahTime(which);
	}

	public void setRefreshTimeText() {
		pull.setRefreshTimeText();
	}

	public void setXListViewListener(IXListViewListener listener) {
		pull.setListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
