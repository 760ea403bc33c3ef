/*
 * Backs a department-to-user expandable list where users are checked one by one or a whole
 * department at once, reporting each change to a SelectPersonListener as comma-separated user ids.
 * State sits in selectMap for all checked ids, SelectStateList with one map per group index for
 * child boxes, and groupSelectStateMap keyed by department id for group boxes. Group boxes act in
 * getGroupView's click handler; child rows toggle through onChildItemClicked, and the two setters
 * sync marks without calling the listener. SelectStateList needs one entry per group, so new data
 * must come through refreshData.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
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
import com.prinerio.yjoa.interfaces.SelectPersonListener;
import com.prinerio.yjoa.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用ExpendableListView适配器
 */
public class OAExpendableAdapter extends BaseExpandableListAdapter {
    private static final String TAG = OAExpendableAdapter.class.getSimpleName();
    private Context mContext;
    private List<OAContactsMode> li_content;
    /**
     * One flag shared by all groups.
     */
    private Boolean isGroupClickCheck = false;
    private static int UPDATE_VIEW = 1;
    private Handler handler;
    /**
     * User id to true for each checked user across all groups; ids are removed, never set false,
     * so the key set is the selection. getSelectItems hands out this same map until refreshData
     * replaces it.
     */
    private Map<String, Boolean> selectMap = null;
    /**
     * Department id to whether its group box shows checked; a missing id shows unchecked.
     */
    private Map<String, Boolean> groupSelectStateMap = null;
    /**
     * Indexed by group position rather than department id, so a user listed in two departments has
     * a separate mark in each.
     */
    private List<Map<String, Boolean>> SelectStateList = null;
    private SelectPersonListener selectPersonListener;

    public OAExpendableAdapter(Context context, SelectPersonListener selectPersonListener, Handler handler, List<OAContactsMode> contentlist) {
        this.mContext = context;
        this.li_content = contentlist;
        this.handler = handler;
        this.selectPersonListener = selectPersonListener;
        selectMap = new HashMap<String, Boolean>();
        groupSelectStateMap = new HashMap<String, Boolean>();
        SelectStateList = new ArrayList<Map<String, Boolean>>();
        // One empty map per group, so getChildView and the click paths can index by groupPosition
        // directly.
        for (int i = 0; i < contentlist.size(); i++) {
            SelectStateList.add(new HashMap<String, Boolean>());
        }
    }

    @Override
    public int getGroupCount() {
        return li_content.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return li_content.get(groupPosition).getUsers().size();
    }

    @Override
    public OAContactsMode getGroup(int groupPosition) {
        return li_content.get(groupPosition);
    }

    @Override
    public User getChild(int groupPosition, int childPosition) {
        return li_content.get(groupPosition).getUsers().get(childPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder groupHolder = null;
        if (convertView == null) {
            groupHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oa_send_notification_expend_listview_group_layout, null);
            groupHolder.leftText = (TextView) convertView.findViewById(R.id.oa_send_notification_receiver_department_txt);
            groupHolder.rightCheckBox = (CheckBox) convertView.findViewById(R.id.oa_send_notification_receiver_department_check);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHolder) convertView.getTag();
        }
        groupHolder.leftText.setText(li_content.get(groupPosition).getDep_name());
        // The box follows groupSelectStateMap, not the children, so it only changes when the group
        // click, onChildItemClicked or a setter writes that map.
        groupHolder.rightCheckBox.setChecked(groupSelectStateMap.containsKey(getGroup(groupPosition).getDep_id()) ? groupSelectStateMap.get(getGroup(groupPosition).getDep_id()) : false);
        // The listener is set again on each bind and captures this box and groupPosition, so a
        // recycled view acts for the group it now shows.
        final CheckBox check = groupHolder.rightCheckBox;
        groupHolder.rightCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so this reads the new
                // state.
                boolean isChecked = check.isChecked();
                groupSelectStateMap.put(getGroup(groupPosition).getDep_id(), isChecked);
                StringBuffer ids = new StringBuffer();
                if (isChecked) {
                    for (int i = 0; i < li_content.get(groupPosition).getUsers().size(); i++) {
                        User in = getChild(groupPosition, i);
                        SelectStateList.get(groupPosition).put(in.getUser_id(), isChecked);
                        selectMap.put(in.getUser_id(), isChecked);
                        ids.append(in.getUser_id());
                        ids.append(",");
                    }
                    if (ids.length() > 0) {
                        // Trims the final comma: users a and b build "a,b," and report "a,b". An
                        // empty department builds no ids and makes no callback.
                        selectPersonListener.onPersonSelected(ids.toString().substring(0, ids.toString().lastIndexOf(",")), SelectPersonListener.PersonType.GROUPPERSONTYPE);
                    }
                } else {
                    // Unchecking a department clears the marks of all its users.
                    for (int i = 0; i < li_content.get(groupPosition).getUsers().size(); i++) {
                        User in = getChild(groupPosition, i);
                        SelectStateList.get(groupPosition).put(in.getUser_id(), isChecked);
                        selectMap.remove(in.getUser_id());
                        ids.append(in.getUser_id());
                        ids.append(",");
                    }
                    if (ids.length() > 0) {
                        selectPersonListener.onPersonUnSelected(ids.toString().substring(0, ids.toString().lastIndexOf(",")), SelectPersonListener.PersonType.GROUPPERSONTYPE);
                    }
                }

                isGroupClickCheck = true;
                // What this message leads to is up to the handler's owner; the adapter does not
                // redraw here.
                handler.sendEmptyMessage(UPDATE_VIEW);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder childHolder = null;
        if (convertView == null) {
            childHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oa_send_notification_select_pesrson_with_head_layout, null);
            childHolder.leftImage = (ImageView) convertView.findViewById(R.id.oa_send_notification_head_view);
            childHolder.leftText = (TextView) convertView.findViewById(R.id.oa_send_notification_receiver_department_txt);
            childHolder.phoneText = (TextView) convertView.findViewById(R.id.oa_send_notification_receiver_phone_txt);
            childHolder.rightCheckBox = (CheckBox) convertView.findViewById(R.id.oa_send_notification_receiver_department_check);
            childHolder.phoneText.setVisibility(View.GONE);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewHolder) convertView.getTag();
        }
        User info = getChild(groupPosition, childPosition);
        // Users without a picture get the default head set directly instead of going through the
        // loader.
        if (!TextUtils.isEmpty(info.getPicture())) {
            MyApplication.getInstance(mContext).ImageLoader(info.getPicture(), childHolder.leftImage, 90, R.drawable.oa_lable_head);
        } else {
            childHolder.leftImage.setImageResource(R.drawable.oa_lable_head);
        }
        childHolder.leftText.setText(info.getName());
        // The box only displays the mark in this group's map; changes arrive through
        // onChildItemClicked and the setters.
        childHolder.rightCheckBox.setClickable(false);
        childHolder.rightCheckBox.setChecked(SelectStateList.get(groupPosition).containsKey(info.getUser_id()) ? SelectStateList.get(groupPosition).get(info.getUser_id()) : false);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public Map<String, Boolean> getSelectItems() {
        return selectMap;
    }

    /**
     * Redraw step called after every selection change in this adapter.
     */
    public void updateView() {
        this.notifyDataSetInvalidated();
    }

    private class ViewHolder {
        private TextView leftText;
        private TextView phoneText;
        private ImageView leftImage;
        private CheckBox rightCheckBox;
    }

    public void setItemSelected(String usersId) {
        // For each id: marks it in selectMap and in every group's map, even groups that do not
        // list that user, then rechecks each group. A group box turns on only if every user in it
        // is marked; the first unmarked user turns it off and ends the scan. Example: department
        // with a and b, setItemSelected("a") leaves it off, a later setItemSelected("b") turns it
        // on. An empty department's box is never written.
        String[] userId = usersId.split(",");
        for (String id : userId) {
            selectMap.put(id, true);
            for (int i = 0; i < getGroupCount(); i++) {
                SelectStateList.get(i).put(id, true);
                boolean flag = false;
                for (int j = 0; j < li_content.get(i).getUsers().size(); j++) {
                    User in = getChild(i, j);
                    if (SelectStateList.get(i).containsKey(in.getUser_id()) && SelectStateList.get(i).get(in.getUser_id())) {
                        flag = true;
                    } else {
                        groupSelectStateMap.put(getGroup(i).getDep_id(), false);
                        flag = false;
                        isGroupClickCheck = false;
                        break;
                    }
                }
                if (flag) {
                    isGroupClickCheck = true;
                    groupSelectStateMap.put(getGroup(i).getDep_id(), true);
                }
            }
        }
        updateView();
    }

    public void setItemUnSelected(String usersId) {
        String[] userId = usersId.split(",");
        for (String id : userId) {
            selectMap.remove(id);
            for (int i = 0; i < getGroupCount(); i++) {
                // Only groups where the id is currently marked true change, and each such group
                // box is turned off since that group is no longer fully checked.
                if (SelectStateList.get(i).containsKey(id) && SelectStateList.get(i).get(id)) {
                    SelectStateList.get(i).put(id, false);
                    isGroupClickCheck = false;
                    groupSelectStateMap.put(getGroup(i).getDep_id(), false);
                }
            }
        }
        updateView();
    }

    public void onChildItemClicked(int groupPosition, String usersId) {
        // An absent or false mark means select: mark it, report it, then recompute this group's
        // box the same way setItemSelected does.
        if (!SelectStateList.get(groupPosition).containsKey(usersId) || !SelectStateList.get(groupPosition).get(usersId)) {
            SelectStateList.get(groupPosition).put(usersId, true);
            selectMap.put(usersId, true);
            selectPersonListener.onPersonSelected(usersId, SelectPersonListener.PersonType.GROUPPERSONTYPE);
            boolean flag = false;
            for (int j = 0; j < li_content.get(groupPosition).getUsers().size(); j++) {
                User in = getChild(groupPosition, j);
                if (SelectStateList.get(groupPosition).containsKey(in.getUser_id()) && SelectStateList.get(groupPosition).get(in.getUser_id())) {
                    flag = true;
                } else {
                    groupSelectStateMap.put(getGroup(groupPosition).getDep_id(), false);
                    flag = false;
                    isGroupClickCheck = false;
                    break;
                }
            }
            if (flag) {
                isGroupClickCheck = true;
                groupSelectStateMap.put(getGroup(groupPosition).getDep_id(), true);
            }
            updateView();
        } else {
            // Deselecting one user turns the group box off directly, with no scan.
            SelectStateList.get(groupPosition).put(usersId, false);
            selectMap.remove(usersId);
            isGroupClickCheck = false;
            groupSelectStateMap.put(getGroup(groupPosition).getDep_id(), false);
            selectPersonListener.onPersonUnSelected(usersId, SelectPersonListener.PersonType.GROUPPERSONTYPE);
            updateView();
        }
    }

    public void refreshData(List<OAContactsMode> mTemp) {
        this.li_content = mTemp;
        // New map objects replace the old ones and all marks are dropped, so a map obtained
        // earlier from getSelectItems no longer follows the adapter.
        selectMap = new HashMap<String, Boolean>();
        groupSelectStateMap = new HashMap<String, Boolean>();
        SelectStateList = new ArrayList<Map<String, Boolean>>();
        for (int i = 0; i < mTemp.size(); i++) {
            SelectStateList.add(new HashMap<String, Boolean>());
        }
        super.notifyDataSetChanged();
    }
}
