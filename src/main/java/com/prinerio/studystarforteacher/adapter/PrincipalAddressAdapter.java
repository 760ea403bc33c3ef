/*
 * Flattens a list of PrincipalCategory into one ListView, where each category contributes
 * getItemCount items. String items are drawn as header rows and all other items as
 * TeacherListModel contact rows.
 */
package com.prinerio.studystarforteacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.PrincipalCategory;
import com.prinerio.studystarforteacher.model.TeacherListModel;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 校长的教职工通讯录适配器：以部门为分组名，部门下为老师，点老师进入聊天
 */
public class PrincipalAddressAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<PrincipalCategory> li_category;

	public PrincipalAddressAdapter(Activity mActivity, List<PrincipalCategory> li_category) {
		this.mActivity = mActivity;
		this.li_category = li_category;
	}

	@Override
	public int getCount() {
		// The row total is the sum of the categories' item counts; a null list gives 0.
		int count = 0;
		if (li_category != null) {
			for (PrincipalCategory category : li_category) {
				count += category.getItemCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Walks the categories, subtracting each count until the position falls inside one. With
		// counts 3 and 2, position 4 becomes 1 in the second category. A position past the end
		// returns null.
		for (PrincipalCategory category : li_category) {
			if (position < category.getItemCount()) {
				return category.getItem(position);
			}
			position -= category.getItemCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the ListView pass getView only a convertView of the same kind, so
		// header and contact layouts are never mixed up.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof String ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only contact rows are clickable; header rows are disabled.
		return getItemViewType(position) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof String) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.address_listview_item_header, null);
			}
			((TextView) convertView.findViewById(R.id.tv_header)).setText((String) item);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.address_listview_item, null);
		}
		TeacherListModel teacher = (TeacherListModel) item;
		AddressAdapter.bindContact(mActivity, convertView, teacher.getName(), teacher.getPosition(),
				teacher.getHeadUrl(), teacher.getUserName());
		return convertView;
	}
}
