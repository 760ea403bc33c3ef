/*
 * Shows one labelled cell per voice URL. The URL itself is not displayed, and this adapter sets no
 * click handling.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音列表：每条语音一个格子，点击由调用方播放
 */
public class ShowMoreVoiceGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> li_voiceUrl;

	public ShowMoreVoiceGridAdapter(Context mContext, List<String> li_voiceUrl) {
		this.mContext = mContext;
		this.li_voiceUrl = li_voiceUrl;
	}

	@Override
	public int getCount() {
		return li_voiceUrl == null ? 0 : li_voiceUrl.size();
	}

	@Override
	public String getItem(int position) {
		return li_voiceUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_show_voice, null);
		}
		TextView tv_voice = (TextView) convertView.findViewById(R.id.tv_voice);
		// Labels are numbered from 1, so position 0 reads "语音1".
		tv_voice.setText("语音" + (position + 1));
		// This is set on every bind, so a recycled cell always starts from voice_05 whatever icon
		// it held before.
		tv_voice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_05, 0, 0, 0);
		return convertView;
	}

	/**
	 * 更新数据（复制一份，调用方之后的修改不影响列表）
	 */
	public void updateData(List<String> data) {
		if (data != null) {
			// A null argument keeps the current list but still triggers a refresh.
			li_voiceUrl = new ArrayList<String>(data);
		}
		notifyDataSetChanged();
	}
}
