/*
 * Binds TSqRecommends entries to rows showing the recommender's head, a rating bar filled from
 * getRank, the recommendation text and its time.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.TSqRecommends;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 其他老师对试卷的推荐：头像、推荐星级、推荐语、时间
 */
public class RecommendOtherPersonContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<TSqRecommends> li_content;

	public RecommendOtherPersonContentAdapter(Context mContext, List<TSqRecommends> li_content) {
		this.mContext = mContext;
		this.li_content = li_content;
	}

	@Override
	public int getCount() {
		return li_content == null ? 0 : li_content.size();
	}

	@Override
	public Object getItem(int position) {
		return li_content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row layout is inflated only for new rows, and all four fields are set again on
			// every call.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_lv_recommend_other_person_content, null);
		}
		TSqRecommends info = li_content.get(position);
		ImageView img_userHead = (ImageView) convertView.findViewById(R.id.img_userHead);
		// An empty or null head URL sets default_head directly. Setting it here also clears any
		// head a recycled row showed before.
		if (!TextUtils.isEmpty(info.getHeadUrl())) {
			MyApp.getInstance().ImageLoader(info.getHeadUrl(), img_userHead, 0, R.drawable.default_head);
		} else {
			img_userHead.setImageResource(R.drawable.default_head);
		}
		((RatingBar) convertView.findViewById(R.id.rb_rank)).setRating(info.getRank());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(MyTextUtils.getString(info.getContent()));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(MyTextUtils.getString(info.getPostTime()));
		return convertView;
	}
}
