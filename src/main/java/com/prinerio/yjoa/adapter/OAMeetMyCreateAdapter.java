/*
 * Binds OAMeetMyXgModel entries to rows showing a meeting name, a time status, an address and a
 * meeting count. getView reuses rows through a ViewHolder tag and builds the status with
 * OATool.getDateCha from the start and finish times, appending a suffix when the result contains
 * neither of two marker strings. updateContent replaces the list with a copy and notifies the
 * widget.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.yjoa.entity.OAMeetMyXgModel;
import com.prinerio.yjoa.ui.R;
import com.prinerio.yjoa.util.OATool;

import java.util.ArrayList;

public class OAMeetMyCreateAdapter extends BaseAdapter {
	
	private Context mContext;
	
	public OAMeetMyCreateAdapter(Context mContext, ArrayList<OAMeetMyXgModel> li_info) {
		super();
		this.mContext = mContext;
		this.li_info = li_info;
	}

	/**
	 * Initializers run before the constructor body, so the constructor argument, which may be
	 * null, replaces this list.
	 */
	ArrayList<OAMeetMyXgModel> li_info =  new ArrayList<OAMeetMyXgModel>();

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
			holder =(ViewHolder)convertView.getTag();
		}
		holder.oa_list_meet_title.setText(li_info.get(position).getMeetingName());
		Spannable timeStat = OATool.getDateCha(li_info.get(position).getStartTime(), li_info.get(position).getFinishTime());
		// When the status text contains either marker it is shown unchanged, spans included;
		// otherwise the suffix is appended, and that concatenation yields a plain String without
		// the Spannable's styling.
		if(timeStat.toString().contains("进行中")||timeStat.toString().contains("已结束")){
			holder.oa_time_state.setText(timeStat);
		}else{
			holder.oa_time_state.setText(timeStat+"后开始");
		}
		
		
		
		holder.oa_item_tv_address.setText(li_info.get(position).getAddress());
		holder.oa_item_tv_people.setText(li_info.get(position).getMeeting_num());
		return convertView;
	}
	
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void updateContent(ArrayList<OAMeetMyXgModel>date_list) {
			// Copies the entries into a new list, so the caller's list is not shared; null input
			// throws NullPointerException and an empty list clears the rows.
			li_info = new ArrayList();
			if (date_list.size() > 0) {
				for (OAMeetMyXgModel date : date_list) {
					li_info.add(date);
				}
			}
			notifyDataSetChanged();
		}

}
