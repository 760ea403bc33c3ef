/*
 * Shows the office tab: a grid of menu items from GetMenuData, the user's head image, and an entry
 * to the personal centre. loadData rebuilds the menu list, creates or updates the adapter, then
 * reports the sum of the items' push counts to the listener. A receiver registered in onAttach
 * reloads the menu on new chat messages and refreshes the head image when the head photo is
 * updated; onHiddenChanged also reloads whenever the tab is shown again. Tapping a cell maps its
 * menu item code to an activity.
 */
package com.prinerio.studystarforteacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.prinerio.studystarforteacher.adapter.WorkMenuItemAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.method.GetMenuData;
import com.prinerio.studystarforteacher.model.MenuItemInfo;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.yjoa.ui.MeetingFramgentActivity;
import com.prinerio.yjoa.ui.OANotificationFragmentActivity;
import com.prinerio.yjoa.ui.OAScheduleActivity;
import com.ralrafen.yjeduforteacher.MainContactFragmentActivity;
import com.ralrafen.yjeduforteacher.MainFragmentActivity;
import com.ralrafen.yjeduforteacher.NewMyInfoActivity;
import com.ralrafen.yjeduforteacher.PayCostControlActivity;
import com.ralrafen.yjeduforteacher.PrincipaStatisticsActivity;
import com.ralrafen.yjeduforteacher.PrincipalAddressBookActivity;
import com.ralrafen.yjeduforteacher.R;
import com.ralrafen.yjeduforteacher.ScheduleActivity;

import java.util.List;

/**
 * 工作（办公）标签：办公菜单九宫格
 */
public class WorkFragment extends BaseFragment {

	/**
	 * Compared with MyApp's currentcode to decide between the principal's address book and the
	 * ordinary contact screen.
	 */
	private static final String SCHOOL_MASTER = "SCHOOL_MASTER";

	public RelativeLayout errorItem;
	public TextView errorText;

	private ImageView img_userHead;
	private GridView gv_menuItem;
	private List<MenuItemInfo> li_menu;
	private WorkMenuItemAdapter adapter;
	private NewMessageBroadcastReceiver msgReceiver;

	private MainFragmentActivity.OnPushCountListener onPushCountListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_work, container, false);
		errorItem = (RelativeLayout) view.findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		img_userHead = (ImageView) view.findViewById(R.id.img_userHead);
		FrameLayout frame_my = (FrameLayout) view.findViewById(R.id.frame_my);
		frame_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tool.startOtherActivity(mContext, NewMyInfoActivity.class);
			}
		});
		gv_menuItem = (GridView) view.findViewById(R.id.gv_menuItem);
		// A ColorDrawable of 0 is fully transparent, so a tapped cell shows no selector highlight.
		gv_menuItem.setSelector(new ColorDrawable(0));
		gv_menuItem.setOnItemClickListener(itemListener);
		// The view can be created again for the same fragment. Clearing the adapter makes loadData
		// build a new one for the new GridView instead of updating the one bound to the old grid.
		adapter = null;
		// Only this first load animates the cells; every later reload passes false.
		loadData(true);
		setUserHead();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 3 ranks this receiver among the receivers of the same ordered broadcast, and
		// higher values are delivered first.
		intentFilter.setPriority(3);
		// The same receiver also takes this app-defined action, and onReceive tells the two
		// actions apart by the action string.
		intentFilter.addAction("com.prinerio.studyStarForTeacher.updateHeadPhoto");
		activity.registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	public void onDetach() {
		// Pairs with the registration in onAttach; without it the host activity would keep the
		// receiver after the fragment is gone.
		getActivity().unregisterReceiver(msgReceiver);
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// gv_menuItem is null until onCreateView has run, so a visibility change that comes before
		// the view exists loads nothing.
		if (!hidden && gv_menuItem != null) {
			loadData(false);
		}
	}

	/**
	 * 加载办公菜单，并把未读数合计交给标签
	 */
	public void loadData(boolean isNeedAnimation) {
		// li_menu is replaced on every load, and itemListener reads it by position, so the grid
		// and the list must come from the same call.
		li_menu = GetMenuData.getWorkMenuItem();
		if (adapter == null) {
			adapter = new WorkMenuItemAdapter(mContext, li_menu, isNeedAnimation);
			gv_menuItem.setAdapter(adapter);
		} else {
			adapter.update(li_menu, isNeedAnimation);
		}
		// For example, three items with push counts 2, 0 and 5 report 7. When no listener is set,
		// the sum is not computed.
		if (onPushCountListener != null) {
			int count = 0;
			for (MenuItemInfo info : li_menu) {
				count += info.getPushCount();
			}
			onPushCountListener.onPushCount(count);
		}
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A menu item code outside 0 to 6 leaves intent null, so the tap starts nothing.
			Intent intent = null;
			switch (li_menu.get(position).getMenuitem()) {
			case 0:// 通知
				intent = new Intent(mContext, OANotificationFragmentActivity.class);
				break;
			case 1:// 会议
				intent = new Intent(mContext, MeetingFramgentActivity.class);
				break;
			case 2:// 日程
				intent = new Intent(mContext, OAScheduleActivity.class);
				break;
			case 3:// 通讯录
				if (SCHOOL_MASTER.equals(MyApp.getInstance().currentcode)) {
					intent = new Intent(mContext, PrincipalAddressBookActivity.class);
				} else {
					intent = new Intent(mContext, MainContactFragmentActivity.class);
					intent.putExtra("isWork", true);
				}
				break;
			case 4:// 统计
				intent = new Intent(mContext, PrincipaStatisticsActivity.class);
				break;
			case 5:// 智能消费卡
				intent = new Intent(mContext, PayCostControlActivity.class);
				break;
			case 6:// 日程表
				intent = new Intent(mContext, ScheduleActivity.class);
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	public void setUserHead() {
		// The image view is null before onCreateView, so a head-photo broadcast that arrives
		// earlier does nothing.
		if (img_userHead != null) {
			MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl,
					img_userHead, 90, R.drawable.default_head);
		}
	}

	public void setOnPushCountListener(MainFragmentActivity.OnPushCountListener onPushCountListener) {
		this.onPushCountListener = onPushCountListener;
	}

	/**
	 * 新消息（含智能消费卡推送）刷新菜单角标，头像更新时刷新头像
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action, namely the chat new-message broadcast, reloads the menu without
			// animation, and only once the grid exists.
			if ("com.prinerio.studyStarForTeacher.updateHeadPhoto".equals(intent.getAction())) {
				setUserHead();
			} else if (gv_menuItem != null) {
				loadData(false);
			}
		}
	}
}
