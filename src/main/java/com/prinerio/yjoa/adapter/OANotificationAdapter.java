/*
 * Feeds a ListView of office notices from a list of OANotificationModel. refreshData swaps in a
 * new list and asks the view to redraw. Rows are recycled with a ViewHolder, so each row's text
 * views are looked up once, when the row is first inflated. Every text field passes through
 * MyTextUtils.getString before display.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.yjoa.entity.OANotificationModel;
import com.prinerio.yjoa.ui.R;
import com.prinerio.yjoa.util.MyTextUtils;

import java.util.List;

/**
 * 办公通知列表：标题、发布人、时间、内容摘要，未读的显示"未读"标记
 */
public class OANotificationAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is held by reference, and it may be null: getCount then reports 0 rows.
	 */
	private List<OANotificationModel> li_info;

	public OANotificationAdapter(Context mContext, List<OANotificationModel> li_info) {
		this.mContext = mContext;
		this.li_info = li_info;
	}

	public void refreshData(List<OANotificationModel> li_info) {
		this.li_info = li_info;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return li_info == null ? 0 : li_info.size();
	}

	@Override
	public Object getItem(int position) {
		return li_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id can point to a different notice after
		// refreshData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oa_notification, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_poster = (TextView) convertView.findViewById(R.id.tv_poster);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its ViewHolder in its tag, so only new rows are
			// inflated and searched.
			holder = (ViewHolder) convertView.getTag();
		}
		OANotificationModel info = li_info.get(position);
		holder.tv_title.setText(MyTextUtils.getString(info.getTitle()));
		holder.tv_poster.setText(MyTextUtils.getString(info.getPosterName()));
		holder.tv_time.setText(MyTextUtils.getString(info.getCreateDate()));
		holder.tv_content.setText(MyTextUtils.getString(info.getContent()));
		// Only the exact value "is_read" hides the unread mark; any other value, including null,
		// shows it.
		holder.tv_unread.setVisibility("is_read".equals(info.getIsRead()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title, tv_poster, tv_time, tv_content, tv_unread;
	}
}
