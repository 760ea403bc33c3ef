/*
 * Shows exactly one row whose tv_noData text says there are no resources. It holds no data list.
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
 * 资源市场列表（资源市场不连服务器，显示暂无资源）
 */
public class ResourceContentAdapter extends BaseAdapter {

	private Context mContext;

	public ResourceContentAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The single placeholder row; getItem returns null for it.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_resource, null);
		}
		((TextView) convertView.findViewById(R.id.tv_noData)).setText("暂无资源");
		return convertView;
	}
}
