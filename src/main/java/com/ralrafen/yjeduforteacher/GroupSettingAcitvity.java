/*
 * Shows a group's name, a grid of its members read from the local database, and a switch that
 * mutes sound and vibration for chat notifications. The group id, name and UUID come from the
 * starting intent. The switch state is kept in shared preferences under the group UUID joined with
 * the current user id; initDate reads it and the listener writes it. onCreate runs initUi before
 * initDate, which fills those views, and attaches the listener only afterwards, so the first
 * setChecked neither writes the preference nor changes chat options.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.prinerio.studystarforteacher.adapter.GroupSetAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.CircleUsersInfo;
import com.prinerio.studystarforteacher.myview.UISwitchButton;
import com.prinerio.studystarforteacher.tool.Tool;

import java.util.ArrayList;

public class GroupSettingAcitvity extends BaseFragmentActivity {

	private GridView groupseting_gridview;

	private ArrayList<CircleUsersInfo> circleUsersInfos;
	private DataBaseTool dbTool;
	private String groupId;
	private GroupSetAdapter adapter;

	private UISwitchButton switch_button;
	private boolean ischeck;
	private String groupUUid;

	private EMChatOptions chatOptions;

	private TextView group_name;
	private String groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupsetting);
		dbTool = new DataBaseTool(mContext);
		chatOptions = EMChatManager.getInstance().getChatOptions();
		initUi();
		initDate();
		initListener();
	}

	private void initDate() {
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		groupUUid = getIntent().getStringExtra("groupUUid");
		// Without a group id the member list stays null and initAdapter shows nothing.
		if (groupId != null && !groupId.equals("")) {
			circleUsersInfos = (ArrayList<CircleUsersInfo>) dbTool
					.selectDataArray("xxy_gourps", new String[] { "circleId" },
							new String[] { groupId }, CircleUsersInfo.class);
		}
		// same key the switch listener writes to
		ischeck = Tool.getbooleanFromSharedPreferences(mContext, groupUUid
				+ MyApp.getInstance().currentUserId, false);
		switch_button.setChecked(ischeck);

		group_name.setText(groupName);

		initAdapter();

	}

	/**
	 * Only a non-empty list builds the adapter; it is created once, and later calls just notify
	 * it.
	 */
	private void initAdapter() {
		if (circleUsersInfos != null && circleUsersInfos.size() > 0) {
			if (adapter == null) {
				adapter = new GroupSetAdapter(mContext, circleUsersInfos);
				groupseting_gridview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		}

	}

	private void initUi() {

		groupseting_gridview = (GridView) findViewById(R.id.groupseting_gridview);
		switch_button = (UISwitchButton) findViewById(R.id.switch_button);
		group_name = (TextView) findViewById(R.id.group_name);
	}

	/**
	 * 设置gridView高度
	 */

	public void setGridViewHeight(GridView gridView) {
		// Assumes five columns: the row count is count/5 rounded up, and the first item of each
		// row is measured with no size limit. For 12 members, 12/5 = 2, plus 1 for the remainder
		// of 2, gives 3 rows, measuring items 0, 5 and 10; the height is their sum plus 100
		// pixels. The grid must have layout params and a BaseAdapter.
		BaseAdapter gViewAdapter = (BaseAdapter) gridView.getAdapter();
		if (gViewAdapter != null) {
			int totalHeight = 0;
			int lens = gViewAdapter.getCount() / 5;
			if (gViewAdapter.getCount() % 5 > 0) {
				lens += 1;
			}
			for (int i = 0; i < lens; i++) {
				View listItem = gViewAdapter.getView(i * 5, null, gridView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + 100;
			gridView.setLayoutParams(params);
		}
	}

	private void initListener() {
		switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means muted: true is stored and sound and vibration are turned off;
				// unchecked stores false and turns them back on.
				if (isChecked) {
					Tool.boolenToSharedPreferences(mContext, groupUUid
							+ MyApp.getInstance().currentUserId, true);
					chatOptions.setNotifyBySoundAndVibrate(false);
				} else {
					Tool.boolenToSharedPreferences(mContext, groupUUid
							+ MyApp.getInstance().currentUserId, false);
					chatOptions.setNotifyBySoundAndVibrate(true);
				}

			}
		});

	}

}
