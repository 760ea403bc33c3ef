/*
 * Stand-in for the SwipeMenuListView fork with XListView pull-to-refresh (com.baoyz, not served
 * by any registry): a ListView that always holds a refresh header, and a load-more footer once an
 * adapter is set, so adapter rows start at position 1. A pull down at the top calls onRefresh, a
 * tap on the footer or a scroll that rests on the last row calls onLoadMore; setRefleahTime(0)
 * ends a refresh and stamps its time, setRefleahTime(1) ends a load-more. The header and footer
 * are built in code.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * In this stub, a sideways drag on a row opens no menu, unlike the baoyz SwipeMenuListView, whose
 * rows slide aside to show a menu. Its touch handling here only stretches the refresh header on a
 * downward pull at the top.
 */
public class SwipeMenuListView extends ListView implements AbsListView.OnScrollListener {

	public interface ISwipeMenuListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RADIO = 1.8f;
	private static final String PREFS = "swipemenulistview";
	private static final String[] TIME_KEYS = { "refresh_time", "load_time" };

	private LinearLayout header;
	private TextView headerHint;
	private TextView headerTime;
	private int headerContentHeight;
	private TextView footer;
	private boolean footerAdded;
	private ISwipeMenuListViewListener listener;
	private OnScrollListener scrollListener;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;

	public SwipeMenuListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float dp = context.getResources().getDisplayMetrics().density;
		headerContentHeight = (int) (60 * dp);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerHint.setTextColor(Color.DKGRAY);
		headerTime = new TextView(context);
		headerTime.setTextColor(Color.GRAY);
		headerTime.setTextSize(12);
		header.addView(headerHint);
		header.addView(headerTime);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
		footer.setTextColor(Color.DKGRAY);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setXListViewListener(ISwipeMenuListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		loading = false;
		footer.setText("查看更多");
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Shows the stored time of the last refresh in the header. */
	public void setRefreshTimeText() {
		headerTime.setText("上次更新时间：" + prefs().getString(TIME_KEYS[0], "暂无"));
	}

	/** 0 ends a pull-to-refresh, 1 ends a load-more; each stamps the time it ended. */
	public void setRefleahTime(int which) {
		int index = which == 1 ? 1 : 0;
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		prefs().edit().putString(TIME_KEYS[index], now).commit();
		if (index == 0) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			headerTime.setText("上次更新时间：" + now);
			setHeaderHeight(0);
		} else {
			loading = false;
			footer.setText("查看更多");
		}
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	private void startLoadMore() {
		if (!enablePullLoad || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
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
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight() + (int) (deltaY / OFFSET_RADIO));
				headerHint.setText(headerHeight() > headerContentHeight ? "松开刷新数据" : "下拉刷新");
				return true;
			}
			break;
		default:
			lastY = -1;
			if (headerHeight() > 0 && !refreshing) {
				if (enablePullRefresh && headerHeight() > headerContentHeight) {
					refreshing = true;
					headerHint.setText("正在加载...");
					setHeaderHeight(headerContentHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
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
