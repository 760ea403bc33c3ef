/*
 * Loads each string in li_fileUrl into one grid cell through MyApp's ImageLoader, with
 * friends_sends_pictures_no as the fallback drawable. The list and context are protected so
 * subclasses can read them.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 显示多张图片（网络地址或本地路径）的九宫格
 */
public class ShowMoreImageGridAdapter extends BaseAdapter {

	protected List<String> li_fileUrl;
	protected Context mContext;

	public ShowMoreImageGridAdapter(Context mContext, List<String> li_fileUrl) {
		this.mContext = mContext;
		this.li_fileUrl = li_fileUrl;
	}

	@Override
	public int getCount() {
		return li_fileUrl == null ? 0 : li_fileUrl.size();
	}

	@Override
	public String getItem(int position) {
		return li_fileUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_arrangement_homework, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.album_image);
		String url = li_fileUrl.get(position);
		MyApp.getInstance().ImageLoader(url.contains("://") ? url : "file://" + url, imageView, 0,
				R.drawable.friends_sends_pictures_no);
		return convertView;
	}
}
