/*
 * Runs the teacher home screen: a grid of feature tiles with an unread-message badge, a spinner of
 * the teacher's classes, and the screens each tile opens for the selected class. If the hosting
 * activity's intent carries no "info" user object, it logs in again with stored credentials and
 * copies the result into MyApp fields before loading classes. Loading classes sets
 * MyApp.currentTeam, which the tile handler requires, then starts a class-circle badge check and
 * two syncs that pull messages into local tables, resuming from the newest post time stored for
 * each message type. A broadcast receiver, registered from attach to detach, refreshes the badge
 * or the head photo.
 */
package com.prinerio.studystarforteacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.testin.agent.TestinAgent;
import com.prinerio.studystarforteacher.adapter.MainMenuItemAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.method.GetMenuData;
import com.prinerio.studystarforteacher.model.LastReceiverTime;
import com.prinerio.studystarforteacher.model.MenuItemInfo;
import com.prinerio.studystarforteacher.model.NotificationTableInfo;
import com.prinerio.studystarforteacher.model.SendCommentTableInfo;
import com.prinerio.studystarforteacher.model.SendHomewordTableInfo;
import com.prinerio.studystarforteacher.model.SendNotificationTableInfo;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.model.UserInfo;
import com.prinerio.studystarforteacher.service.MyService;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.LogUtil;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.ClassRingActivity;
import com.ralrafen.yjeduforteacher.CourseTableActivity;
import com.ralrafen.yjeduforteacher.InteractionCommentActivity;
import com.ralrafen.yjeduforteacher.InteractionExamActivity;
import com.ralrafen.yjeduforteacher.InteractionHomewordActivity;
import com.ralrafen.yjeduforteacher.InteractionNotificationActivity;
import com.ralrafen.yjeduforteacher.InteractionWeiKeActivity;
import com.ralrafen.yjeduforteacher.MainContactFragmentActivity;
import com.ralrafen.yjeduforteacher.MainFragmentActivity;
import com.ralrafen.yjeduforteacher.NewMyInfoActivity;
import com.ralrafen.yjeduforteacher.PaperActivityNew;
import com.ralrafen.yjeduforteacher.R;
import com.ralrafen.yjeduforteacher.TeacherStatisticsActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMainFragment extends BaseFragment {
	
	private TextView tv_title,tv_class;
	private ProgressBar pb_loading;
	public RelativeLayout errorItem;
	public TextView errorText;

	private Spinner spinner;
	
	private GridView gv_menuItem;
	private List<MenuItemInfo> li_menu;
	private ImageView img_userHead;
	private UserInfo info;
	private MainMenuItemAdapter adapter;
	/**
	 * Request code for most feature screens; a RESULT_OK reply may carry "onlyUpdateFrame" or a
	 * new class "position".
	 */
	private static final int REQUEST_CODE = 11;
	/**
	 * Request code for the class circle screen; any return with it clears the circle badge.
	 */
	private static final int CIRCLE_MESSAGE = 13;
	
	/**
	 * Request code whose RESULT_OK reply reloads the head photo.
	 */
	private static final int MY_REQUEST_CODE = 12;
	
	private int notReadCount = 0;
	/**
	 * Created lazily by the two sync methods; their success callbacks and the save-time helpers
	 * use this same instance.
	 */
	private DataBaseTool dbTool;
	// 新消息广播接收者
	private NewMessageBroadcastReceiver msgReceiver;
	
	private FrameLayout frame_my;
	/**
	 * Backing list of the class spinner; before classes load it holds a single placeholder entry.
	 */
	private List<String> li_classContent;
	
	/**
	 * Class relationships from the server, index-aligned with li_classContent, so a spinner
	 * position or a returned "position" extra indexes straight into it.
	 */
	private List<TeamTeacherRelationships> li_ship;
	
	private int calssSelectPosition;
	
	private ArrayAdapter<String> myClassAdapter;
	
	private MainFragmentActivity.OnPushCountListener onPushCountListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// the container.
		final View myView = inflater.inflate(R.layout.activity_new_main, null);
		
		initUi(myView);
		// The tile grid is built here, before any login or class data, so tiles show at once;
		// clicks stay inert until MyApp.currentTeam is set.
		loadData(true);
		info = (UserInfo) getActivity().getIntent().getSerializableExtra("info");
		
		// A missing user object means the screen was reached without a fresh login, so the stored
		// account is used to log in again.
		if(info == null)//aty传过来空值说明是从其他地方跳过来的
		{
			pb_loading.setVisibility(View.VISIBLE);
			tv_title.setText("请稍后...");
			//缺乏登录信息---调用登录
			TestinAgent.init(mContext, "YOUR_TESTIN_APP_KEY", "androidMarket");
			// Does its work asynchronously; the title and progress bar set above stay until its
			// callback replaces them.
			reLogin();
		}
		else
		{
			setUserHead();
			// Relies on MyApp.currentUserId and currentOpenFireUserName already holding values, as
			// reLogin is skipped on this path.
			loadClassData();
		}
		return myView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Receives the chat library's new-message action plus the local head-photo update action
		// handled in NewMessageBroadcastReceiver.
		intentFilter.setPriority(3);
		intentFilter.addAction("com.prinerio.studyStarForTeacher.updateHeadPhoto");
		activity.registerReceiver(msgReceiver, intentFilter);
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		// Uses getActivity(), which is still attached at this point because super.onDetach runs
		// afterwards.
		getActivity().unregisterReceiver(msgReceiver);
		super.onDetach();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the "my" frame is wired to this listener, so other views never reach it.
			if(v.getId() == R.id.frame_my)
			{
				Tool.startOtherActivity(mContext, NewMyInfoActivity.class);
			}	
		}
	};

	private void initUi(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		errorItem = (RelativeLayout) view.findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		img_userHead = (ImageView) view.findViewById(R.id.img_userHead);
		frame_my = (FrameLayout) view.findViewById(R.id.frame_my);
		frame_my.setOnClickListener(clickListener);
		
		spinner = (Spinner) view.findViewById(R.id.spinner);
		// Starts with one placeholder entry; loadClassData later swaps in a new adapter over the
		// real class names.
		spinner.setPrompt("请选择班级");
		tv_class = (TextView) view.findViewById(R.id.tv_class);
		li_classContent = new ArrayList<String>();
		li_classContent.add("选择班级");
		
		myClassAdapter = new ArrayAdapter<String>(mContext, R.layout.item_sp_class_name, R.id.tv_myClassName, li_classContent);
		spinner.setAdapter(myClassAdapter);
		
		
		gv_menuItem = (GridView) view.findViewById(R.id.gv_menuItem);
		// A color of 0 is fully transparent in ARGB, so tapping a tile shows no selector
		// highlight.
		gv_menuItem.setSelector(new ColorDrawable(0));
		
		gv_menuItem.setOnItemClickListener(itemListener);
		initHeadInfo(view);
	}
	
	AdapterView.OnItemClickListener itemListener= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores taps until a class is chosen, since most targets receive the class list and
			// act on the current team.
			if(MyApp.getInstance().currentTeam != null)
			{
				// Defaults to code 0, so with an empty or missing menu list any tap opens the
				// notification screen.
				int menuitem = 0;
				if(li_menu != null && li_menu.size() > 0)
				{
					// Dispatch is by the item's menu code, not by grid position, so reordering
					// tiles in GetMenuData keeps each tile's target.
					menuitem = li_menu.get(position).getMenuitem();
				}
				// Codes without a case, for example 10, do nothing; codes 3 and 7 start screens
				// without expecting a result.
				switch (menuitem) {
					case 0:
						Intent intent = new Intent(mContext,
								InteractionNotificationActivity.class);
						// The whole class list goes as a Serializable extra; the target may reply
						// with a "position" handled in onActivityResult.
						intent.putExtra("classInfo", (Serializable) li_ship);
						startActivityForResult(intent, REQUEST_CODE);
						
						break;
					case 1:
						Intent intent2 = new Intent(mContext,
								CourseTableActivity.class);
						intent2.putExtra("classInfo", (Serializable) li_ship);
						startActivityForResult(intent2, REQUEST_CODE);
						break;
					case 2:
						Intent intent3 = new Intent(mContext,
								InteractionHomewordActivity.class);
						intent3.putExtra("classInfo", (Serializable) li_ship);
						startActivityForResult(intent3, REQUEST_CODE);
						break;
					case 3:
						Tool.startOtherActivity(mContext, PaperActivityNew.class);
						break;
					case 4:
						Intent intent7 = new Intent(mContext,
								MainContactFragmentActivity.class);
						intent7.putExtra("classInfo", (Serializable) li_ship);
						startActivityForResult(intent7, REQUEST_CODE);
						break;
					case 6:
						Intent intent4 = new Intent(mContext,
								InteractionWeiKeActivity.class);
						intent4.putExtra("classInfo", (Serializable) li_ship);
						startActivityForResult(intent4, REQUEST_CODE);
						break;
					case 7:
						Tool.startOtherActivity(mContext, TeacherStatisticsActivity.class);
						break;
					case 5:
						Intent intent5 = new Intent(mContext,
								InteractionCommentActivity.class);
						intent5.putExtra("classInfo", (Serializable) li_ship);
						startActivityForResult(intent5, REQUEST_CODE);
						
						break;
					case 8:
						Intent intent6 = new Intent(mContext,
								ClassRingActivity.class);
						// Started with CIRCLE_MESSAGE and no class list, so on return
						// onActivityResult clears the circle badge whatever the result code.
						startActivityForResult(intent6, CIRCLE_MESSAGE);
						break;
					case 9:
						startActivityForResult(new Intent(mContext, InteractionExamActivity.class), REQUEST_CODE);
						break;
					}
			}
		}
	};
	
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Restyles the chosen row's text view white on the top-bar color, so the spinner face
			// matches the header.
			TextView textView = (TextView) view.findViewById(R.id.tv_myClassName);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setBackgroundColor(getResources().getColor(R.color.top_layout_color));
			calssSelectPosition = position;
			// Spinner positions match li_ship indexes because loadClassData builds li_classContent
			// from li_ship in the same order.
			TeamTeacherRelationships ship = li_ship.get(position);
			MyApp.getInstance().currentTeam= ship;
			// The teacher position string passes through MyTextUtils.getReplaceString before other
			// screens read it.
			MyApp.getInstance().currentPosition = MyTextUtils.getReplaceString(ship.getTeacherPosition());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	public void initHeadInfo(View view) {
		img_userHead = (ImageView) view.findViewById(R.id.img_userHead);
	}
	/**
	 * Rebuilds both the menu list and a new adapter each time, so badge values set earlier by
	 * updateView last only until the next reload.
	 */
	public void loadData(boolean isNeedAnimation) {
		// The unread count passed in is the chat total minus the fixed push conversation, from
		// getUnreadMsgCountTotal.
		li_menu = GetMenuData.getMenuItem(getUnreadMsgCountTotal());
		adapter = new MainMenuItemAdapter(mContext, li_menu,isNeedAnimation);
		gv_menuItem.setAdapter(adapter);
	}
	
	/**
	 * 获取未读消息数
	 */
	public synchronized int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		try {
			unreadMsgCountTotal = EMChatManager.getInstance()
					.getUnreadMsgsCount();
			// Subtracts the push conversation's unread count; for example 5 unread in total with 2
			// in that conversation gives 3.
			int mark = unreadMsgCountTotal - pushNotificationCount();
			// A negative difference keeps the raw total instead of going below zero.
			if (mark >= 0) {
				unreadMsgCountTotal = mark;
			}
		} catch (Exception e) {
		}

		return unreadMsgCountTotal;
	}
	
	private int pushNotificationCount() {
		int count = 0;
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// Takes the unread count of the first non-empty conversation with the fixed user name and
		// stops; with no match the count is 0.
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0) {
				if (conversation.getUserName().equals("xzx")) {
					count = conversation.getUnreadMsgCount();
					break;
				}
			}
		}

		return count;
	}
	
	/**
	 * 老师登录
	 */
	private void reLogin() {
		// Credentials come from shared preferences; empty values are still sent, and the server's
		// reply decides the outcome.
		String account = Tool.getStringFromSharedPreferences(mContext,
				"accounts");
		String password = Tool.getStringFromSharedPreferences(mContext,
				"password");

		AjaxParams params = new AjaxParams();
		params.put("username", account);// 用户名称
		params.put("password", password);// 用户密码
		// Device model and OS release are sent together, joined by a space.
		params.put("clientVersion", Build.MODEL + " " + Build.VERSION.RELEASE);
		params.put("clientOs", "Android");
		params.put("appVersion", Tool.getClientVersionName(mContext));
		params.put("userType", "1");
		// 签名
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.LOGIN, params, new AjaxCallBack<String>() {

			// 开始连接
			@Override
			public void onLoading(long count, long current) {
				pb_loading.setVisibility(View.VISIBLE);
			}

			// 整个过程出现异常时调用
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t instanceof java.net.SocketTimeoutException) 
				{
					showToast("连接超时!");	
				}
				else
				{
					System.out.println(t.toString());
				}
				// Every failure, timeout or otherwise, leaves this screen for the login screen.
				jumpToLoginActivity();
			}

			// 连接成功时调用,返回数据
			@Override
			public void onSuccess(String result) {
				pb_loading.setVisibility(View.GONE);
				// An empty reply only hides the progress bar and leaves the title as set before
				// the request.
				if (!TextUtils.isEmpty(result)) {
					info = ResolveJsonHelper.getModel(result,
							UserInfo.class);
					if (info == null) {
						jumpToLoginActivity();
					} else {
						// Status 0 means success; the order matters because setUserHead and
						// loadClassData read the MyApp fields that afterLoginSuccess fills.
						if (info.getStatus() == 0) {
							afterLoginSuccess();
							setUserHead();
							loadClassData();
							tv_title.setText(getString(R.string.interaction_title));
						} else {
							jumpToLoginActivity();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 登录成功---进行数据保存操作
	 */
	private void afterLoginSuccess()
	{
		// Starts MyService only when isWorked reports it is not already running.
		if(!isWorked())
		{
			Intent i = new Intent(mContext,MyService.class);
			mContext.startService(i);
		}		
		TestinAgent.setUserInfo(info.getWebUserId());
		MyApp.getInstance().currentOpenFireUserName = info.getOpenFireName();
		MyApp.getInstance().currentHeadUrl = info.getHeadUrl();
		MyApp.getInstance().currentUserId = info.getWebUserId();
		MyApp.getInstance().currentSchoolId = info.getOwnerId();
		MyApp.getInstance().currentUserName = info.getName();
		MyApp.getInstance().currentUserPhone = info.getTelephone();
		MyApp.getInstance().currentSchoolName = info.getSchoolName();
		MyApp.getInstance().currentSchoolYear = info.getSchoolYear();
		MyApp.getInstance().currentSchoolTermCode = info.getSchoolTermCode();
		if(info.getRoleList() != null)
		{
			// The role is picked by a stored index defaulting to 0; with 3 roles, stored 2 takes
			// the third role's code, while stored 3 leaves currentcode unchanged.
			int number = Tool.getIntegerFromSharedPreferences(mContext, "currentcode", 0);
			if(number < info.getRoleList().size())
			{
				MyApp.getInstance().currentcode = info.getRoleList().get(number).getCode();
			}
		}
	}
	
	
	/**
	 * 加载班级数据
	 */
	private void loadClassData() {
		// Without a user id no request is sent and the spinner keeps its placeholder.
		if (!TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {
			AjaxParams params = new AjaxParams();
			// The team list is requested by the chat user name, not by the user id checked above.
			params.put("userName",MyApp.getInstance().currentOpenFireUserName);
			// 签名
			WechatCallbackApi.getSignature(params);
			FinalHttp fh = new FinalHttp();
			fh.post(ConstantsUrl.TEAM_LIST, params, new AjaxCallBack<String>() {

				// 开始连接
				@Override
				public void onLoading(long count, long current) {
				}

				// 整个过程出现异常时调用
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Non-timeout failures are silent here, and the progress bar is left as it
					// was.
					super.onFailure(t, errorNo, strMsg);
					if (t instanceof java.net.SocketTimeoutException) 
					{
						showToast("连接超时!");							
					}
				}

				// 连接成功时调用,返回数据
				@Override
				public void onSuccess(String result) {
					LogUtil.logd("result-->班级数据"+ result);
					pb_loading.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(result)) {
						li_ship = ResolveJsonHelper.getModelArray(result,
								TeamTeacherRelationships.class);
						// A reply that does not parse into a list leaves the screen unchanged with
						// no message.
						if (li_ship != null) {
							if (li_ship.size() > 0) {
								// The first class becomes current by default, which also enables
								// tile clicks.
								MyApp.getInstance().currentTeam = li_ship
										.get(0);
								MyApp.getInstance().currentPosition = MyTextUtils.getReplaceString(li_ship.get(0).getTeacherPosition());
								li_classContent.clear();
								for (TeamTeacherRelationships ship: li_ship) {
									li_classContent.add(ship.getTeamName());
								}
								
								// A new adapter is attached, not a notify on the old one, because
								// li_classContent was cleared and refilled in place.
								myClassAdapter = new ArrayAdapter<String>(mContext, 
										R.layout.item_sp_class_name, R.id.tv_myClassName, li_classContent);
								spinner.setAdapter(myClassAdapter);
								spinner.setVisibility(View.VISIBLE);
								// The selection listener is attached after the adapter, so the
								// spinner's first selection event also passes through
								// selectListener and sets the same first class.
								spinner.setOnItemSelectedListener(selectListener);
								// With a single class the spinner is swapped for a plain label
								// showing that class name.
								if(li_ship.size() == 1)
								{
									spinner.setVisibility(View.GONE);
									tv_class.setVisibility(View.VISIBLE);
									tv_class.setText(li_ship.get(0).getTeamName());
								}
								//检查班级圈新消息提醒
								checkNewCircleMessage();
								//同步通知数据
								synchronizedNotification();
								synchronizedReceiverNotification();
							}
							else 
							{
								if(li_ship.size() == 0)
								{
									// An empty class list makes the hosting activity hide its
									// view, and none of the follow-up requests run.
									MainFragmentActivity.goneView();
								}
								
							}
						}
					} else {
						// Reached only for an empty reply, not for one that fails to parse.
						showToast("加载班级数据失败");
					}
				}
			});
		}
	}
	
	/**
	 * 检查班级圈新消息
	 */
	private void checkNewCircleMessage()
	{
		AjaxParams params = new AjaxParams();
		// Sends an empty team id when no class is current.
		params.put("teamId",MyApp.getInstance().currentTeam == null ? "" : MyApp.getInstance().currentTeam.getTeamId());
		// The cut-off time comes from shared preferences under "lastPostTime".
		String lastPostTime = Tool.getStringFromSharedPreferences(mContext,"lastPostTime");
		params.put("postTime",lastPostTime);
		// 签名
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.CHECKNEWCIRCLEMESSAGE, params, new AjaxCallBack<String>() {

			// 开始连接
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			// 整个过程出现异常时调用
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			// 连接成功时调用,返回数据
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Any non-empty reply other than "0" turns the circle badge on; the badge shows 1,
				// not the number returned.
				if(!TextUtils.isEmpty(result) && !"0".equals(result))
				{
					updateView(1);
				}
			}
		});
	}
	
	/**
	 * Sets the badge on the first menu item whose icon is the class circle drawable and asks the
	 * adapter to update without animation; nothing happens before the adapter exists.
	 */
	protected void updateView(int count) {
		if (adapter != null && !li_menu.isEmpty()) {
			int size = li_menu.size();
			for (int i = 0; i < size; i++) {
				MenuItemInfo menuItemInfo = li_menu.get(i);
				if (menuItemInfo != null && menuItemInfo.getResourcesId() == R.drawable.banjiquan) {
					menuItemInfo.setPushCount(count);
					adapter.isNeedAnimationOrUpdate(false,true);
					return;
				}
			}
		}
	}
	
	/**
	 * 讲自己的班级显示在顶部
	 * @param li_ship
	 * @return
	 */
	private List<TeamTeacherRelationships> sortClassList(List<TeamTeacherRelationships> li_ship)
	{
		if(li_ship != null)
		{
			List<TeamTeacherRelationships> li_myShip =  new ArrayList<TeamTeacherRelationships>();
			for (TeamTeacherRelationships ship : li_ship) {
				// An entry counts as the teacher's own class when its position text contains the
				// fixed marker string.
				if(ship.getTeacherPosition().contains("班主任"))
				{
					li_myShip.add(ship);
				}
			}
			
			li_ship.removeAll(li_myShip);
			//对集合进行排序
			Collections.sort(li_ship,new Comparator<TeamTeacherRelationships>() {
				@Override
				public int compare(TeamTeacherRelationships lhs,
						TeamTeacherRelationships rhs) {
					return lhs.getTeamId().compareTo(rhs.getTeamId());
				}
			  });
			li_myShip.addAll(li_ship);
			return li_myShip;
		}
		else {
			return null;
		}
	}

	/**
	 * 同步通知数据
	 */
	private void synchronizedNotification()
	{
		//判断当前账号是否有效
		if (!TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {
			String lastNotificationTime = "",lastHomeWorkTime = "",lastCommentTime = "";
			//查询三种消息的最后传递时间
			if(dbTool == null)
			{
				dbTool = new DataBaseTool(mContext);
			}
			// Reads every stored last-receive row for this user; types 10, 4 and 6 give the
			// notification, homework and comment cut-offs, and a later row of the same type
			// overwrites an earlier one.
			List<LastReceiverTime> li_receiverTime = dbTool.selectDataArray("xxy_last_receiver_time",	new String[]{"objectid"},	new String[]{MyApp.getInstance().currentUserId},	LastReceiverTime.class);
			if(li_receiverTime != null && li_receiverTime.size() > 0)
			{
				for(LastReceiverTime receiverTime: li_receiverTime)
				{
					if(receiverTime.getMessageType().equals("10"))
					{
						lastNotificationTime = receiverTime.getReceiverTime();
					}
					else if(receiverTime.getMessageType().equals("4"))
					{
						lastHomeWorkTime = receiverTime.getReceiverTime();
					}
					else if(receiverTime.getMessageType().equals("6"))
					{
						lastCommentTime = receiverTime.getReceiverTime();
					}
				}
			}
			
			try {
				// Each found time is moved one second forward before sending, so the request
				// starts just past the newest stored record; a missing type stays empty.
				SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if(!TextUtils.isEmpty(lastNotificationTime))
				{
					Date date1=formatBuilder.parse(lastNotificationTime);  
					int sec=date1.getSeconds();  
					// Date rolls seconds past 59 into the next minute, so 10:15:59 becomes
					// 10:16:00.
					date1.setSeconds(sec+1); 
					lastNotificationTime=formatBuilder.format(date1);  
				}
				if(!TextUtils.isEmpty(lastHomeWorkTime))
				{
					Date date1=formatBuilder.parse(lastHomeWorkTime);  
					int sec=date1.getSeconds();  
					date1.setSeconds(sec+1); 
					lastHomeWorkTime = formatBuilder.format(date1);  
				}
				if(!TextUtils.isEmpty(lastCommentTime))
				{
					Date date1=formatBuilder.parse(lastCommentTime);  
					int sec=date1.getSeconds();  
					date1.setSeconds(sec+1);  
					lastCommentTime = formatBuilder.format(date1);  
				}
			} catch (Exception e1) {
			}  
			
			String s=MyApp.getInstance().currentTeam == null ? "" : MyApp.getInstance().currentTeam.getTeamId();
			AjaxParams params = new AjaxParams();
			params.put("objectId", MyApp.getInstance().currentUserId);
			params.put("notification", lastNotificationTime);
			params.put("homework", lastHomeWorkTime == null ? "" : lastHomeWorkTime);
			params.put("comment", lastCommentTime == null ? "" : lastCommentTime);
			params.put("teamId", s);

			// 签名
			WechatCallbackApi.getSignature(params);
			FinalHttp fh = new FinalHttp();
			fh.post(ConstantsUrl.SYNCHRONIZED_SEND_NOTIFICATION, params,
					new AjaxCallBack<String>() {

						// 开始连接
						@Override
						public void onLoading(long count, long current) {

						}

						// 整个过程出现异常时调用
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (t instanceof java.net.SocketTimeoutException) {
								showToast("连接超时!");								
							}
							else
							{
								System.out.println(t.toString());
							}
						}

						// 连接成功时调用,返回数据
						@Override
						public void onSuccess(String result) {
							if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject ob = new JSONObject(result);
									// getString throws if a key is missing; rows already inserted
									// stay, but no cut-off times are saved for this reply.
									List<SendNotificationTableInfo> li_nocation = ResolveJsonHelper.getModelArray(ob.getString("notification"), SendNotificationTableInfo.class);
									if(li_nocation != null)
									{
										for(SendNotificationTableInfo info:li_nocation)
										{
											 // Each record is inserted as is; rows that arrive
											 // again are inserted again.
											 dbTool.InsertObject("xxy_send_messages", info);
										}
									}
									
									List<SendHomewordTableInfo> li_homeWork = ResolveJsonHelper.getModelArray(ob.getString("homework"), SendHomewordTableInfo.class);
									if(li_homeWork != null)
									{
										for(SendHomewordTableInfo info:li_homeWork)
										{
											 dbTool.InsertObject("xxy_send_homeword", info);
										}
									}
									
									List<SendCommentTableInfo> li_remarks = ResolveJsonHelper.getModelArray(ob.getString("comment"), SendCommentTableInfo.class);
									if(li_remarks != null)
									{
										for(SendCommentTableInfo info:li_remarks)
										{
											 dbTool.InsertObject("xxy_send_comment", info);
										}
									}
									
									//获取接收消息的最后时间
									saveLastRecevierTime(li_nocation,li_homeWork,li_remarks);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}
	
	/**
	 * 同步接收通知数据
	 */
	private void synchronizedReceiverNotification()
	{
		//判断当前账号是否有效
		if (!TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {
			String lastNotificationTime = "";
			//查询接收通知的最后传递时间
			if(dbTool == null)
			{
				dbTool = new DataBaseTool(mContext);
			}
			// Only rows of type 3 matter here; the last one found wins.
			List<LastReceiverTime> li_receiverTime = dbTool.selectDataArray("xxy_last_receiver_time",	new String[]{"objectid"},	new String[]{MyApp.getInstance().currentUserId},	LastReceiverTime.class);
			if(li_receiverTime != null && li_receiverTime.size() > 0)
			{
				for(LastReceiverTime receiverTime: li_receiverTime)
				{
					if(receiverTime.getMessageType().equals("3"))
					{
						lastNotificationTime = receiverTime.getReceiverTime();
					}
				}
			}
			
			try {
				SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if(!TextUtils.isEmpty(lastNotificationTime))
				{
					Date date1=formatBuilder.parse(lastNotificationTime);  
					int sec=date1.getSeconds();  
					date1.setSeconds(sec+1); 
					lastNotificationTime=formatBuilder.format(date1);  
				}
			} catch (Exception e1) {
			}  
			
			AjaxParams params = new AjaxParams();
			params.put("objectId", MyApp.getInstance().currentUserId);
			params.put("schoolId", MyApp.getInstance().currentSchoolId);
			// An empty time is sent when no received notifications are stored yet.
			params.put("notification", lastNotificationTime == null ? "" : lastNotificationTime);
			

			// 签名
			WechatCallbackApi.getSignature(params);
			FinalHttp fh = new FinalHttp();
			fh.post(ConstantsUrl.SYNCHRONIZED_RECEIVER_NOTIFICATION, params,
					new AjaxCallBack<String>() {

						// 开始连接
						@Override
						public void onLoading(long count, long current) {

						}

						// 整个过程出现异常时调用
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (t instanceof java.net.SocketTimeoutException) {
								showToast("连接超时!");								
							}
							else
							{
								System.out.println(t.toString());
							}
						}

						// 连接成功时调用,返回数据
						@Override
						public void onSuccess(String result) {
							if (!TextUtils.isEmpty(result)) {
								List<NotificationTableInfo> li_nocation = ResolveJsonHelper.getModelArray(result, NotificationTableInfo.class);
								// An empty list stores nothing and leaves the saved cut-off as it
								// was.
								if(li_nocation != null && li_nocation.size() > 0)
								{
									for(int i = 0;i < li_nocation.size();i++)
									{
										 dbTool.InsertObject("xxy_messages", li_nocation.get(i));
									}
									//获取接收消息的最后时间
									saveLastRecevierNotificationTime(li_nocation);
								}
							}
						}
					});
		}
	}
	
	/**
	 * 保存接收通知最后时间
	 * @param li_nocation
	 */
	private void saveLastRecevierNotificationTime(List<NotificationTableInfo> li_nocation)
	{
		if(li_nocation != null)
		{
			if(li_nocation.size() > 0)
			{
				// Sorts newest first by parsed post time, so index 0 holds the latest
				// notification.
				Collections.sort(li_nocation,new Comparator<NotificationTableInfo>() {
	
					@Override
					public int compare(NotificationTableInfo lhs,
							NotificationTableInfo rhs) {
						long time = postTimeOf(lhs.getPostTime());
						long time2 = postTimeOf(rhs.getPostTime());
						if (time > time2) {
							return -1;
						}
						if (time == time2) {
							return 0;
						}
	
						return 1;
					}
				});
				
				// Deletes before inserting so at most one type-3 row per user exists in the table.
				dbTool.deleteData("xxy_last_receiver_time",   					
						new String[] {"objectid","messageType"},  				
						new String[] {MyApp.getInstance().currentUserId,"3"});
				LastReceiverTime nocationTime = new LastReceiverTime();
				nocationTime.setObjectid(MyApp.getInstance().currentUserId);
				nocationTime.setMessageType("3");
				nocationTime.setReceiverTime(li_nocation.get(0).getPostTime());
				dbTool.InsertObject("xxy_last_receiver_time", nocationTime);
			}
		}
	}
	
	private static long postTimeOf(String postTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(postTime).getTime();
		} catch (Exception e) {
			System.out.println(e.toString());
			// An unparseable time counts as the oldest possible, so newest-first sorts push it to
			// the end and it is not chosen as a cut-off while any valid time exists.
			return Long.MIN_VALUE;
		}
	}
	
	/**
	 * 保存接收消息的最后时间
	 * @param li_nocation
	 * @param li_homeWork
	 * @param li_remarks
	 */
	private void saveLastRecevierTime(List<SendNotificationTableInfo> li_nocation,List<SendHomewordTableInfo> li_homeWork,List<SendCommentTableInfo> li_remarks)
	{
		// Any failure in a block skips the remaining types, and the exception is swallowed.
		try {
			if(li_nocation != null && li_nocation.size() > 0)
			{
				
				Collections.sort(li_nocation,new Comparator<SendNotificationTableInfo>() {

					@Override
					public int compare(SendNotificationTableInfo lhs,
							SendNotificationTableInfo rhs) {
						// Arguments are swapped to sort descending, so index 0 holds the newest
						// post time.
						return Long.compare(postTimeOf(rhs.getPostTime()), postTimeOf(lhs.getPostTime()));
					}
				});
				
				// Replaces the single type-10 row for this user with the newest notification time.
				dbTool.deleteData("xxy_last_receiver_time",   					
						new String[] {"objectid","messageType"},  				
						new String[] {MyApp.getInstance().currentUserId,"10"});
				LastReceiverTime nocationTime = new LastReceiverTime();
				nocationTime.setObjectid(MyApp.getInstance().currentUserId);
				nocationTime.setMessageType("10");
				nocationTime.setReceiverTime(li_nocation.get(0).getPostTime());
				dbTool.InsertObject("xxy_last_receiver_time", nocationTime);
			}
			
			if(li_homeWork != null && li_homeWork.size() > 0)
			{
				Collections.sort(li_homeWork,new Comparator<SendHomewordTableInfo>() {

					@Override
					public int compare(SendHomewordTableInfo lhs,
							SendHomewordTableInfo rhs) {
						return Long.compare(postTimeOf(rhs.getPostTime()), postTimeOf(lhs.getPostTime()));
					}
				});
				
				// Same replace step for type 4, the homework cut-off.
				dbTool.deleteData("xxy_last_receiver_time",   					
						new String[] {"objectid","messageType"},  				
						new String[] {MyApp.getInstance().currentUserId,"4"});
				LastReceiverTime homeWorkTime = new LastReceiverTime();
				homeWorkTime.setObjectid(MyApp.getInstance().currentUserId);
				homeWorkTime.setMessageType("4");
				homeWorkTime.setReceiverTime(li_homeWork.get(0).getPostTime());
				dbTool.InsertObject("xxy_last_receiver_time", homeWorkTime);
			}
			
			if(li_remarks != null && li_remarks.size() > 0)
			{
				Collections.sort(li_remarks,new Comparator<SendCommentTableInfo>() {

					@Override
					public int compare(SendCommentTableInfo lhs,
							SendCommentTableInfo rhs) {
						return Long.compare(postTimeOf(rhs.getPostTime()), postTimeOf(lhs.getPostTime()));
					}
				});
				
				// Same replace step for type 6, the comment cut-off.
				dbTool.deleteData("xxy_last_receiver_time",   					
						new String[] {"objectid","messageType"},  				
						new String[] {MyApp.getInstance().currentUserId,"6"});
				LastReceiverTime remarksTime = new LastReceiverTime();
				remarksTime.setObjectid(MyApp.getInstance().currentUserId);
				remarksTime.setMessageType("6");
				remarksTime.setReceiverTime(li_remarks.get(0).getPostTime());
				dbTool.InsertObject("xxy_last_receiver_time", remarksTime);
			}
		} catch (Exception e) {
		}
	}

	// 当activity 跳转到另一个activity 并调用setResult的时候，第一个activity onActivityResult中
	// 可以得到requestCode， resultCode。
	// resultCode的值如果为Activity.RESULT_OK 说明是操作成功了。如果activity要区分不同的操作，可以通过
	// requestCode来区分
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				// A reply carrying onlyUpdateFrame true only rebuilds the tiles without animation;
				// otherwise the returned "position", default 0, becomes the current class.
				boolean onlyUpdateFrame =data.getBooleanExtra("onlyUpdateFrame", false);
				if (onlyUpdateFrame) {
					loadData(false);
				}
				else
				{
					int position = data.getIntExtra("position", 0);
					// Selecting the spinner row also fires selectListener, which sets the same
					// team and position as the next lines.
					spinner.setSelection(position);
					TeamTeacherRelationships ship = li_ship.get(position);
					MyApp.getInstance().currentTeam=ship;
					MyApp.getInstance().currentPosition = MyTextUtils.getReplaceString(ship.getTeacherPosition());
					
				}
				
			} else if (requestCode == MY_REQUEST_CODE) {
				setUserHead();
			}
		}
		
		// Checked outside the RESULT_OK test, so leaving the class circle in any way clears its
		// badge.
		if(requestCode == CIRCLE_MESSAGE)
		{
			updateView(0);
		}

		super.onActivityResult(requestCode, resultCode, data);

	}
	
	public void setUserHead()
	{
		// Loads the head photo from MyApp.currentHeadUrl with a default image; 90 is passed
		// unchanged to MyApp's image loader.
		MyApp.getInstance()
		.ImageLoader(MyApp.getInstance().currentHeadUrl,
				img_userHead, 90,
				R.drawable.default_head);
	}
	
	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The head-photo action reloads the image only when a URL is known; every other action
			// is a new chat message.
			if (intent.getAction().equals("com.prinerio.studyStarForTeacher.updateHeadPhoto")) {
				if(!TextUtils.isEmpty(MyApp.getInstance().currentHeadUrl))
				{
					MyApp.getInstance()
					.ImageLoader(MyApp.getInstance().currentHeadUrl,
							img_userHead, 90,
							R.drawable.default_head);
				}				
			} else {
				// Rebuilds the tiles without animation so the unread badge shows the new chat
				// count.
				loadData(false);
			}
			
		}
	}
	
	/**
	 * 将数据传递给activity解析
	 * @param onPushCountListener
	 */
	public void setOnPushCountListener(MainFragmentActivity.OnPushCountListener onPushCountListener)
	{
		// Only stored here; this fragment's shown code never calls the listener.
		this.onPushCountListener = onPushCountListener;
	}

}
