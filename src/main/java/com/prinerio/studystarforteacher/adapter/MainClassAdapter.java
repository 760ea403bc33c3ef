/*
 * Lists TeamTeacherRelationships rows showing the class name and the teacher's position, and tints
 * one selected row. Callers move the highlight through setSelectedPosition, which rebinds every
 * visible row.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 我的班级列表：班级名和任职，当前选中的班级高亮
 */
public class MainClassAdapter extends BaseAdapter {

	private Context mContext;
	private List<TeamTeacherRelationships> li_ship;
	/**
	 * Starts at 0, so the first row is highlighted before any call to setSelectedPosition.
	 */
	private int selectedPosition = 0;

	public MainClassAdapter(Context mContext, List<TeamTeacherRelationships> li_ship) {
		this.mContext = mContext;
		this.li_ship = li_ship;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// This is needed because getView reads selectedPosition only when rows are rebound.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return li_ship == null ? 0 : li_ship.size();
	}

	@Override
	public Object getItem(int position) {
		return li_ship.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_class, null);
		}
		TeamTeacherRelationships ship = li_ship.get(position);
		((TextView) convertView.findViewById(R.id.tv_className)).setText(MyTextUtils.getString(ship.getTeamName()));
		((TextView) convertView.findViewById(R.id.tv_position)).setText(MyTextUtils.getString(ship.getTeacherPosition()));
		// Both branches set an opaque ARGB colour, so a recycled row that was once highlighted
		// goes back to white. With selectedPosition 2, only row 2 gets 0xFFDDEFFB.
		convertView.setBackgroundColor(position == selectedPosition ? 0xFFDDEFFB : 0xFFFFFFFF);
		return convertView;
	}
}
