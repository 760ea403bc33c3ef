package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicSharingGridAdapter extends BaseAdapter {

	private List<String> li_fileUrl;
	private Context mContext;
	private boolean flag = false;

	public DynamicSharingGridAdapter(List<String> li_fileUrl, Context mContext) {
		this.li_fileUrl = li_fileUrl;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// For a null list, the ternary's null branch returns 0 cells.
		if (li_fileUrl == null) {
			flag = false;
			return li_fileUrl == null ? 0 : li_fileUrl.size() + 1;
		} else if (li_fileUrl.size() < 9) {
			flag = false;
			return li_fileUrl == null ? 0 : li_fileUrl.size() + 1;// 1个提示图片
		} else {
			// flag is reset on every getCount call and is true only when nine or more paths leave
			// no room for the add cell.
			flag = true;
			return li_fileUrl == null ? 0 : li_fileUrl.size();// 已有9张图片
		}
	}

	@Override
	public String getItem(int position) {
		// For the trailing add cell, position equals the list size and has no entry in the list.
		return li_fileUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyGridViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new MyGridViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_arrangement_homework, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}

		// position == size picks out the trailing add cell, which is only counted while fewer than
		// nine paths are present.
		if (position == li_fileUrl.size()) {
			MyApp.getInstance().ImageLoader("drawable://2130838112", viewHolder.imageView, 0, R.drawable.friends_sends_pictures_no);
		} else if (li_fileUrl.get(position).contains("http://")) {
			MyApp.getInstance().ImageLoader(li_fileUrl.get(position), viewHolder.imageView, 0, R.drawable.friends_sends_pictures_no);
		} else {
			MyApp.getInstance().ImageLoader("file://" + li_fileUrl.get(position), viewHolder.imageView, 0, R.drawable.friends_sends_pictures_no);
		}
		return convertView;
	}

	private class MyGridViewHolder {
		ImageView imageView;
	}

	/**
	 * Copies the entries into a new list, so later edits to the caller's list do not reach the
	 * grid; a null argument keeps the current list but still triggers a refresh.
	 */
	public void updateData(List<String> Data) {
		if (Data != null) {
			li_fileUrl = new ArrayList<String>();
			for (String item : Data) {
				li_fileUrl.add(item);
			}
		}
		this.notifyDataSetChanged();
	}
}
