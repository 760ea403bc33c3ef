/*
 * Shows a single row saying nothing has been shared, with the wording chosen by isWeike. It holds
 * no data list.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrafen.yjeduforteacher.R;

/**
 * 我的空间中分享的试卷/微课列表（本地没有分享记录，显示暂无）
 */
public class MySpaceContentAdapter extends BaseAdapter {

	private Context mContext;
	private boolean isWeike;

	public MySpaceContentAdapter(Context mContext, boolean isWeike) {
		this.mContext = mContext;
		this.isWeike = isWeike;
	}

	@Override
	public int getCount() {
		// There is always exactly one row, the placeholder, and getItem returns null for it.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_myspace_content, null);
		}
		((TextView) convertView.findViewById(R.id.tv_noData)).setText(isWeike ? "暂无分享的微课" : "暂无分享的试卷");
		return convertView;
	}
}
