/*
 * Binds a list of OAMeetInfoGtMode entries to rows that show a user name, a creation date, content
 * text and a user image. getView inflates the row layout only when no recycled view is offered,
 * keeps its four child views in a ViewHolder stored as the view's tag, then fills them from the
 * entry at the position. updateContent swaps in a copy of a new list and notifies the list widget.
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
import com.prinerio.yjoa.entity.OAMeetInfoGtMode;
import com.prinerio.yjoa.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OAMeetInfoGouTongAdapter extends BaseAdapter {

	private Context mContext;

	List<OAMeetInfoGtMode> li_info = new ArrayList<OAMeetInfoGtMode>();

	public OAMeetInfoGouTongAdapter(Context mContext,List<OAMeetInfoGtMode> li_info) {
		super();
		this.mContext = mContext;
		this.li_info = li_info;
	}

	@Override
	public int getCount() {
		// There is no null check, so a null list from the constructor makes this throw
		// NullPointerException.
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
					R.layout.oa_item_meet_info_goutong, null);
			holder.oa_meet_gt_name = (TextView) convertView.findViewById(R.id.oa_meet_gt_name);
			holder.oa_meet_gt_time = (TextView) convertView.findViewById(R.id.oa_meet_gt_time);
			holder.oa_meet_gt_content = (TextView) convertView.findViewById(R.id.oa_meet_gt_content);
			holder.oa_meet_gt_head = (ImageView) convertView.findViewById(R.id.oa_meet_gt_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All fields are set on every call, recycled or not, so a reused row never keeps the
		// previous entry's text.
		holder.oa_meet_gt_name.setText(li_info.get(position).getUserName());
		holder.oa_meet_gt_time.setText(li_info.get(position).getCreateDate());
		holder.oa_meet_gt_content.setText(li_info.get(position).getContent());
		// Image loading is handed to the application-wide instance with the entry's image value,
		// the target view, the number 90 and a drawable resource.
		MyApplication.getInstance(mContext).ImageLoader(li_info.get(position).getUserImage(), holder.oa_meet_gt_head, 90, R.drawable.oa_lable_head);
		return convertView;
	}
	public class ViewHolder {
		private ImageView oa_meet_gt_head;
		private TextView oa_meet_gt_name;
		private TextView oa_meet_gt_time;
		private TextView oa_meet_gt_content;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateContent(List<OAMeetInfoGtMode> date_list) {
		// Copies the entries, so later edits to the caller's list do not reach the rows; an empty
		// list clears them and null throws NullPointerException.
		li_info = new ArrayList();
		if (date_list.size() > 0) {
			for (OAMeetInfoGtMode date : date_list) {
				li_info.add(date);
			}
		}
		notifyDataSetChanged();
	}
}
