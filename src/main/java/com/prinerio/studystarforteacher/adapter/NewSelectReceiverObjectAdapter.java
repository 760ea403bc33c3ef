/*
 * Backs a list of students in which the teacher ticks message receivers, drawing each row with an
 * avatar, a name, a checkbox and an alphabet header above the first row of each initial letter.
 * Selection lives in mSelectMap, keyed by student id. It is seeded from a comma-separated id
 * string and updated by checkbox clicks and the bulk methods, and getSelectItems reads it back.
 * When only one receiver is allowed, mSelectSingleMap holds the one id that is currently ticked
 * and blocks any second tick.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.Student;
import com.prinerio.studystarforteacher.tool.CharacterParser;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.ralrafen.yjeduforteacher.NewSelectReceiverObjectActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewSelectReceiverObjectAdapter extends BaseAdapter {

	private Context mContext;
	private List<Student> li_info;

	// 汉字转换成拼音的类
	private CharacterParser characterParser;

	/**
	 * Student id to ticked state; an id mapped to false stays in the map, so only true values
	 * count as selected.
	 */
	private HashMap<String, Boolean> mSelectMap;
	/**
	 * Used only in single-select mode: holds the id of the student currently ticked, so at most
	 * one entry is expected.
	 */
	private HashMap<String, Boolean> mSelectSingleMap;
	
	private boolean isCanSelectMore;

	public NewSelectReceiverObjectAdapter(Context mContext,
			List<Student> li_info, boolean isCanSelectMore,String selectIds) {

		this.mContext = mContext;
		this.li_info = li_info;
		mSelectMap = new HashMap<String, Boolean>();
		mSelectSingleMap = new HashMap<String, Boolean>();
		this.isCanSelectMore = isCanSelectMore;
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		// Each id in selectIds is marked true, even if no student in li_info has it, so such ids
		// still come back from getSelectItems. For example, "12,40" yields the entries 12=true and
		// 40=true.
		if (selectIds!=null) {
			List<String> li_studentId = new ArrayList<String>();
			if (li_info!=null && li_info.size()>0) {
				for (Student s : li_info) {
					li_studentId.add(s.getStudentId());
				}
				
			}
			String[] stringArray = selectIds.split(",");
			if (stringArray != null && stringArray.length > 0) {
				for (String s : stringArray) {
					mSelectMap.put(s, true);
				}
			}
			
		}
	}

	@Override
	public int getCount() {

		return li_info == null ? 0 : li_info.size();
	}

	@Override
	public Object getItem(int position) {

		return li_info == null ? null : li_info.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the row index, so it changes when updateContent swaps the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Inflated views are reused, and the holder caches their child views through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_lv_select_receiver_object, null);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.checkbox_receiver = (CheckBox) convertView
					.findViewById(R.id.checkbox_receiver);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(getSortLetters(li_info.get(position)
					.getStudentName()));
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}

		// 头像
		if (!TextUtils.isEmpty(li_info.get(position).getHeadUrl())) {
			MyApp.getInstance().ImageLoader(
					li_info.get(position).getHeadUrl(), holder.img_head, 90,
					R.drawable.default_head);
		} else {
			holder.img_head.setImageResource(R.drawable.default_head);
		}
		holder.tv_name.setText(MyTextUtils.getString(li_info.get(position)
				.getStudentName()));

		holder.checkbox_receiver
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// The state is recorded before the single-select check, so a rejected tick
						// first writes true here.
						mSelectMap.put(li_info.get(position).getStudentId(),
								isChecked);
						
						if (isChecked) {
							if (!isCanSelectMore) {
								// A tick is refused when another id is already held. The
								// setChecked(false) below re-enters this listener with false,
								// which writes false back to mSelectMap and runs the untick
								// branch.
								if (mSelectSingleMap.size()>0
										&& !mSelectSingleMap.containsKey(li_info.get(position).getStudentId())) {
									mSelectSingleMap.remove(position);
									buttonView.setChecked(false);
									Toast.makeText(mContext, "暂不支持选择多人", Toast.LENGTH_SHORT).show();
									return;
								}
								mSelectSingleMap.put(li_info.get(position).getStudentId(), isChecked);
							}
						}else {
							NewSelectReceiverObjectActivity.NoAllChecked();
							NewSelectReceiverObjectActivity.removewStudent(li_info.get(position).getStudentId());
							if (mSelectSingleMap.size() > 0
									&& mSelectSingleMap.containsKey(li_info.get(position).getStudentId())) {
								mSelectSingleMap.remove(li_info.get(position).getStudentId());
							}
						}
						

					}
				});

		// Restores this row's state from mSelectMap; an id with no entry shows as unticked. The
		// listener is attached first, so a recycled box that changes state here runs it for this
		// row.
		holder.checkbox_receiver
				.setChecked((mSelectMap.containsKey(li_info.get(position)
						.getStudentId()) ? mSelectMap.get(li_info.get(position)
						.getStudentId()) : false));

		return convertView;

	}

	public class ViewHolder {
		public ImageView img_head;
		public TextView tv_name;

		// 汉字拼音首字母
		public TextView tvLetter;
		public CheckBox checkbox_receiver;

	}

	/**
	 * 全选
	 */
	public void allChecked() {
		for (int i = 0; i < getCount(); i++) {
			mSelectMap.put(li_info.get(i).getStudentId(), true);
		}
		// Only mSelectMap changes; the visible rows are redrawn through getView, which reads it.
		notifyDataSetInvalidated();
	}

	/**
	 * 全不选
	 */
	public void removeAllChecked() {
		for (int i = 0; i < getCount(); i++) {
			mSelectMap.put(li_info.get(i).getStudentId(), false);
		}
		notifyDataSetInvalidated();
	}

	/**
	 * 移除一个勾选状态
	 */
	public void removeOneChecked(int ids) {
		for (int i = 0; i < getCount(); i++) {
			if (ids == i) {
				mSelectMap.put(li_info.get(i).getStudentId(), false);
			}

		}
		notifyDataSetInvalidated();
	}

	public ArrayList<String> getSelectItems() {
		ArrayList<String> list = new ArrayList<String>();
		// Order follows HashMap iteration, not list order.
		Iterator<Map.Entry<String, Boolean>> it = mSelectMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Boolean> entry = it.next();
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	/**
	 * 通过条件更新ListView
	 */
	public void updateContent(List<Student> li) {
		// li must not be null, because size() is called on it; the old selection in mSelectMap is
		// kept.
		this.li_info = li;
		for (int i = 0; i < li.size(); i++) {
			if (mSelectMap.size()>= i + 1) {
				if (mSelectMap.containsKey(i) && mSelectMap!=null && mSelectMap.size()>0) {
					if (mSelectMap.get(i)) {
						mSelectMap.put(li.get(i).getStudentId(), true);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取sortKey的首字母
	 */
	private String getSortLetters(String str) {
		// An empty result gives "#", and so does any first character outside A-Z after
		// upper-casing, so the return is never empty.
		String sortString = characterParser.getSelling(str);

		String sortLetters;
		if (sortString.length() > 0) {
			sortLetters = sortString.substring(0, 1).toUpperCase();
		} else {
			sortLetters = "";
		}
		// 正则表达式，判断首字母是否是英文字母
		if (sortLetters.matches("[A-Z]")) {
			return sortLetters.toUpperCase();
		} else {
			return "#";
		}

	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the initial, for example 65 for "A" or 35 for "#", which
		// is what getPositionForSection compares against.
		return getSortLetters(li_info.get(position).getStudentName())
				.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top for each row; -1 means no row has that initial.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getSortLetters(li_info.get(i).getStudentName());
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

}
