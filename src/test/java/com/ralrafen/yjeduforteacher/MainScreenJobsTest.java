/*
 * Drives the teacher app's main screen under Robolectric: logging in through
 * AccountJobsTest.mainScreen, then checking the bottom tabs, the work and home menus, class
 * switching and back-to-exit. The helpers read state straight from the views. texts walks a view
 * tree, page commits pending fragment work and fetches a tab's fragment by tag, menu reads the
 * grid's MenuItemInfo names, and openEach clicks every grid entry and records which screen each
 * one starts. homeTab has to run before the home page is read, because it taps the second tab and
 * then waits for MyApp's shared currentTeam to be set.
 */
package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.MenuItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its tabs (from the server's menu) and the home and office menus. */
public class MainScreenJobsTest extends JobTestCase {

	/** The texts of the views with that id under the view, in order. */
	private static List<String> texts(View v, int id) {
		// Depth-first walk in child-index order, so tab titles come out left to right. For three
		// tabs the result is ["工作", "首页", "交流"].
		List<String> out = new ArrayList<String>();
		// A view that has the id but is not a TextView gets no entry; if it is a ViewGroup, its
		// children are still searched.
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
			}
		}
		return out;
	}

	/** Later areas add entries after these (the server's menu lists them in order). */
	private static void assertStartsWith(List<String> expected, List<String> actual) {
		// Only a prefix of actual is compared. If actual has 7 entries and expected has 5, the
		// first 5 must match. If actual is shorter, the sublist is shorter than expected and the
		// assertion fails, so a missing entry still fails while extra trailing entries pass.
		assertEquals(expected, actual.subList(0, Math.min(expected.size(), actual.size())));
	}

	private static TabWidget tabs(Activity main) {
		// The TabHost's standard tab strip, whose children are the tab views in order.
		return (TabWidget) main.findViewById(android.R.id.tabs);
	}

	/** The view of the tab's page, which must be the one showing. */
	private static View page(MainFragmentActivity main, String tag) {
		// Idling first runs the fragment transaction a tab click posted. Without it, the lookup
		// could find no fragment or the page that was showing before.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
		// The tag is the failure message. A fragment missing under that tag fails with a
		// NullPointerException rather than this assertion.
		assertTrue(tag, fragment.isVisible());
		return fragment.getView();
	}

	/** The names of the page's menu entries, in order. */
	private static List<String> menu(View page) {
		GridView grid = (GridView) page.findViewById(R.id.gv_menuItem);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each adapter item is cast to MenuItemInfo, so a grid holding any other item type
			// fails with a ClassCastException.
			out.add(((MenuItemInfo) grid.getItemAtPosition(i)).getName());
		}
		return out;
	}

	/** Clicks each entry of the page's menu grid and returns the screens they start, in order. */
	private static List<String> openEach(MainFragmentActivity main, View page) {
		GridView grid = (GridView) page.findViewById(R.id.gv_menuItem);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Clicks with a null view, using position i as both position and id, which is enough
			// to reach the grid's item listener.
			grid.performItemClick(null, i, i);
			// getNextStartedActivity removes the intent it returns, so each pass sees only what
			// this click started. A click that starts nothing fails the assertNotNull with the
			// entry's name.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertNotNull(((MenuItemInfo) grid.getItemAtPosition(i)).getName() + " opens a screen", next);
			// Strips everything up to the last dot: "x.y.ClassRingActivity" becomes
			// "ClassRingActivity".
			opened.add(next.getComponent().getClassName().replaceAll(".*\\.", ""));
		}
		return opened;
	}

	/** Taps the 首页 tab and runs until its classes have loaded. */
	private static MainFragmentActivity homeTab(MainFragmentActivity main) {
		// Index 1 is the middle tab (首页) in the head teacher's three-tab bar.
		tabs(main).getChildTabViewAt(1).performClick();
		// currentTeam is only set once the home page has loaded the teacher's classes, so reading
		// the class spinner or menu before this point could find it empty.
		waitUntil(() -> MyApp.getInstance().currentTeam != null);
		return main;
	}

	private static List<String> classNames(Spinner spinner) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++) {
			// String.valueOf compares items by their text and turns a null item into "null"
			// instead of throwing.
			out.add(String.valueOf(spinner.getItemAtPosition(i)));
		}
		return out;
	}

	@Test
	public void headTeacherSeesTheServersTabsAndHomeMenuForHerClass() {
		MainFragmentActivity main = AccountJobsTest.mainScreen("liling");
		assertEquals(Arrays.asList("工作", "首页", "交流"), texts(tabs(main), R.id.tab_item_title));
		// A 1-pixel tolerance absorbs integer division: a 1000-pixel bar gives 333.33, and a
		// 333-pixel tab passes.
		for (int i = 0; i < 3; i++) { // side by side along the bottom bar, an equal share each
			assertEquals(tabs(main).getWidth() / 3.0, tabs(main).getChildTabViewAt(i).getWidth(), 1);
		}
		assertStartsWith(Arrays.asList("通知", "会议", "日程", "通讯录", "智能消费卡"), menu(page(main, "work")));

		View home = page(homeTab(main), "home");
		assertStartsWith(Arrays.asList("通知", "课程表", "作业", "试卷", "通讯录", "评语", "微课", "统计", "班级圈"),
				menu(home));
		Spinner classes = (Spinner) home.findViewById(R.id.spinner);
		assertTrue(classes.isShown());
		assertEquals(Arrays.asList("一年级1班", "二年级1班"), classNames(classes));
		assertEquals("一年级1班", MyApp.getInstance().currentTeam.getTeamName());
		// the class circle has posts newer than the last one read: its entry is marked
		GridView grid = (GridView) home.findViewById(R.id.gv_menuItem);
		// Position 8 is the ninth home entry, 班级圈. Its push count arrives asynchronously, hence
		// the wait.
		waitUntil(() -> ((MenuItemInfo) grid.getItemAtPosition(8)).getPushCount() == 1);

		// Index 2 is the third tab, 交流.
		tabs(main).getChildTabViewAt(2).performClick();
		assertEquals("交流", ((TextView) page(main, "chat").findViewById(R.id.tv_title)).getText());
	}

	@Test
	public void switchingClassSetsTheClassTheMenuOpens() {
		MainFragmentActivity main = homeTab(AccountJobsTest.mainScreen("liling"));
		Spinner spinner = (Spinner) page(main, "home").findViewById(R.id.spinner);
		// setSelection only posts the spinner's selection callback. The idle below runs it so that
		// currentTeam is switched before it is read.
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("二年级1班", spinner.getSelectedItem());
		assertEquals("二年级1班", MyApp.getInstance().currentTeam.getTeamName());
		// The position differs from the first class's, which shows the whole team record was
		// replaced, not only its name.
		assertEquals("语文老师", MyApp.getInstance().currentTeam.getTeacherPosition());
	}

	@Test
	public void eachMenuEntryOpensItsScreen() {
		MainFragmentActivity main = AccountJobsTest.mainScreen("liling");
		assertStartsWith(Arrays.asList("OANotificationFragmentActivity", "MeetingFramgentActivity", "OAScheduleActivity",
				"MainContactFragmentActivity", "PayCostControlActivity"), openEach(main, page(main, "work")));
		View home = page(homeTab(main), "home");
		assertStartsWith(Arrays.asList("InteractionNotificationActivity", "CourseTableActivity", "InteractionHomewordActivity",
				"PaperActivityNew", "MainContactFragmentActivity", "InteractionCommentActivity", "InteractionWeiKeActivity",
				"TeacherStatisticsActivity", "ClassRingActivity"), openEach(main, home));
		// frame_my is the profile shortcut on the home page; it starts NewMyInfoActivity.
		home.findViewById(R.id.frame_my).performClick();
		assertEquals(NewMyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void principalSeesTheOfficeMenuWithStatisticsAndNoHomeTab() {
		Activity login = AccountJobsTest.logIn("wangjianguo", "123456");
		// The principal's login shows a chooser dialog; item 0 is picked. The login activity must
		// then start its next screen before mainScreen(login) can take it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainFragmentActivity main = AccountJobsTest.mainScreen(login);
		// Only two tabs: the principal has no 首页 tab.
		assertEquals(Arrays.asList("工作", "交流"), texts(tabs(main), R.id.tab_item_title));
		View work = page(main, "work");
		assertStartsWith(Arrays.asList("通知", "会议", "日程", "通讯录", "统计", "智能消费卡"), menu(work));
		List<String> opened = openEach(main, work);
		// Entries 3 and 4 (通讯录, 统计) open principal-specific screens, unlike the head teacher's 通讯录
		// entry.
		assertEquals("PrincipalAddressBookActivity", opened.get(3));
		assertEquals("PrincipaStatisticsActivity", opened.get(4));
	}

	@Test
	public void backTwiceExits() {
		MainFragmentActivity main = AccountJobsTest.mainScreen("liling");
		main.onBackPressed();
		// The first back only posts a toast; idling runs the posted work so the toast can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second back while the activity is still alive finishes it.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
