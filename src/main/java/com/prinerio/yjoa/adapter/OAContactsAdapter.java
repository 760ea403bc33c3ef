/*
 * Shows contacts as rows with a head image, name and department name, reusing row views through a
 * holder stored in the tag, and replaces its rows with a copy of a new list in updateContent.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OAContactsAdapter extends BaseAdapter {
	/**
	 * The constructor may set this to null; getCount and getItem then act as if the list were
	 * empty.
	 */
	List<User> li_info = new ArrayList<User>();
	private Context mContext;
	public OAContactsAdapter(Context mContext,List<User> li_info){
		this.mContext = mContext;
		this.li_info = li_info;
	}
	@Override
	public int getCount() {
		return li_info==null?0:li_info.size();
	}

	@Override
	public Object getItem(int position) {
		return li_info==null?null:li_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView =LayoutInflater.from(mContext).inflate(R.layout.oa_item_contacts, null);
			holder.oa_cta_head = (ImageView) convertView.findViewById(R.id.oa_cta_head);
			holder.oa_cta_name = (TextView) convertView.findViewById(R.id.oa_cta_name);
			holder.oa_cta_job = (TextView) convertView.findViewById(R.id.oa_cta_job);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is filled on each call, since a recycled row still carries the previous
		// user's image and text.
		MyApplication.getInstance(mContext).ImageLoader(li_info.get(position).getPicture(), holder.oa_cta_head, 90, 0);
		holder.oa_cta_name.setText(li_info.get(position).getName());
		holder.oa_cta_job.setText(li_info.get(position).getDep_name());
		return convertView;
	}
	
	public void updateContent(List<User> date_list){
		// A fresh list is built each time, so the adapter never shares the caller's list; an empty
		// input leaves no rows.
		li_info = new ArrayList<User>();
		if(date_list.size()>0){
			for(User date:date_list){
				li_info.add(date);
			}
		}
		this.notifyDataSetChanged();
	}
	
	public class ViewHolder{
		public ImageView oa_cta_head;
		public TextView oa_cta_name;
		public TextView oa_cta_job;
	}
}
