/*
 * Shows WeiKeModel items as rows with a thumbnail, title, description and checkbox, and records
 * which item ids are checked. mSelectMap maps each item id to its checked state. It is seeded from
 * a comma-separated id string in the constructor, written by the checkbox listener in getView, and
 * read back when rows are rebuilt and by getSelectItems. mSelectSingleMap holds the single id
 * allowed when isCanSelectMore is false. allChecked, removeAllChecked and removeOneChecked rewrite
 * mSelectMap and then force every row to redraw.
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
import com.prinerio.studystarforteacher.model.WeiKeModel;
import com.prinerio.studystarforteacher.tool.CharacterParser;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeiKeListAdapter extends BaseAdapter {

	private List<WeiKeModel> li_info;
	private Context mContext;
	/**
	 * Keyed by item id. Entries can hold false, so callers must test the value and not only
	 * whether the key is present.
	 */
	private HashMap<String, Boolean> mSelectMap;
	/**
	 * Written only when isCanSelectMore is false. A put happens only when the map is empty or
	 * already holds that id, so it never holds more than one id.
	 */
	private HashMap<String, Boolean> mSelectSingleMap;
	private boolean isCanSelectMore;
	private CharacterParser characterParser;

	public WeiKeListAdapter(Context mContext, List<WeiKeModel> li_info,
			boolean isCanSelectMore, String selectIds) {
		super();
		this.mContext = mContext;
		this.li_info = li_info;
		mSelectMap = new HashMap<String, Boolean>();
		mSelectSingleMap = new HashMap<String, Boolean>();
		this.isCanSelectMore = isCanSelectMore;
		characterParser = CharacterParser.getInstance();
		// selectIds is split on commas and each part is marked true, so "12,15" gives {12=true,
		// 15=true}. These ids need not appear in li_info.
		if (null != selectIds) {
			List<String> li_studentId = new ArrayList<String>();
			if (null != li_info && li_info.size() > 0) {
				for (WeiKeModel student : li_info) {
					li_studentId.add(student.getId());
				}
			}
			String[] stringArray = selectIds.split(",");
			if (null != stringArray && stringArray.length > 0) {
				for (String content : stringArray) {
					mSelectMap.put(content, true);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		// Each new row is inflated once and its child views are cached in the tag, so recycled
		// rows skip findViewById.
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

		holder.tv_weike_title.setText(li_info.get(position).getName());
		holder.tv_weike_partContent.setText(li_info.get(position)
				.getDescription());
			
		
		// The thumbnail comes from the first file entry, so getFileList() must hold at least one
		// entry. With an empty URL the icon is cleared.
		if (!TextUtils.isEmpty(li_info.get(position).getFileList().get(0).getServerUrl())) {
			MyApp.getInstance().ImageLoader(
					ConstantsUrl.SERVER_IP + "/static"
							+ li_info.get(position).getFileList().get(0).getServerUrl(),
					holder.weike_video_icon, 0, 0);
		} else {
			holder.weike_video_icon.setImageDrawable(null);
		}
		

		// The listener is replaced before setChecked below, so a change made while restoring state
		// is reported for this position. It only writes back the same value.
		holder.checkbox_receiver
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The state is stored before the single-select test. A rejected second
						// pick is written as true, then setChecked(false) re-enters this listener,
						// which overwrites it with false and leaves mSelectSingleMap untouched.
						mSelectMap.put(li_info.get(position).getId(),
								isChecked);

						if (isChecked) {
							// In single-select mode a check is accepted only when no id is held or
							// this id is already held. Otherwise the box is unchecked again and a
							// toast is shown.
							if (!isCanSelectMore) {
								if (mSelectSingleMap.size() > 0
										&& !mSelectSingleMap.containsKey(li_info.get(position).getId())) {
									mSelectSingleMap.remove(position);
									buttonView.setChecked(false);
									Toast.makeText(mContext, "暂不支持选择多人", 0)
											.show();
								} else {
									mSelectSingleMap.put(li_info.get(position)
											.getId(), isChecked);
								}
							}
						} else {
							// Unchecking releases the held id, so another item can then be chosen.
							if (mSelectSingleMap.size() > 0
									&& mSelectSingleMap.containsKey(li_info.get(position).getId())) {
								mSelectSingleMap.remove(li_info.get(position).getId());
							}
						}
					}

				});

		// Recycled rows carry the previous row's checkbox, so the state must be set from
		// mSelectMap on every bind. Ids missing from the map show unchecked.
		holder.checkbox_receiver
				.setChecked(mSelectMap.containsKey(li_info.get(position)
						.getId()) ? mSelectMap.get(li_info.get(position)
						.getId()) : false);

		return convertView;
	}

	/**
	 * 全选数据
	 */
	public void allChecked() {
		for (int i = 0; i < getCount(); i++) {
			mSelectMap.put(li_info.get(i).getId(), true);
		}
		// Invalidating makes the list rebuild its rows, and getView then re-reads mSelectMap.
		notifyDataSetInvalidated();
	}

	/**
	 * 取消
	 */
	public void removeAllChecked() {
		for (int i = 0; i < getCount(); i++) {
			// Entries are set to false rather than removed, so getSelectItems skips them while the
			// keys stay in the map.
			mSelectMap.put(li_info.get(i).getId(), false);
		}
		notifyDataSetInvalidated();
	}

	/**
	 * 移除选择项
	 */
	public void removeOneChecked(int ids) {
		// ids is a row position, not an item id. A position outside 0..getCount()-1 changes
		// nothing but still triggers a redraw.
		for (int i = 0; i < getCount(); i++) {
			if (ids == i) {
				mSelectMap.put(li_info.get(i).getId(), false);
			}
		}
		notifyDataSetInvalidated();
	}

	/**
	 * 获取选中的数据
	 */
	public ArrayList<String> getSelectItems() {
		// Returns the keys whose value is true, in HashMap iteration order, which need not match
		// the row order.
		ArrayList<String> list = new ArrayList<String>();
		Iterator<Map.Entry<String, Boolean>> iterator = mSelectMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	/**
	 * 更新数据
	 */
	public void updateContent(List<WeiKeModel> li_info) {
		// The caller's list replaces the old one without copying. mSelectMap keeps its entries, so
		// an id checked before shows checked again if it is in the new list.
		this.li_info = li_info;
		for (int i = 0; i < li_info.size(); i++) {
			if (mSelectMap.size() >= i + 1 && mSelectMap.containsKey(i)) {
				// 如果被选中过，则为新传进来的数据选中
				if (null != mSelectMap && mSelectMap.size() > 0
						&& mSelectMap.get(i)) {
					mSelectMap.put(li_info.get(i).getId(), true);
				}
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
