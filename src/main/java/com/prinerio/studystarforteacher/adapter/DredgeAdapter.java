/*
 * Lists students with their name and first-login time on alternating row backgrounds, always using
 * the default head image. Each recycled row keeps its child views in a HolderView stored as the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.StudentInfo;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**激活学生列表*/
public class DredgeAdapter extends BaseAdapter {
	private Context context;
	private List<StudentInfo> list;

	public DredgeAdapter(Context context, List<StudentInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// New rows look up their children once and keep them in the tag; recycled rows read them
		// back from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.dredge_list_item, null);
			holderView.user_head = (ImageView) convertView.findViewById(R.id.user_head);
			holderView.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holderView.creat_tiem = (TextView) convertView.findViewById(R.id.creat_tiem);
			holderView.dredge_linear = (LinearLayout) convertView.findViewById(R.id.dredge_linear);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// 单双行交替背景
		holderView.dredge_linear.setBackgroundColor(context.getResources().getColor(
				position % 2 != 0 ? R.color.white : R.color.item_bg));
		StudentInfo info = list.get(position);
		// Every row uses the default head image, so no image is loaded for a student.
		holderView.user_head.setImageResource(R.drawable.default_head);
		holderView.user_name.setText(info.getStudent_name());
		holderView.creat_tiem.setText("激活时间：" + info.getFirst_login_time());
		return convertView;
	}

	private class HolderView {
		ImageView user_head;
		TextView user_name, creat_tiem;
		LinearLayout dredge_linear;
	}
}
