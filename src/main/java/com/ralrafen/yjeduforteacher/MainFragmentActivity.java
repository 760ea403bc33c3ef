/*
 * Hosts the main tabbed screen and its chat-session handling. It fetches a menu description for
 * the current school from the server, falling back to a built-in JSON menu, and uses it to build
 * the bottom tabs. Each tab change runs one fragment transaction that hides every page fragment
 * and then adds or shows the chosen one. It registers chat broadcast receivers and a connection
 * listener once the tabs exist, and shows blocking dialogs that log the user out when the account
 * is removed or signed in elsewhere. On start it also compares a stored version row with the
 * installed version code and can download and launch a newer installer.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.fragment.ChatFragment;
import com.prinerio.studystarforteacher.fragment.ExchangeFragment;
import com.prinerio.studystarforteacher.fragment.MyInfoFragment;
import com.prinerio.studystarforteacher.fragment.NewMainFragment;
import com.prinerio.studystarforteacher.fragment.WorkFragment;
import com.prinerio.studystarforteacher.model.MenuModleFromNet;
import com.prinerio.studystarforteacher.model.MenuModleMain;
import com.prinerio.studystarforteacher.model.UpdateFirmware;
import com.prinerio.studystarforteacher.myview.DummyTabContent;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.LogUtil;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class MainFragmentActivity extends BaseFragmentActivity {
	/**
	 * Static, together with tabHost, so that the static goneView() can reach them; both stay null
	 * until findTabView() runs.
	 */
	private static RelativeLayout tabHome;
	private RelativeLayout tabShare,tabChat ,tabInfo;
	private TabWidget tabWidget;
	private static TabHost tabHost;

	private NewMainFragment mainFragment;
	private WorkFragment workFragment;
	private ExchangeFragment exchangeFragment;
	private MyInfoFragment infoFragment;
	private ChatFragment chatFragment;
	/**
	 * The transaction opened by tabChangeListener; the isTab* helpers add to it and depend on it
	 * being open, so they are only meant to run inside that listener.
	 */
	private FragmentTransaction ft;
	
	private TextView tvTab2, tvTab3,tvTab5 ,tvTab6;// 底部标签TopTitile
	private TextView tv_pushCount2, tv_pushCount3,tv_pushCount5 ,tv_pushCount6;// 底部标签数量显示
	/**
	 * Tab codes: 0 before any tab is chosen, 1 home, 2 work, 3 info, 4 chat; the listener uses the
	 * previous value to gray out the old title.
	 */
	private int CURRENT_TAB = 0;// 当前是第几个标签显示
	
	private NewMessageBroadcastReceiver msgReceiver;
	//帐号在别处登录
	public boolean isConflict = false;
	//帐号被移除
	private boolean isCurrentAccountRemoved = false;
	private AlertDialog.Builder conflictBuilder;
	private AlertDialog.Builder accountRemovedBuilder;
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;
	private AlertDialog conflictDialog;
	private AlertDialog accountRemovedDialog;
	private MyConnectionListener connectionListener;
	
	/**
	 * Time of the last back press; starting at 0, the first press always falls outside the 3000 ms
	 * window.
	 */
	private long firstTime;
	
	/**
	 * Parsed menu from the server or the built-in JSON; initTab() reads it to decide which tabs
	 * exist.
	 */
	private MenuModleFromNet menuModleFromNet;
	private static final String SCHOOL_MASTER = "SCHOOL_MASTER";
	
	/**
	 * 下载安装包进度
	 */
	public ProgressDialog proDialog = null;
	
	private DataBaseTool dbTool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, since requesting a window feature
		// after the content is set throws.
		super.onCreate(savedInstanceState);
		
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		// The menu request is asynchronous, so tabs are built later in its callback, not here.
		checkVersion();

		// 从网络获取菜单
		getMenuDataFromNetwork();
		// A state saved by onSaveInstanceState while removed or in conflict sends the user
		// straight back to login instead of rebuilding the screen.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed", false)) {
			// 帐号已被移除，返回登录页
			MyApp.getInstance().logout(null);
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			// No logout here because showConflictDialog() already logged out before isConflict was
			// set.
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		
		MobclickAgent.updateOnlineConfig(this);
		
		// The show flags keep a dialog from opening twice if it is already up.
		if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}
		
		try {
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
			
		}
		
		
	}
	
	/**
	 * 使用内置的菜单数据
	 */
	private void getMenuData(){
		//内置的默认菜单
		String result = "{\"menus\":[{\"menuCode\":\"office\",\"orderNum\":\"1\",\"sons\":[{\"menuCode\":\"0\",\"orderNum\":\"1\",\"sons\":[]},{\"menuCode\":\"2\",\"orderNum\":\"2\",\"sons\":[]},{\"menuCode\":\"4\",\"orderNum\":\"3\",\"sons\":[]},{\"menuCode\":\"5\",\"orderNum\":\"4\",\"sons\":[]}]},{\"menuCode\":\"home\",\"orderNum\":\"2\",\"sons\":[{\"menuCode\":\"0\",\"orderNum\":\"1\",\"sons\":[]},{\"menuCode\":\"1\",\"orderNum\":\"2\",\"sons\":[]},{\"menuCode\":\"2\",\"orderNum\":\"3\",\"sons\":[]},{\"menuCode\":\"5\",\"orderNum\":\"4\",\"sons\":[]},{\"menuCode\":\"7\",\"orderNum\":\"5\",\"sons\":[]},{\"menuCode\":\"8\",\"orderNum\":\"6\",\"sons\":[{\"menuCode\":\"test\",\"orderNum\":\"1\",\"sons\":[]}]}]},{\"menuCode\":\"exchange\",\"orderNum\":\"3\",\"sons\":[]}]}";
		// The built-in JSON has three top-level codes, office, home and exchange, which initTab()
		// turns into the work, home and chat tabs in that order.
		if (!TextUtils.isEmpty(result)) {
			try {
				menuModleFromNet = ResolveJsonHelper.getModel(result, MenuModleFromNet.class);
				if(menuModleFromNet != null && menuModleFromNet.getMenus()!=null && menuModleFromNet.getMenus().size() > 0){
					// The accepted JSON is stored under "menu_data_for_all" so it can be read back
					// elsewhere; only a menu with at least one entry is stored or used.
					Tool.InsertStringToSharedPreferences(mContext, "menu_data_for_all", result);
					initMenu();
				}
			} catch (Exception e) {
				 showToast("获取数据失败，请稍后重试");
				e.printStackTrace();
			}
		}
	}
	
	private void getMenuDataFromNetwork() {
		// The school id comes from shared preferences; the request is sent with whatever value is
		// stored there.
		String schoolId = Tool.getStringFromSharedPreferences(mContext, "currentChildSchoolId");
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("schoolId", schoolId);
		ajaxParams.put("appCode", "yaojianxing_jiaoshi");
		// The params are passed to getSignature before posting, so any fields it adds go out with
		// the request.
		WechatCallbackApi.getSignature(ajaxParams);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GETMENUSBYSCHOOLANDAPP, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtil.getLogger().d("网络菜单onFailure:\n"+strMsg);
				dismissMyProDialog();
				// Only a socket timeout gets its own toast; every failure falls back to the
				// built-in menu so the tabs are still built.
				if(t instanceof java.net.SocketTimeoutException){
					showToast("连接超时!");
				}
				
				getMenuData();

			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// The progress dialog is shown on loading progress, not in onStart, and dismissed
				// in both success and failure.
				showMyProDialog();

			}

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LogUtil.getLogger().d("网络菜单onSuccess:\n"+result);
				dismissMyProDialog();
				try {
					// An empty reply or one with no menus falls back to the built-in menu; a parse
					// exception only shows a toast, and no tabs are built in that case.
					if(TextUtils.isEmpty(result)){//返回为空时使用内置菜单
						getMenuData();
					}else{
						menuModleFromNet = ResolveJsonHelper.getModel(result, MenuModleFromNet.class);
						if(menuModleFromNet != null && menuModleFromNet.getMenus()!=null && menuModleFromNet.getMenus().size() > 0){
							Tool.InsertStringToSharedPreferences(mContext, "menu_data_for_all", result);
							initMenu();
						}else{
							getMenuData();
						}
					}
				} catch (Exception e) {
					 showToast("获取数据失败，请稍后重试");
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * 初始化菜单
	 * */
	protected void initMenu(){
		// The indicator views must be inflated before initTab() passes them to the tab specs.
		findTabView();
		tabHost.setup();
		// The listener is set before any tab is added, so adding the first tab, which makes it
		// current, already runs the listener and creates that tab's fragment.
		tabHost.setOnTabChangedListener(tabChangeListener);
		initTab();
		
		if (tabHost.getChildCount() > 0) {
			tabHost.setCurrentTab(0);
		} 
		
		// Receivers and the connection listener are registered only after a menu has been
		// accepted.
		registerReceiver();
		
	}

	/**
	 * 根据菜单数据添加底部标签
	 */
	public void initTab() {
		if (menuModleFromNet == null || menuModleFromNet.getMenus() == null) {
			return;
		}
		for (MenuModleMain menu : menuModleFromNet.getMenus()) {
			if (menu != null) {
				if (menu.getMenuCode().equals("office")) {//tab中的工作
					TabHost.TabSpec tSpecShare = tabHost.newTabSpec("work");
					tSpecShare.setIndicator(tabShare);
					// The page content is a dummy view; the real page is a fragment swapped into
					// realtabcontent by the listener.
					tSpecShare.setContent(new DummyTabContent(getBaseContext()));
					tabHost.addTab(tSpecShare);
				}else if (menu.getMenuCode().equals("home")) {//tab中的首页，校长不显示
					// A user whose current code is SCHOOL_MASTER gets no home tab, so the work or
					// chat tab becomes index 0.
					if (!MyApp.getInstance().currentcode.equals(SCHOOL_MASTER)) {
						TabHost.TabSpec tSpecHome = tabHost.newTabSpec("home");
						tSpecHome.setIndicator(tabHome);
						tSpecHome.setContent(new DummyTabContent(getBaseContext()));
						tabHost.addTab(tSpecHome);
					}
				}else if (menu.getMenuCode().equals("exchange")) {//tab中的消息
					TabHost.TabSpec tSpecChat = tabHost.newTabSpec("chat");
					tSpecChat.setIndicator(tabChat);
					tSpecChat.setContent(new DummyTabContent(getBaseContext()));
					tabHost.addTab(tSpecChat);
				}
			}
		}
	}

	public void findTabView(){
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		
		/* <item 首页 */
		tabHome = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_main_item, tabWidget, false);
		tvTab2 = (TextView) tabHome.findViewById(R.id.tab_item_title);
		ImageView img2 = (ImageView) tabHome.findViewById(R.id.tab_item_icon);
		img2.setBackgroundResource(R.drawable.main_tab_interaction_indicator);
		tvTab2.setText(R.string.main_tab_interaction);
		// Each indicator has its own badge view; updateUiPushCount() writes the count into the
		// matching one.
		tv_pushCount2 = (TextView) tabHome.findViewById(R.id.tv_pushCount);
		/* item> */
		
		/* <item 工作 */
		tabShare = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_main_item, tabWidget, false);
		tvTab3 = (TextView) tabShare.findViewById(R.id.tab_item_title);
		ImageView img3 = (ImageView) tabShare.findViewById(R.id.tab_item_icon);
		img3.setBackgroundResource(R.drawable.main_tab_work_indicator);
		tvTab3.setText(R.string.main_tab_work);
		tv_pushCount3 = (TextView) tabShare.findViewById(R.id.tv_pushCount);
		/* item> */
		
		/* <item 资源 */
		tabInfo = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_main_item, tabWidget, false);
		tvTab5 = (TextView) tabInfo.findViewById(R.id.tab_item_title);
		ImageView img5 = (ImageView) tabInfo.findViewById(R.id.tab_item_icon);
		img5.setBackgroundResource(R.drawable.tab_resource);
		tvTab5.setText(R.string.main_tab_resource);
		tv_pushCount5 = (TextView) tabInfo.findViewById(R.id.tv_pushCount);
		/* item> */		
		
		/* <item 消息 */
		tabChat = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_main_item, tabWidget, false);
		tvTab6 = (TextView) tabChat.findViewById(R.id.tab_item_title);
		ImageView img6 = (ImageView) tabChat.findViewById(R.id.tab_item_icon);
		img6.setBackgroundResource(R.drawable.main_tab_chat_indicator);
		tvTab6.setText(R.string.main_tab_chat);
		tv_pushCount6 = (TextView) tabChat.findViewById(R.id.tv_pushCount);
		/* item> */
	}
	
	public void isTabHome() {
		if(mainFragment == null){
			// The tag "home" must match the tag looked up in tabChangeListener, so a later change
			// finds this fragment and shows it instead of adding a second copy.
			ft.add(R.id.realtabcontent, mainFragment = new NewMainFragment(), "home");
			mainFragment.setOnPushCountListener(new OnPushCountListener() {
				@Override
				public void onPushCount(int count) {
					updateUiPushCount(tv_pushCount2, count);
				}
			});
		}else{
			ft.show(mainFragment);
		}
		
	}
	
	public void isTabWork() {
		if (workFragment == null) {
			// The first time work opens, the exchange fragment is added as well and then hidden in
			// the same transaction, so it exists and its head-image callback can update the work
			// and main pages.
			isTabChat();
			if(exchangeFragment != null){
				ft.hide(exchangeFragment);
			}
			ft.add(R.id.realtabcontent, workFragment = new WorkFragment(), "work");
			workFragment.setOnPushCountListener(new OnPushCountListener() {
				@Override
				public void onPushCount(int count) {
					updateUiPushCount(tv_pushCount3, count);
				}
			});
		}else{
			ft.show(workFragment);
		}
	}
	
	private void isTabInfo() {
		if (infoFragment == null) {
			ft.add(R.id.realtabcontent, infoFragment = new MyInfoFragment(), "info");
			infoFragment.setOnPushCountListener(new OnPushCountListener() {
				@Override
				public void onPushCount(int count) {
					// The info fragment's count goes to the info badge, tv_pushCount5.
					updateUiPushCount(tv_pushCount5, count);
				}
			});
		}else{
			ft.show(infoFragment);
		}
		
	}
	
	public void isTabChat() {
		if (exchangeFragment == null) {
			// A new exchange fragment wires its count to the chat badge and its head-image change
			// to the work and main fragments.
			ft.add(R.id.realtabcontent, exchangeFragment = new ExchangeFragment(), "chat");
			exchangeFragment.setOnPushCountListener(new OnPushCountListener() {
				@Override
				public void onPushCount(int count) {
					updateUiPushCount(tv_pushCount6, count);
				}
			});
			exchangeFragment.setOnUserHeadImageListener(new OnUserHeadImageListener() {
				@Override
				public void onUserHeadImage(String headUrl) {
					// Any exception while updating the heads is swallowed, so a page that is not
					// ready does not stop the others.
					try {
						if(workFragment !=null){
							workFragment.setUserHead();
						}
						if(mainFragment !=null){
							mainFragment.setUserHead();
						}
					} catch (Exception e) {
						
					}
				}
			});
		}else{
			ft.show(exchangeFragment);
		}
		
	}

	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			// Grays out the title of the tab that was active before this change; with CURRENT_TAB
			// 0 nothing is grayed.
			switch (CURRENT_TAB) {
			case 1:
				tvTab2.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 2:
				tvTab3.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 3:
				tvTab5.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 4:
				tvTab6.setTextColor(getResources().getColor(R.color.gray));
				break;
			default:
				break;
			}
			FragmentManager fm = MainFragmentActivity.this.getSupportFragmentManager();
			// The fragments are looked up by tag each time so the fields match what the fragment
			// manager holds, including after the activity is recreated.
			mainFragment = (NewMainFragment) fm.findFragmentByTag("home");
			workFragment = (WorkFragment) fm.findFragmentByTag("work");
			infoFragment = (MyInfoFragment) fm.findFragmentByTag("info");
			exchangeFragment = (ExchangeFragment) fm.findFragmentByTag("chat");
			
			ft = fm.beginTransaction();
			
			
			// Every existing page is hidden first, so only the one the helper then shows or adds
			// stays visible.
			if (mainFragment != null) {
				ft.hide(mainFragment);
			}
			if (workFragment != null) {
				ft.hide(workFragment);
			}
			if (infoFragment != null) {
				ft.hide(infoFragment);
			}
			
			if (exchangeFragment != null) {
				ft.hide(exchangeFragment);
			}
			
			if (tabId.equalsIgnoreCase("home")) {
				isTabHome();
				CURRENT_TAB = 1;
				tvTab2.setTextColor(getResources().getColor(
						R.color.main_tab_text_color));
			}  else if (tabId.equalsIgnoreCase("work")) {
				isTabWork();
				CURRENT_TAB = 2;
				tvTab3.setTextColor(getResources().getColor(
						R.color.main_tab_text_color));
			}else if (tabId.equalsIgnoreCase("info")) {
				isTabInfo();
				CURRENT_TAB = 3;
				tvTab5.setTextColor(getResources().getColor(
						R.color.main_tab_text_color));
			}else if (tabId.equalsIgnoreCase("chat")) {
				isTabChat();
				CURRENT_TAB = 4;
				tvTab6.setTextColor(getResources().getColor(
						R.color.main_tab_text_color));
			} else {
				switch (CURRENT_TAB) {
				case 1:
					isTabHome();
					tvTab2.setTextColor(getResources().getColor(
							R.color.main_tab_text_color));
					break;
				case 2:
					isTabWork();
					tvTab3.setTextColor(getResources().getColor(
							R.color.main_tab_text_color));
					break;
				case 3:
					isTabInfo();
					tvTab5.setTextColor(getResources().getColor(
							R.color.main_tab_text_color));
					break;
				case 4:
					isTabChat();
					tvTab6.setTextColor(getResources().getColor(
							R.color.main_tab_text_color));
					break;
				default:
					isTabHome();
					break;
				}
			}
			// A single commit applies the hides, adds and shows together.
			ft.commit();
		}
	};

	/**
	 * Example: 150 shows "99+", 5 shows "5", and 0 or a negative count hides the badge while
	 * keeping its space in the layout.
	 */
	protected void updateUiPushCount(TextView tv_pushCount, int count) {
		if (count > 0) {
			tv_pushCount.setVisibility(View.VISIBLE);
			if (count > 99) {
				tv_pushCount.setText("99+");
			} else {
				tv_pushCount.setText(count + "");
			}
		} else {
			tv_pushCount.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// A click away from the first tab returns to it; on the first tab the click goes to the
		// base class.
		if(tabHost.getCurrentTab()!=0){
			tabHost.setCurrentTab(0);
		}else{
			super.onClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		// Two back presses within 3000 ms exit the whole app through AppManager; otherwise the
		// time is saved and a hint is shown.
		if(System.currentTimeMillis()-firstTime<3000){
			AppManager.getAppManager().exit();
		}else{
			firstTime =System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), "再按一次退出" , Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These flags are read in onCreate to send a recreated screen back to login.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Hides the home indicator and switches to index 1; it relies on findTabView() having run,
	 * since the static fields are null before.
	 */
	public static void goneView() {
		tabHome.setVisibility(View.GONE);
		tabHost.setCurrentTab(1);// 跳转到第二个标签
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered in its own try because unregistering one that was never
		// registered throws, which happens when no menu was accepted.
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}

		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}

		// Dismissing the dialogs here keeps them from outliving the activity's window.
		if (conflictDialog != null) {
			conflictDialog.dismiss();
			conflictDialog = null;
		}
		if (accountRemovedDialog != null) {
			accountRemovedDialog.dismiss();
			accountRemovedDialog = null;
		}
		if (conflictBuilder != null) {
			conflictBuilder = null;
		}

	}
	
	/**
	 * 监听推送的消息
	 */
	private void registerReceiver(){
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// Priority 3 orders these receivers against others for the same action; the ack and
		// command receivers abort the broadcast, so lower-priority receivers do not get those.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		IntentFilter ackMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);
		
		// 注册一个透传消息的BroadcastReceiver
		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getCmdMessageBroadcastAction());
		cmdMessageIntentFilter.setPriority(3);
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);

		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		
		try {
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Listener callbacks are moved onto the UI thread with runOnUiThread before they touch any
	 * fragment views.
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// the news may come as the screen starts, before a tab's page has its views
					if (exchangeFragment != null && exchangeFragment.errorItem != null) {
						exchangeFragment.errorItem.setVisibility(View.GONE);
					}
					if (mainFragment != null && mainFragment.errorItem != null) {
						mainFragment.errorItem.setVisibility(View.GONE);
					}
					
					if (workFragment != null && workFragment.errorItem != null) {
						workFragment.errorItem.setVisibility(View.GONE);
					}
					
				}

			});
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// -1023 leads to the account-removed dialog and -1014 to the
					// signed-in-elsewhere dialog.
					if (error == -1023) {
						// 显示帐号已经被移除
						showAccountRemovedDialog();
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆dialog
						showConflictDialog();
					} else if(Constants.ISLOGIN){//主界面在登录的情况下  才监听断网
						if (exchangeFragment != null && exchangeFragment.errorItem != null) {
							exchangeFragment.errorItem.setVisibility(View.VISIBLE);
							if (NetUtils.hasNetwork(MainFragmentActivity.this))
								exchangeFragment.errorText.setText("连接不到聊天服务器");
							else
								exchangeFragment.errorText.setText("当前网络不可用，请检查网络设置");

						}
						if (mainFragment != null && mainFragment.errorItem != null) {
							mainFragment.errorItem.setVisibility(View.VISIBLE);
							if (NetUtils.hasNetwork(MainFragmentActivity.this))
								mainFragment.errorText.setText("连接不到聊天服务器");
							else
								mainFragment.errorText.setText("当前网络不可用，请检查网络设置");
						}
						if (workFragment != null && workFragment.errorItem != null) {
							workFragment.errorItem.setVisibility(View.VISIBLE);
							if (NetUtils.hasNetwork(MainFragmentActivity.this))
								workFragment.errorText.setText("连接不到聊天服务器");
							else
								workFragment.errorText.setText("当前网络不可用，请检查网络设置");
						}
					}else{
						// While Constants.ISLOGIN is false a disconnect only sets it to true and
						// shows no error bar.
						Constants.ISLOGIN = true;
					}

				}

			});
		}
	}
	
	
	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message is fetched by id from the chat manager and must not be null in the
			// branches that read its type.
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);

			// 消息不是发给当前会话，才提示消息未读
			if (ChatActivity.activityInstance == null) {
				notifyNewMessage(message);
				if(CURRENT_TAB == 4 && exchangeFragment!=null){
					exchangeFragment.refresh();
				}
			}else{
				// For a group message the chat screen's partner is compared with the message's
				// recipient (the group); for a single chat it is compared with the sender, and
				// only a different conversation is announced.
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (!message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())) {
						notifyNewMessage(message);
						if(CURRENT_TAB == 4 && exchangeFragment!=null){
							exchangeFragment.refresh();
						}
					}
				} else {
					if (!from.equals(ChatActivity.activityInstance.getToChatUsername())) {
						notifyNewMessage(message);
						if(CURRENT_TAB == 4 && exchangeFragment!=null){
							exchangeFragment.refresh();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 消息回执BroadcastReceiver
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborting stops lower-priority receivers of this ack broadcast.
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				// 把message设为已回执
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {

					// 正在与对方单聊时不在此处标记
					if (ChatActivity.activityInstance != null) {
						if (msg.getChatType() == EMMessage.ChatType.Chat) {
							if (from
									.equals(ChatActivity.activityInstance
											.getToChatUsername()))
								return;
						}
					}

					// Marks the message as acknowledged only when both the conversation and the
					// message are found.
					msg.isAcked = true;
				}
			}

		}
	};
	
	/**
	 * 透传消息BroadcastReceiver
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			EMMessage message = intent.getParcelableExtra("message");
			// 获取消息body
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			String action = cmdMsgBody.action;// 获取自定义action

			EMLog.d("MainContactFragmentActivity", String.format("透传消息：action:%s,message:%s", action,
					message.toString()));
		}
	};
	
	/***
	 * 获取新朋友的未读数
	 * @return
	 */
	public int getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
		// Uses the unread count of the "item_new_friends" contact entry, or 0 when there is no
		// such entry.
		if (MyApp.getInstance().getContactList().get("item_new_friends") != null) {
			unreadAddressCountTotal = MyApp.getInstance().getContactList().get("item_new_friends")
					.getUnreadMsgCount();
		}
		return unreadAddressCountTotal;
	}
	
	/***
	 * 获取未读消息数
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}
	
	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}
	
	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// The flag is set and the user logged out before the dialog is built, so this happens even
		// when the activity is finishing and no dialog appears.
		isConflictDialogShow = true;
		MyApp.getInstance().logout(null);
		if (!isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				// The only way out of this non-cancelable dialog is OK, which clears the builder,
				// closes this screen and opens the login screen.
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								conflictBuilder = null;
								finish();
								startActivity(new Intent(MainFragmentActivity.this, LoginActivity.class));
							}
						});
				conflictBuilder.setCancelable(false);
				conflictDialog = conflictBuilder.create();
				conflictDialog.show();
				// Set after show(), so an exception while building or showing is swallowed and
				// leaves isConflict false.
				isConflict = true;
			} catch (Exception e) {
			}

		}
	}
	
	/**
	 * 帐号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		isAccountRemovedDialogShow = true;
		// Same order as the conflict dialog: logout first, then the dialog only if the activity is
		// not finishing.
		MyApp.getInstance().logout(null);
		if (!isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(this);
				accountRemovedBuilder.setTitle("移除通知");
				accountRemovedBuilder.setMessage(R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								accountRemovedBuilder = null;
								finish();
								startActivity(new Intent(MainFragmentActivity.this, LoginActivity.class));
							}
						});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedDialog = accountRemovedBuilder.create();
				accountRemovedDialog.show();
				// Recorded after show() so onSaveInstanceState saves it and a recreated screen
				// returns to login.
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
			}

		}

	}
	
	
	/**
	 * Fragments report their unread count through this; each tab routes it to its own badge.
	 */
	public interface OnPushCountListener {
		void onPushCount(int count);
	}
	
	public interface OnUserHeadImageListener {
		void onUserHeadImage(String headUrl);
	}
	
	private void checkVersion(){
		
		dbTool = new DataBaseTool(mContext);
		// Only the first row of the version table is used; with no rows nothing happens.
		List<UpdateFirmware> li_content = dbTool.selectTableAllData("xxy_version", UpdateFirmware.class);

		if (li_content.size() > 0) {
			final UpdateFirmware newVersion = li_content.get(0);

			// The stored version must be a decimal integer, or parseInt throws; only a value
			// greater than the installed version code prompts the user.
			if (Integer.parseInt(newVersion.getVersion()) > Tool.getClientVersionCode(mContext)) {
				// The app-wide flag limits the prompt to once per app process, even if this screen
				// is created again.
				if(MyApp.getInstance().isFirstStartUpdateDialog){
					MyApp.getInstance().isFirstStartUpdateDialog = false;
					isAcceptDialog(newVersion);
				}
			}
		}
	}
	public void isAcceptDialog(final UpdateFirmware newVersion) {
		
		// The dialog is attached to AppManager's current activity rather than this one, has only a
		// confirm button and cannot be cancelled.
		new AlertDialog.Builder(AppManager.getAppManager().currentActivity()).setTitle("温馨提示：").setCancelable(false)
		.setMessage("检测到新版本，是否马上下载安装?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The file name is everything after the last '/', so "files/app.apk" gives
				// "app.apk"; a URL with no '/' gives the whole string.
				String apkName = newVersion.getApkUrl().substring(newVersion.getApkUrl().lastIndexOf("/")+1, newVersion.getApkUrl().length());
				downloadLastApk(newVersion.getApkUrl(), Constants.FILEPATH_CACHE+"/"+apkName);

			}
		}).setCancelable(false).setOnKeyListener(keylistener).show();
	}
	
	// 返回键退出程序，屏蔽Home键
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back ends the process, Home is reported as handled, and other keys are passed on;
			// both the update dialog and the download dialog use this.
			boolean action = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				System.exit(0);
			} else if (keyCode == KeyEvent.KEYCODE_HOME) {
				action = true;
			}
			return action;
		}
	};
	
	HttpHandler<File> httpHandler;
	/**
	 * True until the first progress callback sets the dialog's maximum.
	 */
	boolean isStart =true;

	public void downloadLastApk(String apkUrl, String savePath){
		FinalHttp http=new FinalHttp();
		
		
		httpHandler =   http.download(apkUrl, savePath, new AjaxCallBack<File>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				showToast("下载失败!");
			}

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is created when the download starts, on AppManager's current
				// activity, and uses the same key handling as the prompt.
				proDialog = new ProgressDialog(AppManager.getAppManager().currentActivity());
				proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				proDialog.setTitle("下载安装包");
				proDialog.setCanceledOnTouchOutside(false);
				proDialog.setOnKeyListener(keylistener);
				proDialog.show();
			}
			
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				// Removes the progress dialog and hands the file to the package installer through
				// a VIEW intent with the APK MIME type.
				proDialog.dismiss();
				proDialog = null;
				Intent i = new Intent();
				i.setAction("android.intent.action.VIEW");
				i.setDataAndType(Uri.fromFile(t),
						"application/vnd.android.package-archive");
				// NEW_TASK is added to the installer intent before it is started from the current
				// activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppManager.getAppManager().currentActivity().startActivity(i);
			}
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				if(isStart){
					// Sizes are shown in KB: a 5,242,880-byte file gives a maximum of 5120, and
					// 1,048,576 bytes received gives progress 1024.
					proDialog.setMax((int) (count/1024));
					isStart = false;
				}
				proDialog.setProgress((int) (current/1024));
			}
			
		});
		
	}

	
}
