/*
 * Shows the schedule entries of the chosen date, each row giving a time span and its content.
 * refreshData replaces the list and redraws. Rows are recycled, but their text views are looked up
 * again on each bind.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.yjoa.entity.ScheduleTableInfo;
import com.prinerio.yjoa.ui.R;
import com.prinerio.yjoa.util.MyTextUtils;

import java.util.List;

/**
 * 所选日期的日程列表：起止时间和内容
 */
public class OAScheduleListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ScheduleTableInfo> li_info;

	public OAScheduleListAdapter(Context mContext, List<ScheduleTableInfo> li_info) {
		this.mContext = mContext;
		this.li_info = li_info;
	}

	public void refreshData(List<ScheduleTableInfo> li_info) {
		this.li_info = li_info;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as an empty one.
		return li_info == null ? 0 : li_info.size();
	}

	@Override
	public Object getItem(int position) {
		return li_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oa_schedule, null);
		}
		// The time text joins start and finish with " - ": a start of "08:00" and a finish of
		// "09:30" give "08:00 - 09:30".
		ScheduleTableInfo info = li_info.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(MyTextUtils.getString(info.getPlanStartTime())
				+ " - " + MyTextUtils.getString(info.getPlanFinishTime()));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(MyTextUtils.getString(info.getContent()));
		return convertView;
	}
}
