/*
 * Presents a five-tab resource market whose pages are fragments swapped in one container.
 * findTabView inflates the tab indicators, and initTab registers one tab spec per page. On each
 * selection tabChangeListener hides every page fragment already added, then shows or first adds
 * the chosen one, all inside one transaction kept in ft. Tab ids double as fragment tags, which is
 * how existing pages are found again. CURRENT_TAB remembers the highlighted tab so its label can
 * be grayed on the next change. The static tabHost and tabHome let goneView hide the first tab
 * from outside the activity.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.prinerio.studystarforteacher.fragment.MyInfoFragment;
import com.prinerio.studystarforteacher.fragment.MyRecommendFragment;
import com.prinerio.studystarforteacher.fragment.MyResourceFragment;
import com.prinerio.studystarforteacher.fragment.ResourcesFragment;
import com.prinerio.studystarforteacher.fragment.ShoppingCartFragment;
import com.prinerio.studystarforteacher.myview.DummyTabContent;

public class ResourceMarketActivity extends BaseFragmentActivity {
	/**
	 * Static so goneView can reach it. It holds the views of the most recently created instance
	 * until that instance is destroyed, so goneView only works while that instance is alive.
	 */
	private static TabHost tabHost;
	private TabWidget tabWidget;
	/** tab的选项卡 **/
	private static RelativeLayout tabHome;
	private RelativeLayout tabShare, tabInfo, tabShopping,tabMyInfo;
	/** tab字体 **/
	private TextView tvTab1, tvTab2, tvTab3, tvTab4, tvTab6;
	/** 标示 **/
	private int CURRENT_TAB = 0;

	/**
	 * Each of these is reassigned from the fragment manager on every tab change; null means that
	 * page has not been added yet.
	 */
	private ResourcesFragment resourcesFragment;//首页下所有tab的fragment
	private MyResourceFragment myResourceFragment;
	private MyRecommendFragment myRecommendFragment;
	private MyInfoFragment myInfoFragment;
	private ShoppingCartFragment shoppingCartFragment;
	/**
	 * Begun at the start of each tab change and committed at its end; the isTab methods add to it,
	 * so they must only run between those two points.
	 */
	private FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		/** 去掉标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		findTabView();
		// A TabHost found in a layout, rather than hosted by TabActivity, needs setup before tabs
		// can be added.
		tabHost.setup();
		// The listener is attached before initTab, so the first tab's selection, made when that
		// tab is added, already reaches it and adds the home page.
		tabHost.setOnTabChangedListener(tabChangeListener);

		initTab();
		tabHost.setCurrentTab(0);

		try {
			// Any exception from this chat SDK call is ignored, so it cannot stop the screen from
			// opening.
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
		}

	}

	/**
	 * 初始化TAB
	 */
	public void initTab() {
		/** 首页 */
		TabHost.TabSpec tSpecHome = tabHost.newTabSpec("resources");
		// Each spec uses an indicator inflated in findTabView. The page itself is the fragment
		// that tabChangeListener shows in realtabcontent under the same id as the spec.
		tSpecHome.setIndicator(tabHome);
		tSpecHome.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecHome);
	
		/** 推荐 */
		TabHost.TabSpec tSpecShare = tabHost.newTabSpec("myRecommend");
		tSpecShare.setIndicator(tabShare);
		tSpecShare.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecShare);

		/** 我的资源 */
		TabHost.TabSpec tSpecInfo = tabHost.newTabSpec("myResource");
		tSpecInfo.setIndicator(tabInfo);
		tSpecInfo.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecInfo);

		/** 购物车*/
		TabHost.TabSpec tSpecShopping = tabHost.newTabSpec("shopping");
		tSpecShopping.setIndicator(tabShopping);
		tSpecShopping.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecShopping);
		
		/** 个人设置*/
		TabHost.TabSpec tSpecMyInfo = tabHost.newTabSpec("myInfo");
		tSpecMyInfo.setIndicator(tabMyInfo);
		tSpecMyInfo.setContent(new DummyTabContent(getBaseContext()));
		// The order of addTab calls fixes the indexes; goneView's setCurrentTab(1) therefore
		// selects "myRecommend".
		tabHost.addTab(tSpecMyInfo);
	}

	/**
	 * 监听TAB页切换
	 */
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			// Grays the previously highlighted label before the new one turns red; with
			// CURRENT_TAB at 0 no label is reset.
			switch (CURRENT_TAB) {
			case 1:
				tvTab1.setTextColor(getResources().getColor(
						R.color.gray));
				break;
			case 2:
				tvTab2.setTextColor(getResources().getColor(
						R.color.gray));
			break;
		case 3:
			tvTab3.setTextColor(getResources().getColor(
					R.color.gray));
			break;
		case 4:
			tvTab4.setTextColor(getResources().getColor(
					R.color.gray));
			break;
		case 5:
			tvTab6.setTextColor(getResources().getColor(
					R.color.gray));
			break;
			default:
				break;
			}
			
			FragmentManager fm = getSupportFragmentManager();
			// These tags must match the tab ids and the tags used in the isTab methods. If they
			// differ, a lookup returns null and a fresh fragment is added on each visit.
			resourcesFragment = (ResourcesFragment) fm.findFragmentByTag("resources");
			myRecommendFragment = (MyRecommendFragment) fm
					.findFragmentByTag("myRecommend");
			myResourceFragment=(MyResourceFragment)fm.findFragmentByTag("myResource");
			shoppingCartFragment=(ShoppingCartFragment)fm.findFragmentByTag("shopping");
			myInfoFragment=(MyInfoFragment)fm.findFragmentByTag("myInfo");
			ft = fm.beginTransaction();
			// Fragments are hidden rather than removed, so each keeps its instance and view
			// between switches, and only the page shown below stays visible.
			if (resourcesFragment != null)
				ft.hide(resourcesFragment);
			if (myRecommendFragment != null)
				ft.hide(myRecommendFragment);
			if (myResourceFragment != null)
				ft.hide(myResourceFragment);
			if (shoppingCartFragment != null)
				ft.hide(shoppingCartFragment);
			if (myInfoFragment != null)
				ft.hide(myInfoFragment);
			
			if (tabId.equalsIgnoreCase("resources")) {
				isTabHome();
				CURRENT_TAB = 1;
				tvTab1.setTextColor(getResources().getColor(
						R.color.red));
				
			} else if (tabId.equalsIgnoreCase("myRecommend")) {
				isTabWork();//在这里显示第二个个推荐
				CURRENT_TAB = 2;
				tvTab2.setTextColor(getResources().getColor(
						R.color.red));
				
			} else if (tabId.equalsIgnoreCase("myResource")) {
				isTabInfo();//我的资源
				CURRENT_TAB = 3;
				tvTab3.setTextColor(getResources().getColor(
						R.color.red));
			} else if (tabId.equalsIgnoreCase("shopping")) {
				isTabShopping();//购物车
				CURRENT_TAB = 4;
				tvTab4.setTextColor(getResources().getColor(
						R.color.red));
				
			} else if (tabId.equalsIgnoreCase("myInfo")) {
				isTabMyInfo();//个人设置
				CURRENT_TAB = 5;
				tvTab6.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				// An id that matches no tab shows the previous tab's page again. For example, with
				// CURRENT_TAB at 3 the resource page is shown and its label turned red; with 0 the
				// home page is shown and no label is colored.
				switch (CURRENT_TAB) {
				case 1:
					isTabHome();
					tvTab1.setTextColor(getResources().getColor(
							R.color.red));
					break;
				case 2:
					isTabWork();
					tvTab2.setTextColor(getResources().getColor(
							R.color.red));
				break;
			case 3:
				isTabInfo();
				tvTab3.setTextColor(getResources().getColor(
						R.color.red));
				break;
			case 4:
				isTabShopping();
				tvTab4.setTextColor(getResources().getColor(
						R.color.red));
				break;
			case 5:
				isTabMyInfo();
				tvTab6.setTextColor(getResources().getColor(
						R.color.red));
				break;
				default:
					isTabHome();
					break;
				}
			}
			// The hides, shows and adds made during this change are applied together by this one
			// commit.
			ft.commit();
		}
	};

	/**
	 * 初始化tab视图
	 */
	public void findTabView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);

		// Inflated with the TabWidget as parent but not attached, so the layout parameters suit
		// the tab strip while setIndicator hands the view to TabHost.
		tabHome = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_main_item, tabWidget, false);
		tvTab1 = (TextView) tabHome.findViewById(R.id.tab_item_title);
		ImageView imageView = (ImageView) tabHome.findViewById(R.id.tab_item_icon);
		imageView.setBackgroundResource(R.drawable.resource_tab_indicator);
		tvTab1.setText(R.string.resource_tab_1);

		tabShare = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_main_item, tabWidget, false);
		tvTab2 = (TextView) tabShare.findViewById(R.id.tab_item_title);
		ImageView imageView2 = (ImageView) tabShare.findViewById(R.id.tab_item_icon);
		imageView2.setBackgroundResource(R.drawable.resource_tab_tuijian_indicator);
		tvTab2.setText(R.string.resource_tab_2);

		tabInfo = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_main_item, tabWidget, false);
		tvTab3 = (TextView) tabInfo.findViewById(R.id.tab_item_title);
		ImageView imageView3 = (ImageView) tabInfo.findViewById(R.id.tab_item_icon);
		imageView3.setBackgroundResource(R.drawable.resource_tab_my_indicator);
		tvTab3.setText(R.string.resource_tab_3);

		tabShopping= (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_main_item, tabWidget, false);
		tvTab4 = (TextView) tabShopping.findViewById(R.id.tab_item_title);
		ImageView imageView4 = (ImageView) tabShopping.findViewById(R.id.tab_item_icon);
		imageView4.setBackgroundResource(R.drawable.resource_tab_gouwuche_indicator);
		tvTab4.setText(R.string.resource_tab_4);
		
		tabMyInfo = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_main_item, tabWidget, false);
		tvTab6 = (TextView) tabMyInfo.findViewById(R.id.tab_item_title);
		ImageView imageView6 = (ImageView) tabMyInfo.findViewById(R.id.tab_item_icon);
		imageView6.setBackgroundResource(R.drawable.resource_tab_myinfo_indicator);
		tvTab6.setText(R.string.resource_tab_5);
	}

	/**
	 * tab 1 选中时显示首页
	 */
	public void isTabHome() {

		// On the first visit the page is added under the tag onTabChanged later looks up; after
		// that the existing instance is only shown.
		if (resourcesFragment == null) {
			ft.add(R.id.realtabcontent, new ResourcesFragment(), "resources");
		} else {
			ft.show(resourcesFragment);
		}
	}
	/**
	 * tab 2 选中时显示推荐
	 */
	public void isTabWork() {
		// Same add-once-then-show rule as isTabHome, under the tag "myRecommend".
		if (myRecommendFragment == null){
			ft.add(R.id.realtabcontent, new MyRecommendFragment(), "myRecommend");
		}else{
			ft.show(myRecommendFragment);
		}
	}
	/**
	 * tab 3 选中时显示我的资源
	 */
	private void isTabInfo() {
		// Same rule, under the tag "myResource".
		if (myResourceFragment == null)
			ft.add(R.id.realtabcontent, new MyResourceFragment(), "myResource");
		else {
			ft.show(myResourceFragment);
		}
	}
	/**
	 * tab 4 选中时显示购物车
	 */
	private void isTabShopping() {
		// Same rule, under the tag "shopping".
		if (shoppingCartFragment == null)
			ft.add(R.id.realtabcontent, new ShoppingCartFragment(), "shopping");
		else {
			ft.show(shoppingCartFragment);
		}
	}
	/**
	 * tab 个人设置选中时显示个人设置
	 */
	private void isTabMyInfo() {
		// Same rule, under the tag "myInfo".
		if (myInfoFragment == null)
			ft.add(R.id.realtabcontent, new MyInfoFragment(), "myInfo");
		else {
			ft.show(myInfoFragment);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onRestart(){
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		// The static references are cleared only while they still point at this activity's views,
		// so destroying an older instance does not wipe those of a newer one.
		if (tabHost != null && tabHost == findViewById(android.R.id.tabhost)) {
			tabHost = null;
			tabHome = null;
		}
		super.onDestroy();
	}
	/**
	 * 隐藏首页tab并切换到第二个tab
	 */
	public static void goneView(){
		// Does nothing when no instance is alive. Otherwise it hides the home indicator and
		// selects index 1, which the listener handles like a tap on that tab. Because it changes
		// views, it must run on the UI thread.
		if (tabHost == null || tabHome == null) {
			return;
		}
		tabHome.setVisibility(View.GONE);
		tabHost.setCurrentTab(1);
	}	
}
