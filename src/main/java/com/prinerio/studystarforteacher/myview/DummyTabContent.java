package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/** Tab content for tab hosts whose pages are fragments: an empty, zero-sized view. */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
