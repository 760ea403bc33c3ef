/*
 * Binds ScheduleTableInfo entries to rows showing the planned time and the content, both passed
 * through MyTextUtils.getString. A null list gives no rows.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.ScheduleTableInfo;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 所选日期的日程列表：时间和内容
 */
public class ScheduleAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter keeps the caller's list reference, so changing the day's entries means updating
	 * that list and then calling notifyDataSetChanged.
	 */
	private List<ScheduleTableInfo> li_content;

	public ScheduleAdapter(Context mContext, List<ScheduleTableInfo> li_content) {
		this.mContext = mContext;
		this.li_content = li_content;
	}

	@Override
	public int getCount() {
		return li_content == null ? 0 : li_content.size();
	}

	@Override
	public Object getItem(int position) {
		return li_content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Each row is inflated once, and the time and content are rewritten on every bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_schedule, null);
		}
		ScheduleTableInfo info = li_content.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(MyTextUtils.getString(info.getPlanTime()));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(MyTextUtils.getString(info.getContent()));
		return convertView;
	}
}
