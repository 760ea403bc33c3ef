/*
 * Binds a list of CircleUsersInfo to grid cells, each showing the member's name beside the fixed
 * default_head drawable. A null list yields an empty grid, and item ids are simply positions.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.CircleUsersInfo;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 群设置中的群成员九宫格：头像和名字
 */
public class GroupSetAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The members are shown in list order. The adapter keeps the reference it was given, so later
	 * changes to that list appear after notifyDataSetChanged.
	 */
	private List<CircleUsersInfo> li_user;

	public GroupSetAdapter(Context mContext, List<CircleUsersInfo> li_user) {
		this.mContext = mContext;
		this.li_user = li_user;
	}

	@Override
	public int getCount() {
		return li_user == null ? 0 : li_user.size();
	}

	@Override
	public Object getItem(int position) {
		return li_user.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Each cell is inflated once and then reused. Both the head image and the name are set
			// on every call, so a recycled cell never keeps another member's name.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.groupset_item, null);
		}
		((ImageView) convertView.findViewById(R.id.img_head)).setImageResource(R.drawable.default_head);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(li_user.get(position).getName());
		return convertView;
	}
}
