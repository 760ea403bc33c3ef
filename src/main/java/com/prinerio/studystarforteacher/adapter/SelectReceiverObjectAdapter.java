/*
 * Shows Student entries as a checkable grid and keeps the chosen positions in li_select. The
 * constructor preselects students whose ids appear in a comma-separated string. Each cell's click
 * toggles its position, and replaces the previous choice when only one may be selected.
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
import com.prinerio.studystarforteacher.model.Student;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择学生九宫格：点学生勾选/取消，单选时新选的替换旧选的
 */
public class SelectReceiverObjectAdapter extends BaseAdapter {

	private Context mContext;
	private List<Student> li_info;
	private boolean isCanSelectMore;
	/**
	 * Holds positions into li_info, not student ids. getSelectItems hands out this same list
	 * rather than a copy.
	 */
	private List<Integer> li_select = new ArrayList<Integer>();

	public SelectReceiverObjectAdapter(Context mContext, List<Student> li_info,
			boolean isCanSelectMore, String selectIds) {
		this.mContext = mContext;
		this.li_info = li_info;
		this.isCanSelectMore = isCanSelectMore;
		if (!TextUtils.isEmpty(selectIds) && li_info != null) {
			List<String> li_id = Arrays.asList(selectIds.split(","));
			for (int i = 0; i < li_info.size(); i++) {
				// In single-select mode only the first match in list order is kept. With ids "a,b"
				// and students b at 0 and a at 2, li_select becomes [0].
				if (li_id.contains(li_info.get(i).getStudentId())
						&& (isCanSelectMore || li_select.isEmpty())) {
					li_select.add(i);
				}
			}
		}
	}

	/**
	 * 已选学生在列表中的位置，按选择顺序
	 */
	public List<Integer> getSelectItems() {
		return li_select;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_choose_user, null);
		}
		Student student = li_info.get(position);
		ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
		if (!TextUtils.isEmpty(student.getHeadUrl())) {
			MyApp.getInstance().ImageLoader(student.getHeadUrl(), img_head, 90, R.drawable.default_head);
		} else {
			img_head.setImageResource(R.drawable.default_head);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(MyTextUtils.getString(student.getStudentName()));
		((CheckBox) convertView.findViewById(R.id.checkbox_receiver)).setChecked(li_select.contains(position));
		// A new listener is set on each bind so that the captured position matches the row this
		// recycled cell now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer.valueOf makes this a remove by value; remove(int) would instead drop the
				// entry at that index. If the position was not selected, it is added, after
				// clearing the list when only one may be chosen.
				if (!li_select.remove(Integer.valueOf(position))) {
					if (!isCanSelectMore) {
						li_select.clear();
					}
					li_select.add(position);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
