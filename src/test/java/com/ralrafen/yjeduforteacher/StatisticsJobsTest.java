/*
 * Checks the statistics screens through the menus of the main screen: a head teacher's class
 * counts and their lists, and a principal's school, staff and per-class parent counts. login goes
 * through the login form, taking the first role when asked, and mainScreen builds the main screen
 * on a chosen tab. menu waits until the wanted entry is shown, taps it and opens the screen it
 * starts. Replies come in the background, so every check goes through seen, which retries for up
 * to 15 seconds. Some tests first post parent logins straight to the server, then read how the
 * counts moved.
 */
package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.myview.MyViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** A head teacher's class statistics and a principal's school statistics. */
@Config(shadows = ShadowDeviceSpinner.class)
public class StatisticsJobsTest extends JobTestCase {

	/** Logs in on the login screen (first role when asked) and opens the main screen on that tab. */
	static Activity mainScreen(String name, String tab) {
		// The tab is chosen by its tag, "home" for the head teacher and "work" for the principal.
		Activity main = readyMainScreen(login(name));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
		return main;
	}

	/** Logs out of chat (else the login screen passes straight on), logs in, and returns the main screen's intent. */
	static Intent login(String name) {
		logOutOfChat();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userName)).setText(name);
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// One-element arrays let the wait conditions store a result from inside the lambdas; the
		// condition records the started intent as a side effect.
		Intent[] next = new Intent[1];
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				|| (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
		if (roles != null) {
			shadowOf(roles).clickOnItem(0);
			waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		}
		return next[0];
	}

	/** Logs out of chat once any login still under way is done, leaving it as a fresh start finds it. */
	static void logOutOfChat() {
		// The latch blocks until the chat logout reports success; the plain logout after it runs
		// once that callback has come.
		CountDownLatch loggedOut = new CountDownLatch(1);
		EMChatManager.getInstance().logout(new EMCallBack() {
			public void onSuccess() {
				loggedOut.countDown();
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		try {
			loggedOut.await();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		EMChatManager.getInstance().logout();
	}

	/** Taps the menu entry of that name (scrolling the menu to it) and opens the screen it starts. */
	static Activity menu(Activity main, String entry) {
		GridView[] grid = new GridView[1];
		int[] position = new int[1];
		// the home menu acts once my classes have come (the class spinner shows one)
		waitUntil(() -> (shown(main.getWindow().getDecorView(), R.id.spinner).isEmpty() || MyApp.getInstance().currentTeam != null)
				&& shown(main.getWindow().getDecorView(), R.id.gv_menuItem).stream().anyMatch(g -> {
			grid[0] = (GridView) g;
			for (position[0] = 0; position[0] < grid[0].getAdapter().getCount(); position[0]++) {
				if (entry.equals(text(grid[0].getAdapter().getView(position[0], null, grid[0]), R.id.tv_name))) {
					return true;
				}
			}
			return false;
		}));
		// The clicked view comes from the adapter at the found position, so the grid's item
		// listener gets the row it expects.
		grid[0].performItemClick(grid[0].getAdapter().getView(position[0], null, grid[0]), position[0], position[0]);
		return open(main);
	}

	/** Builds the screen the activity last started, and lets its first replies arrive. */
	@SuppressWarnings("unchecked")
	static Activity open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen starts", intent);
		try {
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
					intent).setup().get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Asserts what the screen shows, once the replies it waits for have come (or the wait is over). */
	static void seen(Object expected, Supplier<Object> actual) {
		// The 15-second deadline ends the wait either way; the assertion after it then fails with
		// the expected and last-read values.
		long end = System.currentTimeMillis() + 15000;
		waitUntil(() -> expected.equals(actual.get()) || System.currentTimeMillis() > end);
		assertEquals(expected, actual.get());
	}

	static void settle() {
		long end = System.currentTimeMillis() + 500;
		// Waiting 500 ms of wall time lets pending replies and posted work run before the next
		// read.
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	static List<View> shown(View v, int id) {
		List<View> out = new ArrayList<View>();
		// An id of 0 matches any shown view. The tree is walked depth-first, so the results keep
		// screen order.
		if (v.isShown() && (v.getId() == id || id == 0)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(shown(((ViewGroup) v).getChildAt(i), id));
			}
		}
		return out;
	}

	static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		for (View v : shown(root, id)) {
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list on the shown page of the statistics pager. */
	static ListView pageList(Activity lists) {
		MyViewPager pager = (MyViewPager) lists.findViewById(R.id.dredg_pager);
		// The page's list lives in the fragment the adapter gives for the current item, so the
		// list is read from that fragment's view.
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
				.findViewById(R.id.xlv_content);
	}

	/** The names the shown page lists, row by row (scrolling through). */
	static List<String> names(Activity lists) {
		ListView list = pageList(lists);
		List<String> out = new ArrayList<String>();
		// Headers and footers are skipped. With 1 header, 2 names and 1 footer the count is 4, so
		// i runs over 1 and 2.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(text(list.getAdapter().getView(i, null, list), R.id.user_name));
		}
		return out;
	}

	@Test
	public void headTeacherSeesTheClassCountsAndWhoHasAndHasNotActivated() {
		Activity stats = menu(mainScreen("liling", "home"), "统计");
		seen("班级总人数：3人", () -> text(stats, R.id.class_number));
		seen("2", () -> text(stats, R.id.dredge_tv));
		seen("1", () -> text(stats, R.id.no_dredge_tv));

		tap(stats.findViewById(R.id.check_go_layout));
		Activity lists = open(stats);
		seen("开通(2)", () -> text(lists, R.id.dredg_tv));
		seen("未开通(1)", () -> text(lists, R.id.nodredg_tv));
		// The activated tab lists the two activated families; tapping the not-activated tab shows
		// the third.
		seen(Arrays.asList("张小明", "刘洋洋"), () -> names(lists));
		lists.findViewById(R.id.nodredg_tv).performClick();
		settle();
		seen(Arrays.asList("陈思思"), () -> names(lists));
	}

	@Test
	public void principalSeesTheSchoolCountsAndPagesThroughTheStaff() {
		Activity stats = menu(mainScreen("wangjianguo", "work"), "统计");
		seen("本校总人数： 18人", () -> text(stats, R.id.headcount));
		seen("教职： 12", () -> text(stats, R.id.teacher_number));
		seen("11", () -> text(stats, R.id.dredge_th));
		seen("1", () -> text(stats, R.id.no_dredge_th));
		seen("学生： 6", () -> text(stats, R.id.parent_number));
		seen("4", () -> text(stats, R.id.dredge_par));
		seen("2", () -> text(stats, R.id.no_dredge_par));

		tap(stats.findViewById(R.id.check_go_layout));
		Activity lists = open(stats);
		seen("教职", () -> text(lists, R.id.tab_t));
		seen(10, () -> names(lists).size());
		assertEquals("孙丽", names(lists).get(0));
		ListView list = pageList(lists); // scrolled to the end, the footer asks for the next page
		// The last adapter view is the footer; clicking it loads the next page, so the staff list
		// grows from 10 names to 11.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		seen(11, () -> names(lists).size());
		assertEquals("钱小红", names(lists).get(10));
		lists.findViewById(R.id.nodredg_tv).performClick();
		settle();
		seen(Arrays.asList("陈华"), () -> names(lists));
	}

	@Test
	public void firstLoginsMoveTheCountsAndLaterOnesDoNot() throws Exception {
		post("/termial/parent/api/login", "username=13700000101&password=123456"); // already activated
		// A wrong password gets this reply, and the not-activated count read afterwards is still
		// 1.
		assertEquals("{\"status\":2}", post("/termial/parent/api/login", "username=13700000104&password=1"));
		Activity before = menu(mainScreen("liling", "home"), "统计");
		seen("1", () -> text(before, R.id.no_dredge_tv));

		post("/termial/parent/api/login", "username=13700000104&password=123456"); // 陈思思的家长, first time
		login("chenhua"); // a teacher's first login
		Activity after = menu(mainScreen("liling", "home"), "统计");
		// One more family's first login moves the class to 3 activated and 0 not. chenhua's first
		// login moves the school's staff from 11 to 12 activated, and the parents from 4 to 5.
		seen("3", () -> text(after, R.id.dredge_tv));
		seen("0", () -> text(after, R.id.no_dredge_tv));
		Activity school = menu(mainScreen("wangjianguo", "work"), "统计");
		seen("12", () -> text(school, R.id.dredge_th));
		seen("0", () -> text(school, R.id.no_dredge_th));
		seen("5", () -> text(school, R.id.dredge_par));
	}

	@Test
	public void principalSeesTheParentCountsOfEachGradeAndClass() throws Exception {
		post("/termial/parent/api/login", "username=13700000104&password=123456"); // 一年级1班's last family
		Activity stats = menu(mainScreen("wangjianguo", "work"), "统计");
		tap(stats.findViewById(R.id.parent_go_layout));
		Activity parents = open(stats);
		ExpandableListView list = (ExpandableListView) parents.findViewById(R.id.expandableListView);
		// The count is 0 until the adapter has been set, so the wait covers the reply's arrival.
		seen(2, () -> list.getExpandableListAdapter() == null ? 0 : list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		list.expandGroup(1);
		settle();
		// Once both groups are expanded each grade row is followed by its class row, giving four
		// rows in screen order.
		seen(Arrays.asList("一年级", "一年级1班", "二年级", "二年级1班"), () -> texts(list, R.id.tv_name));
		seen(Arrays.asList("已开通:3", "已开通:3", "已开通:2", "已开通:2"), () -> texts(list, R.id.tv_activate));
		seen(Arrays.asList("未开通:0", "未开通:0", "未开通:1", "未开通:1"), () -> texts(list, R.id.tv_deactivation));
		seen(Arrays.asList("总数:3", "总数:3", "总数:3", "总数:3"), () -> texts(list, R.id.tv_total));
	}

	@Test
	public void pullingTheActivatedListDownShowsAFamilyThatActivatedMeanwhile() throws Exception {
		Activity stats = menu(mainScreen("liling", "home"), "统计");
		seen("2", () -> text(stats, R.id.dredge_tv));
		tap(stats.findViewById(R.id.check_go_layout));
		Activity lists = open(stats);
		seen(Arrays.asList("张小明", "刘洋洋"), () -> names(lists));

		post("/termial/parent/api/login", "username=13700000104&password=123456"); // 陈思思的家长, first time
		// The family activates after the list was loaded, so only a refresh can bring its name in.
		pullDown(pageList(lists));
		seen(3, () -> names(lists).size());
		assertEquals(true, names(lists).contains("陈思思"));
	}

	/** A finger that pulls the list down from its top and lifts: a pull-to-refresh. */
	static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 100 and moves to 300 and then 500 before lifting, a 400-pixel
		// drag from the list's top.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 500, 0));
	}
}
