/*
 * Lists departments for a single-level picker: each row is a User item keyed by its dep_id and has
 * a display-only checkbox. Two maps hold the selection. selectStateMap stores true or false per
 * department id for drawing rows, and selectMap holds only the ids currently picked, which is what
 * getSelectItem hands out. The toggle and bulk methods update both maps and then redraw with
 * notifyDataSetInvalidated, and removeAllChecked also posts End_SELECT to the supplied Handler.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择人员中的部门
 */
public class OASendNotificationSelectDepartmentAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<User> li_content;
	private Map<String, Boolean> selectMap = null;
	private Map<String, Boolean> selectStateMap = null;
	private Handler handler;
	/**
	 * These are Handler message codes; only End_SELECT is posted here.
	 */
	private int NOT_SELECT_ALL = 0x8887;
	private int SELECT_ALL = NOT_SELECT_ALL + 1;
	private int START_SELECT = 0x8881;
	private int End_SELECT = START_SELECT - 1;

	public OASendNotificationSelectDepartmentAdapter(Context mContext,
			ArrayList<User> li_content, Handler handler) {
		this.mContext = mContext;
		this.li_content = li_content;
		selectMap = new HashMap<String, Boolean>();
		selectStateMap = new HashMap<String, Boolean>();
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return li_content.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oa_send_notification_select_department_layout, null);
			holder.departmentTxt = (TextView) convertView.findViewById(R.id.oa_send_notification_receiver_department_txt);
			holder.departmentCheckBox = (CheckBox) convertView.findViewById(R.id.oa_send_notification_receiver_department_check);
			// The box only reflects selectStateMap and does not take taps itself.
			holder.departmentCheckBox.setClickable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User info = li_content.get(position);
		holder.departmentTxt.setText(info.getDep_name());
		// A department id missing from the map shows as unchecked, which avoids unboxing a null.
		holder.departmentCheckBox.setChecked(
				selectStateMap.containsKey(info.getDep_id()) ? selectStateMap
						.get(info.getDep_id()) : false);

		return convertView;
	}

	/**
	 * 全部选中
	 */
	public void allChecked() {

		// Both maps get true for every listed department; no Handler message is posted here.
		for (int i = 0; i < getCount(); i++) {
			selectStateMap.put(li_content.get(i).getDep_id(), true);
			selectMap.put(li_content.get(i).getDep_id(), true);
		}
		notifyDataSetInvalidated();

	}

	/**
	 * 全部取消选中
	 */
	public void removeAllChecked() {
		// Keeps explicit false entries for drawing rows but empties selectMap, so getSelectItem
		// then returns an empty map.
		for (int i = 0; i < getCount(); i++) {
			selectStateMap.put(li_content.get(i).getDep_id(), false);
		}
		selectMap.clear();
		handler.sendEmptyMessage(End_SELECT);
		notifyDataSetInvalidated();

	}

	/**
	 * 切换某个id的选中状态
	 * 
	 * @param id
	 */
	public void onItemClicked(String id) {
		// Example: the first tap on "d1" puts true in both maps; a second tap stores false in
		// selectStateMap and removes "d1" from selectMap.
		if (!selectStateMap.containsKey(id) || selectStateMap.get(id) == false) {
			selectStateMap.put(id, true);
			selectMap.put(id, true);
			notifyDataSetInvalidated();
		} else {
			selectStateMap.put(id, false);
			selectMap.remove(id);
			notifyDataSetInvalidated();
		}

	}

	/**
	 * 获取选中的item值
	 */
	public Map<String, Boolean> getSelectItem() {
		// This is the live map, so it reflects later clicks and is emptied by refreshData and
		// removeAllChecked.
		return selectMap;
	}

	/**
	 * 刷新数据
	 * 
	 * @param listDate
	 */
	public void refreshData(ArrayList<User> listDate) {
		// Selection is reset before the list is swapped, so old ids don't carry over into the new
		// data.
		selectStateMap.clear();
		selectMap.clear();
		// This empties the list passed in earlier, which the caller may still hold. Passing that
		// same list back in keeps its contents.
		if (li_content != listDate) {
			li_content.clear();
		}
		li_content = listDate;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView departmentTxt;
		private CheckBox departmentCheckBox;
	}
}
