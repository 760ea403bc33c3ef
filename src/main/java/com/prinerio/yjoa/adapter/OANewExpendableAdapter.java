/*
 * Backs a two-level picker in which each group is an OAContactsMode department and each child is a
 * User, with a checkbox on both kinds of row. Selection lives in three maps that the mutators keep
 * in step: groupSelectStateMap (department id to checked), SelectStateList (one user-id map per
 * group, indexed by group position) and selectMap (picked user ids). Each mutator edits these maps
 * and recomputes the department flag from its users. It then redraws, either through updateView or
 * through an UPDATE_VIEW message to the supplied Handler. Several mutators also post IS_SELECT_ALL
 * to say whether every department is checked, and getSelectItems reads the maps to report the
 * selection.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.entity.OAContactsMode;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.entity.UserInfo;
import com.prinerio.yjoa.interfaces.SelectPersonListener;
import com.prinerio.yjoa.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class OANewExpendableAdapter extends BaseExpandableListAdapter {

	private List<OAContactsMode> li_content;
	private Context mContext;
	private static final String TAG = OANewExpendableAdapter.class
			.getSimpleName();
	/**
	 * Whether the most recent department-level change left a department fully checked;
	 * onGroupItemClicked copies this value onto the department whose users it replaces.
	 */
	private Boolean isGroupClickCheck = false;
	/**
	 * These are Handler message codes: UPDATE_VIEW is posted after a department checkbox click,
	 * and IS_SELECT_ALL carries a Boolean obj saying whether all departments are checked.
	 */
	private static int UPDATE_VIEW = 1;
	private static int IS_SELECT_ALL = UPDATE_VIEW + 1;
	private ArrayList<User> listUser = new ArrayList<User>();
	// 选中的人员集合
	private Map<String, Boolean> selectMap = null;
	// 选中的组集合
	private Map<String, Boolean> groupSelectStateMap = null;
	// 选中的人员状态集合
	private List<Map<String, Boolean>> SelectStateList = null;
	private Handler handler;
	private SelectPersonListener selectPersonListener;
	private UserInfo userinfo;
	// /创建一个单线程的线程池
	private Executor executor = Executors.newSingleThreadExecutor();

	public OANewExpendableAdapter(Context mContext,
			SelectPersonListener selectPersonListener, Handler handler,
			List<OAContactsMode> li_content, UserInfo userinfo) {
		// SelectStateList gets one empty map per department so that its indices line up with
		// li_content positions; every lookup by group position relies on this, and refreshData
		// rebuilds it the same way.
		this.mContext = mContext;
		this.li_content = li_content;
		this.handler = handler;
		this.selectPersonListener = selectPersonListener;
		this.userinfo = userinfo;
		selectMap = new HashMap<String, Boolean>();
		groupSelectStateMap = new HashMap<String, Boolean>();
		SelectStateList = new ArrayList<Map<String, Boolean>>();
		for (int i = 0; i < li_content.size(); i++) {
			SelectStateList.add(new HashMap<String, Boolean>());
		}
	}

	@Override
	public int getGroupCount() {
		return this.li_content.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.li_content.get(groupPosition).getUsers().size();
	}

	@Override
	public OAContactsMode getGroup(int groupPosition) {
		return this.li_content.get(groupPosition);
	}

	@Override
	public User getChild(int groupPosition, int childPosition) {
		return this.li_content.get(groupPosition).getUsers().get(childPosition);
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

	/**
	 * 部门数据显示
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder groupHolder;

		if (convertView == null) {
			groupHolder = new ViewHolder();
			convertView = LayoutInflater
					.from(this.mContext)
					.inflate(
							R.layout.item_oa_send_notification_expend_listview_group_layout,
							null);
			groupHolder.leftText = (TextView) convertView
					.findViewById(R.id.oa_send_notification_receiver_department_txt);
			groupHolder.rightCheckBox = (CheckBox) convertView
					.findViewById(R.id.oa_send_notification_receiver_department_check);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ViewHolder) convertView.getTag();
		}
		groupHolder.leftText
				.setText(this.li_content.get(groupPosition).getDep_name());
		// A department missing from groupSelectStateMap shows as unchecked; the containsKey test
		// avoids unboxing the null that get would return.
		groupHolder.rightCheckBox
				.setChecked(groupSelectStateMap.containsKey(getGroup(
						groupPosition).getDep_id()) ? groupSelectStateMap
						.get(getGroup(groupPosition).getDep_id()) : false);

		final CheckBox check = groupHolder.rightCheckBox;
		// The listener is reattached on every bind because a recycled row view can belong to a
		// different groupPosition; the old captured position would toggle the wrong department.
		groupHolder.rightCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This runs after the tap has already toggled the box, so it reads the new state.
				boolean isChecked = check.isChecked();
				// / 将此部门中所有的人员都设为此部门的选中状态
				groupSelectStateMap.put(
						getGroup(groupPosition).getDep_id(), isChecked);
				User in;
				// 将选中的用户id拼接到ids中
				StringBuffer ids = new StringBuffer();
				// 是否是选中此部门中的所有人员
				if (isChecked) {
					for (int i = 0; i < li_content.get(groupPosition)
							.getUsers().size(); i++) {
						in = getChild(groupPosition, i);
						SelectStateList.get(groupPosition).put(
								in.getUser_id(), isChecked);
						selectMap.put(in.getUser_id(), isChecked);
						// 存入选中的用户的ids-STR
						ids.append(in.getUser_id());
						ids.append(",");
					}
					// // 未选中此部门中所有的人员
				} else {
					// Unchecking a department clears the marks of all its users.
					for (int i = 0; i < li_content.get(groupPosition)
							.getUsers().size(); i++) {
						in = getChild(groupPosition, i);
						SelectStateList.get(groupPosition).put(
								in.getUser_id(), isChecked);
						selectMap.remove(in.getUser_id());// 移除此用户的选中状态
						// 存入此部门中所有的用户ids-STR
						ids.append(in.getUser_id());
						ids.append(",");
					}
				}
				// Records that a whole department was just set, for later use by
				// onGroupItemClicked.
				isGroupClickCheck = true;
				handler.sendEmptyMessage(UPDATE_VIEW);
				// Reports over the Handler whether every department is now checked.
				checkIsSelectAll();

			}
		});

		return convertView;
	}

	/**
	 * 人员数据显示
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder childHolder;
		if (convertView == null) {
			childHolder = new ViewHolder();
			convertView = LayoutInflater
					.from(this.mContext)
					.inflate(
							R.layout.item_oa_send_notification_select_pesrson_with_head_layout,
							null);
			childHolder.leftImage = (ImageView) convertView
					.findViewById(R.id.oa_send_notification_head_view);
			childHolder.leftText = (TextView) convertView
					.findViewById(R.id.oa_send_notification_receiver_department_txt);
			childHolder.phoneText = (TextView) convertView
					.findViewById(R.id.oa_send_notification_receiver_phone_txt);
			childHolder.rightCheckBox = (CheckBox) convertView
					.findViewById(R.id.oa_send_notification_receiver_department_check);
			childHolder.phoneText.setVisibility(View.GONE);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewHolder) convertView.getTag();
		}
		User info = getChild(groupPosition, childPosition);
		MyApplication.getInstance(mContext).ImageLoader(info.getPicture(),
				childHolder.leftImage, 90, R.drawable.oa_lable_head);
		childHolder.leftText.setText(info.getName());
		// The child box is never toggled directly; its state comes only from SelectStateList.
		childHolder.rightCheckBox.setClickable(false);
		// The state is looked up in this group's own map, so a user listed under two departments
		// can show a different state in each.
		childHolder.rightCheckBox.setChecked(
				SelectStateList.get(groupPosition).containsKey(
						info.getUser_id()) ? SelectStateList
						.get(groupPosition).get(info.getUser_id()) : false);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 获取所有选中的用户和部门。返回的键："0"：全部选中，值为选中的人员集合；
	 * "1"：只有整组选中的部门，值为部门选中状态集合；"2"：有单独选中的人员，值为选中的人员集合
	 */
	public Map<String, Map<String, Boolean>> getSelectItems(
			boolean is_select_all) {
		// Returns a one-entry map whose value is the adapter's own map, not a copy. Example:
		// department A is fully checked and user u2 is ticked alone in B. A is skipped, u2 is
		// found in B, type becomes false and the result is {"2": selectMap}. With nothing ticked
		// outside A, the result is {"1": groupSelectStateMap}.
		Map<String, Map<String, Boolean>> list = new HashMap<String, Map<String, Boolean>>();
		if (!is_select_all) {
			// 检查未整组选中的部门中是否有单独选中的人员
			User in;
			boolean type = true;
			for (int j = 0; j < getGroupCount(); j++) {
				// Fully checked departments are already covered by their group flag, so only the
				// other departments are scanned for individually ticked users.
				if (groupSelectStateMap.containsKey(getGroup(j).getDep_id())) {					
					if (groupSelectStateMap.get(getGroup(j).getDep_id())==true) {
						continue;
					}
				}
				for (int i = 0; i < li_content.get(j).getUsers().size(); i++) {
					in = getChild(j, i);
					if (!SelectStateList.get(j).containsKey(in.getUser_id())) {
						continue;
					}
					if (SelectStateList.get(j).get(in.getUser_id()) == true) {
						type = false;
						break;
					}
				}
				if (!type) {
					break;
				}
			}
			if (type) {
				list.put("1", groupSelectStateMap);
			} else {
				list.put("2", selectMap);
			}

		} else {
			list.put("0", selectMap);
		}
		return list;
	}

	public void updateView() {
		this.notifyDataSetInvalidated();
	}

	private class ViewHolder {
		private ImageView leftImage;
		private TextView leftText;
		private TextView phoneText;
		private CheckBox rightCheckBox;
	}

	/**
	 * 设置某一个用户为选中状态
	 * 
	 * @param ids
	 */
	public void setItemSelected(String ids) {
		// For each id, the user is first marked in every group's map. Then each department's flag
		// is recomputed: it becomes true only if all of its users are true. An empty department
		// leaves type false and is not written. isGroupClickCheck ends up matching the last
		// department examined.
		String[] idss = ids.split(",");
		for (String id : idss) {
			selectMap.put(id, true);
			for (int j = 0; j < getGroupCount(); j++) {
				// This also adds the id to groups that don't list that user; the scan below reads
				// only the ids of each group's own users.
				SelectStateList.get(j).put(id, true);
				User in;
				boolean type = false;
				for (int i = 0; i < li_content.get(j).getUsers().size(); i++) {
					in = getChild(j, i);
					if (!SelectStateList.get(j).containsKey(in.getUser_id())
							|| SelectStateList.get(j).get(in.getUser_id()) == false) {
						type = false;
						groupSelectStateMap.put(getGroup(j).getDep_id(),
								type);
						isGroupClickCheck = false;
						break;
					}
					type = true;
				}
				if (type) {
					isGroupClickCheck = true;
					groupSelectStateMap.put(getGroup(j).getDep_id(), true);
				}
			}
		}

		updateView();
	}

	/**
	 * 设置某个部门为选中状态
	 * 
	 * @param ids
	 */
	public void setGroupSelected(String ids) {
		// Each department id is flagged true even if no group has that id. A matching group also
		// gets all its users marked in SelectStateList and selectMap, and the break means only the
		// first group with that id is filled.
		String[] idss = ids.split(",");
		for (int i = 0; i < idss.length; i++) {
			groupSelectStateMap.put(idss[i], true);
			for (int j = 0; j < getGroupCount(); j++) {
				if (!idss[i].equals(getGroup(j).getDep_id())) {
					continue;
				}
				User in;
				for (int userIndex = 0; userIndex < li_content.get(j).getUsers()
						.size(); userIndex++) {
					in = getChild(j, userIndex);
					SelectStateList.get(j).put(in.getUser_id(), true);
					selectMap.put(in.getUser_id(), true);
				}
				break;
			}

		}
		// This is set after the loop even when no id matched a department.
		isGroupClickCheck = true;
		updateView();
	}

	/**
	 * 未选中 某一个用户
	 * 
	 * @param ids
	 */
	public void setItemUnSelected(String ids) {
		// A user is cleared only in groups whose map holds that user as true. The department flag
		// drops to false only if groupHasUser confirms the group lists the user, since
		// setItemSelected adds keys to every group.
		String[] idss = ids.split(",");
		for (String id : idss) {
			selectMap.remove(id);
			for (int j = 0; j < getGroupCount(); j++) {
				if (SelectStateList.get(j).containsKey(id)) {
					if (SelectStateList.get(j).get(id) == true) {
						SelectStateList.get(j).put(id, false);
						if (groupHasUser(j, id)) {
							isGroupClickCheck = false;
							groupSelectStateMap
									.put(getGroup(j).getDep_id(), false);
						}
					}
				}
			}
		}
		updateView();
	}

	/**
	 * 用新的人员列表替换某一组的人员，并按当前状态设置该组的选中状态
	 * 
	 * @param groupID
	 * @param listuser
	 */
	public void onGroupItemClicked(int groupID, ArrayList<User> listuser) {
		// The department's user list is replaced in place, so li_content itself changes. The flag
		// is copied from isGroupClickCheck once for each added user; if listuser is empty, neither
		// the flag nor the select-all check is updated.
		li_content.get(groupID).getUsers().clear();
		for (User user : listuser) {
			li_content.get(groupID).getUsers().add(user);
			if (isGroupClickCheck) {
				groupSelectStateMap.put(getGroup(groupID).getDep_id(), true);
			} else {
				groupSelectStateMap.put(getGroup(groupID).getDep_id(), false);
			}
			checkIsSelectAll();
		}

		updateView();
	}

	/**
	 * 设置一个用户为选中或取消选中状态
	 * 
	 * @param groupID
	 */
	public void onChildItemClicked(int groupID, String UserID) {
		// /若不是已选中的状态，改为已选中
		if (!SelectStateList.get(groupID).containsKey(UserID)
				|| SelectStateList.get(groupID).get(UserID) == false) {
			// A missing or false entry becomes true, and then the department is rescanned. One
			// unselected user sets its flag to false; only if every user is true does the flag
			// become true.
			SelectStateList.get(groupID).put(UserID, true);
			selectMap.put(UserID, true);
			User in;
			boolean type = false;
			for (int i = 0; i < li_content.get(groupID).getUsers().size(); i++) {
				in = getChild(groupID, i);
				if (!SelectStateList.get(groupID).containsKey(in.getUser_id())
						|| SelectStateList.get(groupID).get(in.getUser_id()) == false) {
					type = false;
					groupSelectStateMap.put(getGroup(groupID).getDep_id(),
							type);
					isGroupClickCheck = false;
					break;
				}
				type = true;
			}
			if (type) {
				isGroupClickCheck = true;
				groupSelectStateMap.put(getGroup(groupID).getDep_id(), true);
			}
			checkIsSelectAll();
			updateView();
			// //若是已选中的状态，改为未选中状态
		} else {
			// Unselecting one user always unchecks the department, without a rescan.
			SelectStateList.get(groupID).put(UserID, false);
			selectMap.remove(UserID);
			isGroupClickCheck = false;
			groupSelectStateMap.put(getGroup(groupID).getDep_id(), false);
			updateView();
			checkIsSelectAll();
		}

	}

	/**
	 * 刷新数据
	 * 
	 * @param li_content
	 */
	public void refreshData(List<OAContactsMode> li_content) {
		// All selection state is discarded, and SelectStateList is rebuilt to the new group count
		// that the position-indexed lookups need.
		this.li_content = li_content;
		selectMap = new HashMap<String, Boolean>();
		groupSelectStateMap = new HashMap<String, Boolean>();
		SelectStateList = new ArrayList<Map<String, Boolean>>();
		for (int i = 0; i < li_content.size(); i++) {
			SelectStateList.add(new HashMap<String, Boolean>());
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 所以人都选为已选状态
	 */
	public void selectAllPersonAngroup() {
		User in;
		// Marks every department and user true in all three maps; no IS_SELECT_ALL message is
		// posted here.
		for (int j = 0; j < getGroupCount(); j++) {

			groupSelectStateMap.put(getGroup(j).getDep_id(), true);
			for (int i = 0; i < li_content.get(j).getUsers().size(); i++) {
				in = getChild(j, i);
				SelectStateList.get(j).put(in.getUser_id(), true);
				selectMap.put(in.getUser_id(), true);
			}
		}
		updateView();
	}

	/**
	 * 所以人都选为未选状态
	 */
	public void unSelectAllPersonAngroup() {
		User in;
		// Sets every department and user to false; unlike the single-user paths, selectMap entries
		// are stored as false rather than removed.
		for (int j = 0; j < getGroupCount(); j++) {

			groupSelectStateMap.put(getGroup(j).getDep_id(), false);

			for (int i = 0; i < li_content.get(j).getUsers().size(); i++) {
				in = getChild(j, i);
				SelectStateList.get(j).put(in.getUser_id(), false);
				selectMap.put(in.getUser_id(), false);
			}

		}
		updateView();
	}

	/**
	 * Does a linear search of the group's current users by user id.
	 */
	private boolean groupHasUser(int groupPosition, String id) {
		for (int i = 0; i < getChildrenCount(groupPosition); i++) {
			if (id.equals(getChild(groupPosition, i).getUser_id())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否全部选中
	 */
	private void checkIsSelectAll() {
		// With no departments the loop never runs and false is sent. Otherwise the result is true
		// only if every department id maps to true, and it is sent as the message obj.
		boolean isSelctAll = false;
		for (int j = 0; j < getGroupCount(); j++) {

			if (!groupSelectStateMap.containsKey(getGroup(j).getDep_id())
					|| groupSelectStateMap.get(getGroup(j).getDep_id()) == false) {
				isSelctAll = false;
				break;
			}
			isSelctAll = true;
		}
		handler.sendMessage(handler.obtainMessage(IS_SELECT_ALL, isSelctAll));
	}
}
