/*
 * Fills a grid of notice pictures, loading each one through the app's shared image loader.
 * Pictures have no rounded corners, and a placeholder stands in while loading and when a picture
 * is missing or fails.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.entity.OAImage;
import com.prinerio.yjoa.ui.R;

import java.util.List;

/**
 * 通知详情中的图片九宫格
 */
public class OAShowMoreImageGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<OAImage> li_image;

	public OAShowMoreImageGridAdapter(Context mContext, List<OAImage> li_image) {
		this.mContext = mContext;
		this.li_image = li_image;
	}

	@Override
	public int getCount() {
		return li_image == null ? 0 : li_image.size();
	}

	@Override
	public Object getItem(int position) {
		return li_image.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oa_show_more_image, null);
		}
		String url = li_image.get(position).getImage();
		MyApplication.getInstance(mContext).ImageLoader(url != null && url.contains("://") ? url : "file://" + url,
				(ImageView) convertView.findViewById(R.id.img_show), 0, R.drawable.oa_picture_show_none_or_error);
		return convertView;
	}
}
