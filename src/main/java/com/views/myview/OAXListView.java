/*
 * Adds an OA listener interface with the same two callbacks and an overload that adapts it to the
 * inherited XListView listener; all list behaviour comes from XListView.
 */
package com.views.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.prinerio.studystarforteacher.myview.XListView;

/** The office module's pull-to-refresh list: the teacher XListView with the OA listener type. */
public class OAXListView extends XListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public OAXListView(Context context) {
		super(context);
	}

	public OAXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OAXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setXListViewListener(final IXListViewListener listener) {
		// The argument's type is XListView.IXListViewListener, so this calls the inherited
		// overload rather than itself; null passes through unchanged.
		setXListViewListener(listener == null ? null : new XListView.IXListViewListener() {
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
}
