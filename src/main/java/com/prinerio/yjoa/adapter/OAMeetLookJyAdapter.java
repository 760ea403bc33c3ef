/*
 * Shows a list of OAMeetLookUserModel entries as rows holding only an image: getView inflates or
 * recycles a row, keeps its single ImageView in a ViewHolder tag, and has the application-wide
 * loader fill it from the entry's image value; updateContent replaces the list with a copy and
 * notifies the widget.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.entity.OAMeetLookUserModel;
import com.prinerio.yjoa.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OAMeetLookJyAdapter extends BaseAdapter {

	private Context mContext;

	List<OAMeetLookUserModel> li_info = new ArrayList<OAMeetLookUserModel>();

	public OAMeetLookJyAdapter(Context mContext,List<OAMeetLookUserModel> li_info) {
		super();
		this.mContext = mContext;
		this.li_info = li_info;
	}

	@Override
	public int getCount() {
		// Assumes a non-null list; a null constructor argument throws NullPointerException here.
		return li_info.size();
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
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.oa_item_meet_look_jy, null);
			holder.oa_meet_look_people = (ImageView) convertView.findViewById(R.id.oa_meet_look_people);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, so a recycled row is pointed at the current entry's image instead of
		// keeping the old one.
		MyApplication.getInstance(mContext).ImageLoader(li_info.get(position).getUserImage(), holder.oa_meet_look_people, 90, R.drawable.oa_lable_head);
		return convertView;
	}
	public class ViewHolder {
		public ImageView oa_meet_look_people;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateContent(List<OAMeetLookUserModel> date_list) {
		// A copy, not an alias: later changes to the caller's list stay out until updateContent is
		// called again.
		li_info = new ArrayList();
		if (date_list.size() > 0) {
			for (OAMeetLookUserModel date : date_list) {
				li_info.add(date);
			}
		}
		notifyDataSetChanged();
	}
}
