package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The pull logic shared by XListView and OAXExpendListView: a pull down at the top calls
 * onRefresh, a pull up at the bottom, a tap on the footer or a scroll that comes to rest on the
 * last row calls onLoadMore. setRefleahTime ends the gesture and stamps its time.
 */
public class XListViewPullHelper implements AbsListView.OnScrollListener {
	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;
	private static final String PREFS = "xlistview";
	private static final String[] TIME_KEYS = { "refresh_time", "load_time" };

	private final ListView list;
	private final Scroller scroller;
	final XListViewHeader header;
	final XListViewFooter footer;
	private XListView.IXListViewListener listener;
	private AbsListView.OnScrollListener scrollListener;
	private float lastY = -1;
	private boolean scrollingHeader;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean footerAdded = false;

	public XListViewPullHelper(ListView list) {
		this.list = list;
		Context context = list.getContext();
		scroller = new Scroller(context);
		header = new XListViewHeader(context);
		footer = new XListViewFooter(context);
		// Not selectable, so item positions start at 1 below it.
		list.addHeaderView(header, null, false);
		footer.hide();
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		list.setOnScrollListener(this);
	}

	/** Called before the list takes an adapter: the footer goes in once. */
	public void beforeSetAdapter() {
		if (!footerAdded) {
			footerAdded = true;
			list.addFooterView(footer, null, false);
		}
	}

	public void setListener(XListView.IXListViewListener listener) {
		this.listener = listener;
	}

	public void setScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		header.setContentVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footer.show();
			footer.setState(XListViewFooter.STATE_NORMAL);
		} else {
			footer.hide();
		}
	}

	/** 0 ends a refresh and stamps the refresh time, 1 ends a load-more and stamps its time. */
	public void setRefleahTime(int which) {
		int index = which == 1 ? 1 : 0;
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		prefs().edit().putString(TIME_KEYS[index], now).commit();
		if (index == 0) {
			if (pullRefreshing) {
				pullRefreshing = false;
				resetHeaderHeight();
			}
			header.setTime(now);
		} else if (pullLoading) {
			pullLoading = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/** Shows the stored time of the last refresh in the header. */
	public void setRefreshTimeText() {
		header.setTime(prefs().getString(TIME_KEYS[0], "暂无"));
	}

	private SharedPreferences prefs() {
		return list.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private boolean atTop() {
		return list.getFirstVisiblePosition() == 0;
	}

	private boolean atBottom() {
		return list.getLastVisiblePosition() >= list.getCount() - 1;
	}

	/** Returns true when the event was a pull that the list must not also scroll by. */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && atTop() && (header.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (enablePullLoad && atBottom() && (footer.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (atTop() && header.getVisiableHeight() > 0) {
				if (enablePullRefresh && !pullRefreshing && header.getVisiableHeight() > header.getContentHeight()) {
					pullRefreshing = true;
					header.setState(XListViewHeader.STATE_REFRESHING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (atBottom() && footer.getBottomMargin() > 0) {
				if (enablePullLoad && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return false;
	}

	private void updateHeaderHeight(float delta) {
		header.setVisiableHeight((int) delta + header.getVisiableHeight());
		if (enablePullRefresh && !pullRefreshing) {
			header.setState(header.getVisiableHeight() > header.getContentHeight()
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		list.setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = header.getVisiableHeight();
		// While refreshing the header stays open at its content height until setRefleahTime(0).
		int finalHeight = pullRefreshing ? Math.min(height, header.getContentHeight()) : 0;
		if (!pullRefreshing) {
			header.setState(XListViewHeader.STATE_NORMAL);
		}
		scrollingHeader = true;
		scroller.forceFinished(true);
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		header.setVisiableHeight(finalHeight);
		list.invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = footer.getBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			footer.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		footer.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		scrollingHeader = false;
		footer.setBottomMargin(0);
	}

	/** Calls onLoadMore once per load, when load-more is on. */
	public void startLoadMore() {
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/** Lets a reset header slide back instead of jumping; called from the list's computeScroll. */
	public void computeScroll() {
		if (scrollingHeader && scroller.computeScrollOffset()) {
			header.setVisiableHeight(scroller.getCurrY());
			list.postInvalidate();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest with the last row shown loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && atBottom()
				&& list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
