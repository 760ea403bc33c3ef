/*
 * Shows WeiKeModel items read-only in the same row layout as the selection list, with a thumbnail
 * from the first file entry, a title and a description, and with the checkbox hidden. The
 * constructor keeps the caller's list as given. updateContent copies the items into a new list and
 * redraws.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.WeiKeModel;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

public class WeiKeSendListAdapter extends BaseAdapter {
	private List<WeiKeModel> li_info;
	private Context mContext;

	public WeiKeSendListAdapter(Context mContext,
			List<WeiKeModel> li_info) {
		super();
		this.mContext = mContext;
		this.li_info = li_info;
	}

	@Override
	public int getCount() {
		return null == li_info ? 0 : li_info.size();
	}

	@Override
	public Object getItem(int position) {
		return null == li_info ? null : li_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_lv_select_weike, null);

			holder.weike_video_icon = (ImageView) convertView
					.findViewById(R.id.weike_video_icon);
			holder.tv_weike_title = (TextView) convertView
					.findViewById(R.id.tv_weike_title);
			holder.tv_weike_partContent = (TextView) convertView
					.findViewById(R.id.tv_weike_partContent);
			holder.checkbox_receiver = (CheckBox) convertView
					.findViewById(R.id.checkbox_receiver);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The thumbnail URL is the server base, then "/static", then the file's path.
		// getFileList() must hold at least one entry.
		if (!TextUtils.isEmpty(li_info.get(position).getFileList().get(0)
				.getServerUrl())) {
			MyApp.getInstance().ImageLoader(
					ConstantsUrl.SERVER_IP + "/static"
							+ li_info.get(position).getFileList().get(0)
									.getServerUrl(), holder.weike_video_icon,
					0, 0);
		}

		// INVISIBLE hides the checkbox but keeps its space in the layout.
		holder.checkbox_receiver.setVisibility(View.INVISIBLE);

		// A null or empty title is hidden with GONE so it takes no space. The VISIBLE branch is
		// needed because a recycled row may have been hidden before.
		if (null == li_info.get(position).getName()
				|| TextUtils.isEmpty(li_info.get(position).getName())) {
			holder.tv_weike_title.setVisibility(View.GONE);
		} else {
			holder.tv_weike_title.setVisibility(View.VISIBLE);
			holder.tv_weike_title.setText(li_info.get(position).getName());
		}

		if (null == li_info.get(position).getDescription()
				|| TextUtils.isEmpty(li_info.get(position).getDescription())) {
			holder.tv_weike_partContent.setVisibility(View.GONE);
		} else {
			holder.tv_weike_partContent.setVisibility(View.VISIBLE);
			holder.tv_weike_partContent.setText(li_info.get(position)
					.getDescription());
		}

		return convertView;
	}

	/**
	 * 更新数据
	 */
	public void updateContent(List<WeiKeModel> li_info) {

		// The items go into a new list, so later edits to the caller's list do not reach the rows.
		// Null or empty input leaves zero rows.
		this.li_info = new ArrayList<WeiKeModel>();

		if (null != li_info && li_info.size() > 0) {
			for (int i = 0; i < li_info.size(); i++) {
				this.li_info.add(li_info.get(i));
			}
		}

		notifyDataSetChanged();
	}

	public class ViewHolder {

		public ImageView weike_video_icon;
		public TextView tv_weike_title;
		public TextView tv_weike_partContent;
		public CheckBox checkbox_receiver;

	}
}
