/*
 * Drives the address-book screens of the teacher app under Robolectric against the test school
 * server, checking what each list shows and which activity a tap starts. Navigation and checking
 * come from StatisticsJobsTest: mainScreen logs in on a given tab, menu and open reach the next
 * screen, and settle and seen are used after each action. This class adds rows to read every row
 * of a list, tapRow to expand an on-screen row, and started to fetch the intent a tap launched.
 * Tests cover the class book's parents and teachers tabs, the exchange tab's book and its parents
 * by class, search, and the staff views for a principal and a teacher. One test edits the server
 * store before login, so the app loads a class that has no parents.
 */
package com.ralrafen.yjeduforteacher;

import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.mainScreen;
import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.menu;
import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.open;
import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.seen;
import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.settle;
import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.studystarforteacher.myview.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import schoolserver.Store;

/** The class address book, the teachers and parents of my classes, search, the school's staff. */
@Config(shadows = ShadowDeviceSpinner.class)
public class ContactsJobsTest extends JobTestCase {

	/** The texts of that view in each row of the list, scrolling through it. */
	static List<String> rows(ListView list, int id) {
		// Asks the adapter for a fresh view at every position with a null convertView, so rows not
		// laid out on screen are read too.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row is skipped when the id is not a TextView or is not VISIBLE, so for catalog
			// only the rows that start a letter group add text, giving C, L, Z rather than one
			// letter per row.
			if (row.findViewById(id) instanceof TextView && row.findViewById(id).getVisibility() == View.VISIBLE) {
				out.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return out;
	}

	/** Taps the row of the list (laid out on screen) that shows that name, opening its actions. */
	static View tapRow(ListView list, String name) {
		// Only children that are laid out are searched, so the named row must already be on
		// screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row, R.id.tv_name).contains(name)) {
				// The adapter position is the first visible position plus the child index: with
				// position 3 at the top, child 1 is position 4.
				list.performItemClick(row, list.getFirstVisiblePosition() + i, i);
				settle();
				// The list is settled first, so the check sees the expandable part only after the
				// click has been handled.
				assertTrue("the tap opens the row's 发消息/打电话", list.getChildAt(i).findViewById(R.id.expandable).isShown());
				// The child is fetched again after settling, the same view whose expanded part was
				// just checked.
				return list.getChildAt(i);
			}
		}
		// An AssertionError names the missing row, so a test fails here rather than tapping the
		// wrong one.
		throw new AssertionError(name + " not on screen");
	}

	/**
	 * Looks at the activity's record of started activities first, then the application's, because
	 * a start made through the application context is recorded only there; returns null if neither
	 * has one.
	 */
	static Intent started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i != null ? i : shadowOf(a.getApplication()).getNextStartedActivity();
	}

	@Test
	public void classAddressBookSortsByPinyinJumpsByLetterAndOffersChatAndCall() {
		// Logs in on the home tab and opens the 通讯录 entry of its menu.
		Activity book = menu(mainScreen("liling", "home"), "通讯录");
		TabWidget tabs = (TabWidget) book.findViewById(android.R.id.tabs);
		tap(tabs.getChildTabViewAt(1)); // 家长
		settle();
		ListView list = (ListView) book.findViewById(R.id.lv_content);
		// Parent names come back in pinyin order of the surname, which is what the C, L, Z headers
		// follow.
		seen(Arrays.asList("陈思思的家长", "刘洋洋的爸爸", "张小明的爸爸", "张小明的妈妈"), () -> rows(list, R.id.tv_name));
		seen(Arrays.asList("C", "L", "Z"), () -> rows(list, R.id.catalog));

		SideBar bar = (SideBar) book.findViewById(R.id.sidrbar);
		long now = SystemClock.uptimeMillis();
		// Each letter gets an equal slice of the bar's height; 25.5 slices down is the middle of
		// slice 25, so rounding cannot land on a neighbour. With 27 letters and a 540 px bar this
		// gives y = 510.
		float y = bar.getHeight() * (25.5f / SideBar.LETTERS.length); // the finger on "Z"
		// A single ACTION_DOWN at x = 5 is enough for the bar to pick a letter.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		settle();
		assertEquals("Z", ((TextView) book.findViewById(R.id.dialog)).getText().toString());
		// Position 2 is the first Z row: C is at 0, L at 1, and both Z parents follow.
		assertEquals(2, list.getSelectedItemPosition());

		View row = tapRow(list, "刘洋洋的爸爸");
		row.findViewById(R.id.buttonA).performClick();
		Intent chat = started(book);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with a userId of the parent's phone number prefixed by p.
		assertEquals("p13700000103", chat.getStringExtra("userId"));
		row.findViewById(R.id.buttonB).performClick();
		Intent dial = started(book);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000103", dial.getData().toString());

		tap(tabs.getChildTabViewAt(2)); // 老师
		settle();
		// Each tab holds its own lv_content, so findViewById could return the parents tab's list;
		// the first entry of StatisticsJobsTest.shown is used instead.
		ListView teachers = (ListView) StatisticsJobsTest.shown(book.getWindow().getDecorView(), R.id.lv_content).get(0);
		seen(Arrays.asList("陈华", "李玲", "孙丽", "赵敏"), () -> rows(teachers, R.id.tv_name));
		// The office column lines up with the names above, giving one subject or role per teacher.
		seen(Arrays.asList("数学", "班主任", "音乐", "英语"), () -> rows(teachers, R.id.tv_anoffice));
	}

	@Test
	public void exchangeTabListsTheSchoolsTeachersAndTheParentsOfMyClasses() {
		Activity main = mainScreen("liling", "chat");
		// The exchange tab's book icon only appears once the tab's view exists, so the test waits
		// for it before clicking.
		waitUntil(() -> main.findViewById(R.id.exchange_addbook_ig) != null);
		main.findViewById(R.id.exchange_addbook_ig).performClick();
		Activity book = open(main);
		ListView list = (ListView) book.findViewById(R.id.address_listview);
		seen(Arrays.asList("教师"), () -> rows(list, R.id.tv_header));
		// Teachers come first under a single header; only the first four names are checked for
		// order.
		seen(Arrays.asList("王建国", "李玲", "赵敏", "陈华"), () -> rows(list, R.id.tv_name).subList(0, 4));
		// Counts every row with a visible tv_name, teachers and the rows that follow them.
		seen(12, () -> rows(list, R.id.tv_name).size());
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i), R.id.tv_name).contains("赵敏")) {
				// Clicks the row view itself, so the row's own click listener starts the chat
				// rather than an item click on the list.
				list.getChildAt(i).performClick();
			}
		}
		Intent chat = started(book);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("t13800000003", chat.getStringExtra("userId"));

		// The 家长 entry is the first shown address_name; its parent is the clickable row.
		View parents = StatisticsJobsTest.shown(list, R.id.address_name).get(0);
		assertEquals("家长", ((TextView) parents).getText().toString());
		((View) parents.getParent()).performClick();
		Activity praent = open(book);
		ExpandableListView groups = (ExpandableListView) praent.findViewById(R.id.expandableListView);
		// Reads 0 while the adapter is unset, so the check can wait for both class groups to load.
		seen(2, () -> groups.getExpandableListAdapter() == null ? 0 : groups.getExpandableListAdapter().getGroupCount());
		groups.expandGroup(0);
		settle();
		// texts flattens the expanded list: the group header with its parent count in brackets,
		// then name and relation for each parent, then the next, collapsed, group header.
		assertEquals(Arrays.asList("一年级1班（4）", "张小明", "爸爸", "张小明", "妈妈", "刘洋洋", "爸爸", "陈思思", "其他", "二年级1班（3）"),
				texts(groups, 0));
	}

	@Test
	public void aClassWithoutParentsShowsNoneAndTheNextClassKeepsItsOwn() {
		// Drops every parent linked to st1, st2 or st3 before login, so the first class loads with
		// no parents at all.
		server.store().table("parents").removeIf(p -> !Collections.disjoint(Store.strings(p, "studentIds"), Arrays.asList("st1", "st2", "st3")));
		Activity main = ChatJobsTest.exchangeTab("liling");
		main.findViewById(R.id.exchange_addbook_ig).performClick();
		Activity book = open(main);
		ChatJobsTest.rowShowing(book.getWindow().getDecorView(), R.id.address_name, "家长").performClick();
		Activity praent = open(book);
		ExpandableListView groups = (ExpandableListView) praent.findViewById(R.id.expandableListView);
		seen(2, () -> groups.getExpandableListAdapter() == null ? 0 : groups.getExpandableListAdapter().getGroupCount());
		// Only the second group is expanded, to show it still lists its own parents after the
		// empty one.
		groups.expandGroup(1);
		settle();
		// The empty class still gets a header, with a count of 0, and its emptiness does not shift
		// the next class's children.
		assertEquals(Arrays.asList("一年级1班（0）", "二年级1班（3）", "王浩然", "爸爸", "李佳怡", "妈妈", "赵子轩", "爸爸"), texts(groups, 0));
	}

	@Test
	public void searchFindsANameAndNothingForAnUnknownOne() {
		Activity main = mainScreen("liling", "chat");
		waitUntil(() -> main.findViewById(R.id.seek_ig) != null);
		settle(); // the exchange tab keeps the teachers and parents of my classes for the search
		main.findViewById(R.id.seek_ig).performClick();
		Activity seek = open(main);
		ListView list = (ListView) seek.findViewById(R.id.xlv_content);
		EditText field = (EditText) seek.findViewById(R.id.seek_edittext);
		field.setText("张小明");
		settle();
		// A match lists a header line, then name and relation pairs, here both parents of one
		// student.
		seen(Arrays.asList("找到相关好友", "张小明", "爸爸", "张小明", "妈妈"), () -> texts(list, 0));
		field.setText("陈");
		settle();
		// One character matches both a parent and a teacher, so the search covers both groups.
		seen(Arrays.asList("陈思思", "陈华"), () -> rows(list, R.id.tv_name)); // a parent and a teacher
		field.setText("王五");
		settle();
		// An unknown name leaves only the not-found line.
		seen(Arrays.asList("没有找到相关好友信息"), () -> texts(list, 0));
	}

	@Test
	public void principalSeesTheStaffByDepartmentAndSearchesIt() {
		Activity book = menu(mainScreen("wangjianguo", "work"), "通讯录");
		ListView list = (ListView) book.findViewById(R.id.address_listview);
		// The principal's book is grouped by department, with one header each.
		seen(Arrays.asList("校长室", "教务处", "语文组", "数学组", "英语组", "艺体组"), () -> rows(list, R.id.tv_header));
		// A person is listed under every department they belong to, so some names repeat, the
		// principal three times.
		assertEquals(Arrays.asList("王建国", "王建国", "李玲", "陈华", "李玲", "陈华", "王建国", "赵敏", "孙丽", "周刚", "吴霞"),
				rows(list, R.id.tv_name));
		tap(book.findViewById(R.id.seek_ig));
		Activity seek = open(book);
		ListView found = (ListView) seek.findViewById(R.id.xlv_content);
		((EditText) seek.findViewById(R.id.seek_edittext)).setText("赵");
		settle();
		// A staff result shows its header, the name and the role 教师.
		seen(Arrays.asList("找到相关好友", "赵敏", "教师"), () -> texts(found, 0));
		((EditText) seek.findViewById(R.id.seek_edittext)).setText("王五");
		settle();
		seen(Arrays.asList("没有找到相关好友信息"), () -> texts(found, 0));
	}

	@Test
	public void teacherSeesTheWholeSchoolsStaffFromTheOfficeMenu() {
		Activity book = menu(mainScreen("zhaomin", "work"), "通讯录");
		TabWidget tabs = (TabWidget) book.findViewById(android.R.id.tabs);
		// Tab 1 of the office menu's book is the whole school's teachers.
		tabs.getChildTabViewAt(1).performClick(); // 全校老师
		settle();
		ListView list = (ListView) book.findViewById(R.id.lv_content);
		seen(Arrays.asList("C", "L", "S", "W", "Z"), () -> rows(list, R.id.catalog));
		// The class spinner sits two levels above the list; it is hidden because no class is
		// chosen here.
		assertFalse("no class spinner over the whole school", ((View) list.getParent().getParent()).findViewById(R.id.spinner).isShown());
		// Only membership is checked, not order.
		assertTrue(rows(list, R.id.tv_name).containsAll(Arrays.asList("陈华", "李玲", "孙丽", "王建国", "吴霞", "赵敏", "周刚")));
		tapRow(list, "李玲").findViewById(R.id.buttonA).performClick();
		// A teacher's chat userId is the phone number prefixed by t.
		assertEquals("t13800000002", started(book).getStringExtra("userId"));
	}
}
