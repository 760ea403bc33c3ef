/*
 * Feeds a list widget from a list of User entries: getCount and getItem read the held list,
 * getView inflates a row layout or reuses a recycled one whose four text views are cached in a
 * ViewHolder tag, and updateContent replaces the list with a copy and triggers a redraw.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OAMeetAdapter extends BaseAdapter {
	
	private Context mContext;
	
	public OAMeetAdapter(Context mContext, List<User> li_info) {
		super();
		this.mContext = mContext;
		this.li_info = li_info;
	}

	/**
	 * Initializers run before the constructor body, so the constructor's argument, which may be
	 * null, replaces this empty list.
	 */
	List<User> li_info =  new ArrayList<User>();

	@Override
	public int getCount() {
		// A null list counts as zero rows rather than throwing.
		return li_info == null ? 0 : li_info.size();
	}

	@Override
	public Object getItem(int position) {
		return li_info == null ? null : li_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	public class ViewHolder {
		public TextView oa_list_meet_title;
		public TextView oa_time_state;
		public TextView oa_item_tv_address;
		public TextView oa_item_tv_people;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(null == convertView){
			holder =new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.oa_item_meet_myxg, null);
			holder.oa_list_meet_title = (TextView)convertView.findViewById(R.id.oa_list_meet_title);
			holder.oa_time_state = (TextView)convertView.findViewById(R.id.oa_time_state);
			holder.oa_item_tv_address = (TextView)convertView.findViewById(R.id.oa_item_tv_address);
			holder.oa_item_tv_people = (TextView)convertView.findViewById(R.id.oa_item_tv_people);
			convertView.setTag(holder);
		}else{
			// A recycled row carries the ViewHolder tagged when it was first inflated, which
			// spares the four findViewById lookups.
			holder =(ViewHolder)convertView.getTag();
		}
		
		return convertView;
	}
	
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void updateContent(List<User> date_list) {
			// Copies into a fresh list, so later edits to the caller's list do not reach the rows;
			// an empty argument clears them and a null argument throws NullPointerException.
			li_info = new ArrayList();
			if (date_list.size() > 0) {
				for (User date : date_list) {
					li_info.add(date);
				}
			}
			notifyDataSetChanged();
		}

}
