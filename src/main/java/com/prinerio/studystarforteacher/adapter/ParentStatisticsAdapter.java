/*
 * Builds a two-level list. Each group row is a ParentStatisticsList with its grade name and three
 * counts, and its children are the TeamListInfo rows at the same index in child. Both levels are
 * bound through setCounts, so the group and child layouts must both contain tv_name, tv_total,
 * tv_activate and tv_deactivation. Rows are for display only.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.ParentStatisticsList;
import com.prinerio.studystarforteacher.model.TeamListInfo;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 家长开通统计：年级为组（总数/已开通/未开通），组下为各班级
 */
public class ParentStatisticsAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<ParentStatisticsList> group;
	/**
	 * Indexed in step with group: child.get(i) holds the classes of grade group.get(i).
	 */
	private List<List<TeamListInfo>> child;

	public ParentStatisticsAdapter(Context mContext, List<ParentStatisticsList> group,
			List<List<TeamListInfo>> child) {
		this.mContext = mContext;
		this.group = group;
		this.child = child;
	}

	@Override
	public int getGroupCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a null outer list, for a grade with no matching inner list, or for a null
		// inner list. With three grades but only two inner lists, grade index 2 shows no children.
		return child == null || groupPosition >= child.size() || child.get(groupPosition) == null ? 0
				: child.get(groupPosition).size();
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
		// Child ids repeat across groups, which is allowed because hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parenstatics_item_top, null);
		}
		ParentStatisticsList info = group.get(groupPosition);
		setCounts(convertView, MyTextUtils.getString(info.getGradeName()), info.getStudentMemberCount(),
				info.getStudentActivateMemberCount(), info.getStudentDeactivationMemberCount());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parenstatics_item_below, null);
		}
		TeamListInfo info = child.get(groupPosition).get(childPosition);
		setCounts(convertView, MyTextUtils.getString(info.getTeamName()), info.getStudentMemberCount(),
				info.getStudentActivateMemberCount(), info.getStudentDeactivationMemberCount());
		return convertView;
	}

	/**
	 * The counts arrive as strings and pass through MyTextUtils.getString before a label is put in
	 * front, so the total appears as "总数:" followed by its value.
	 */
	private void setCounts(View view, String name, String total, String activate, String deactivation) {
		((TextView) view.findViewById(R.id.tv_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_total)).setText("总数:" + MyTextUtils.getString(total));
		((TextView) view.findViewById(R.id.tv_activate)).setText("已开通:" + MyTextUtils.getString(activate));
		((TextView) view.findViewById(R.id.tv_deactivation)).setText("未开通:" + MyTextUtils.getString(deactivation));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable, so tapping a child does not reach a child click listener.
		return false;
	}
}
