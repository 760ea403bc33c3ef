/*
 * A two-level contact list: group i is a class name and child.get(i) holds that class's
 * MaillistContentInfo parents. Each header shows the class name with its child count. Each child
 * row is bound through AddressAdapter.bindContact with the name, position, head URL and
 * getOpenFireName value.
 */
package com.prinerio.studystarforteacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 家长通讯录：班级为组，组下为该班家长，点家长进入聊天
 */
public class PraentAddressBookAdapter extends BaseExpandableListAdapter {

	private Activity mActivity;
	private List<String> group;
	private List<List<MaillistContentInfo>> child;

	public PraentAddressBookAdapter(Activity mActivity, List<String> group,
			List<List<MaillistContentInfo>> child) {
		this.mActivity = mActivity;
		this.group = group;
		this.child = child;
	}

	@Override
	public int getGroupCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a null outer list or for a group with no matching inner list.
		return child == null || groupPosition >= child.size() ? 0 : child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The header text is the group name followed by its child count in full-width brackets, so
		// a group with 12 parents reads name（12）.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.address_listview_item_header, null);
		}
		((TextView) convertView.findViewById(R.id.tv_header)).setText(group.get(groupPosition)
				+ "（" + getChildrenCount(groupPosition) + "）");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.address_listview_item, null);
		}
		MaillistContentInfo info = child.get(groupPosition).get(childPosition);
		String name = info.getName();
		// Every occurrence of "其他" is replaced by "家长", so a name ending in "其他" is shown ending
		// in "家长". A null name is passed on unchanged.
		if (name != null && name.contains("其他")) {
			name = name.replace("其他", "家长");
		}
		AddressAdapter.bindContact(mActivity, convertView, name, info.getPosition(),
				info.getHeadUrl(), info.getOpenFireName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for the ExpandableListView to deliver child click events.
		return true;
	}
}
