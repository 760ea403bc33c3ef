/*
 * Row adapter for a list widget that keeps a User list but reports zero rows from getCount and
 * returns 0 from getItem; getView inflates or recycles a row, caches four text views in a
 * ViewHolder tag and sets the title to a fixed prefix followed by the position.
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

public class OAMeetInfoAdapter extends BaseAdapter {
	
	private Context mContext;
	
	/**
	 * Starts empty and is replaced only through updateContent, since the constructor takes no list
	 * argument.
	 */
	List<User> li_info = new ArrayList<User>();

	public OAMeetInfoAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.li_info = li_info;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return 0;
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
		ViewHolder holder = null ;
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.oa_item_meet_myxg, null);
			holder.oa_list_meet_title = (TextView)convertView.findViewById(R.id.oa_list_meet_title);
			holder.oa_time_state = (TextView)convertView.findViewById(R.id.oa_time_state);
			holder.oa_item_tv_address = (TextView)convertView.findViewById(R.id.oa_item_tv_address);
			holder.oa_item_tv_people = (TextView)convertView.findViewById(R.id.oa_item_tv_people);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// For position 3 the title reads the fixed prefix followed by 3; the held User list is not
		// read here.
		holder.oa_list_meet_title.setText("这是+"+position);
		
		return convertView;
	}
	
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void updateContent(List<User> date_list) {
			// Builds a fresh copy of the argument, then notifyDataSetChanged makes the widget
			// query the adapter again; a null argument throws NullPointerException.
			li_info = new ArrayList();
			if (date_list.size() > 0) {
				for (User date : date_list) {
					li_info.add(date);
				}
			}
			notifyDataSetChanged();
		}

}
