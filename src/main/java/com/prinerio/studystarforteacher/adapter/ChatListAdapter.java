package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;
import java.util.Map;

/**
 * Each row is a map read by the keys "username", "date", "content", "notReadMessageCount" and
 * "headUrl".
 */
public class ChatListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> listdata;
	Drawable drawable = null;

	public ChatListAdapter(Context mContext, List<Map<String, Object>> listdata) {
		this.mContext = mContext;
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CacheView cache = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat, null);
			cache = new CacheView();
			cache.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			cache.tv_name = (TextView) convertView.findViewById(R.id.username);
			cache.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			cache.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			cache.btn_messgaeCount = (Button) convertView.findViewById(R.id.btn_messgaeCount);
			// The holder rides on the row view's tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(cache);
		} else {
			cache = (CacheView) convertView.getTag();
		}

		// String.valueOf turns a missing or null value into the text "null" rather than throwing.
		String user = String.valueOf(listdata.get(position).get("username"));
		cache.tv_name.setText(user);
		cache.tv_date.setText(String.valueOf(listdata.get(position).get("date")));
		cache.tv_content.setText(String.valueOf(listdata.get(position).get("content")));
		// The cast unboxes, so "notReadMessageCount" must be a non-null Integer. Only a nonzero
		// count makes the badge visible.
		if (!(((Integer) listdata.get(position).get("notReadMessageCount")) == 0)) {
			cache.btn_messgaeCount.setText(String.valueOf(listdata.get(position).get("notReadMessageCount")));
			cache.btn_messgaeCount.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(String.valueOf(listdata.get(position).get("headUrl")))){
			// headUrl is appended after SERVER_IP + "/static", so "/h/1.png" becomes SERVER_IP +
			// "/static/h/1.png".
			MyApp.getInstance().ImageLoader(ConstantsUrl.SERVER_IP+"/static"+String.valueOf(listdata.get(position).get("headUrl")), cache.img_head, 0, R.drawable.app_icon);
		}
		return convertView;
	}

	class CacheView {
		public ImageView img_head;
		public TextView tv_name, tv_date, tv_content;
		public Button btn_messgaeCount;
	}

}
