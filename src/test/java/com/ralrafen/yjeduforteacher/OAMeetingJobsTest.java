/*
 * Runs office meetings across several logins on one device: create, list by tab, view details and
 * participants, comment, write and read minutes, and load more. login logs out of the chat, signs
 * in and shows the work tab. open finds a menu entry by name and starts it. tab clicks a radio and
 * reads that pager page's meeting names, and detail opens the page's first meeting. started builds
 * whatever activity was launched, from the class named in the intent, and returnTo hands results
 * back. Tests that add meetings do so straight in the shared test server's store before logging
 * in.
 */
package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabWidget;

import com.easemob.chat.EMChatManager;
import com.prinerio.studystarforteacher.model.MenuItemInfo;
import com.prinerio.yjoa.entity.OAMeetMyXgModel;
import com.prinerio.yjoa.ui.R.id;
import com.prinerio.yjoa.util.OATool;
import com.views.myview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Office meetings, from the office menu's 会议 entry. */
public class OAMeetingJobsTest extends JobTestCase {

	/** The activity `from` starts next, built and shown. */
	static Activity started(Activity from) {
		// A one-element array so the lambda can keep the intent it consumed.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			// The class is looked up by name, so any launched screen can be built without the
			// caller naming its type.
			return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
					.setup().get();
		} catch (ClassNotFoundException e) {
			// An unknown class fails the test as an assertion rather than a checked exception.
			throw new AssertionError(e);
		}
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void returnTo(Activity caller, Activity finished) {
		// Waits for the screen to finish, since its result is only final then.
		waitUntil(finished::isFinishing);
		// The finished screen's own intent stands in for the request. Unlike NoticeJobsTest.back,
		// this does not need a recorded for-result intent.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Logs in on this device (after whoever used it before) and shows the office tab. */
	static Activity login(String name) {
		// Logging out of the chat first lets a second login in the same test, under another
		// account, connect afresh.
		EMChatManager.getInstance().logout();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userName)).setText(name);
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Activity main = started(login);
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// The tabs are only built after the login response arrives.
		waitUntil(() -> tabs.getChildCount() > 0);
		((View) withText(tabs, main.getString(R.string.main_tab_work)).getParent()).performClick();
		return main;
	}

	/** Taps the office menu's entry of that name. */
	static Activity open(Activity main, String entry) {
		GridView menu = (GridView) main.findViewById(R.id.gv_menuItem);
		// at stays -1 until the menu has loaded. With duplicate names, the last match wins.
		int[] at = { -1 };
		waitUntil(() -> {
			for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
				if (entry.equals(((MenuItemInfo) menu.getAdapter().getItem(i)).getName())) at[0] = i;
			}
			return at[0] >= 0;
		});
		// A null view is enough to reach the grid's item listener.
		menu.performItemClick(null, at[0], 0);
		return started(main);
	}

	/** Waits for the toast of that text. */
	static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks a date and time on the shown time picker and confirms it. */
	static void pickTime(int year, int month, int day, int hour, int minute) {
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = picker.getContentView();
		((WheelView) v.findViewById(id.time_year)).setCurrentItem(year - 1990);
		((WheelView) v.findViewById(id.time_month)).setCurrentItem(month - 1);
		((WheelView) v.findViewById(id.time_day)).setCurrentItem(day - 1);
		((WheelView) v.findViewById(id.time_hour)).setCurrentItem(hour);
		((WheelView) v.findViewById(id.time_minute)).setCurrentItem(minute);
		v.findViewById(id.btnSubmit).performClick();
	}

	/** The meetings of a tab (0 related to me, 1 department, 2 all, 3 mine) once loaded. */
	static String tab(Activity meetings, int tab) {
		// The radio order gives the tab indices 0 to 3 used throughout.
		int[] radios = { id.oa_radio_my_xg, id.oa_radio_department_meet, id.oa_radio_all_meet, id.oa_radio_my_create_meet };
		meetings.findViewById(radios[tab]).performClick();
		// The pager's child at the tab index is taken as that tab's page.
		ListView list = (ListView) ((ViewGroup) meetings.findViewById(id.pager)).getChildAt(tab).findViewById(id.oa_meet_list);
		StringBuilder names = new StringBuilder();
		// The list's first and last rows are not meetings, so more than 2 rows means at least one
		// meeting has loaded.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Skips the first and last rows: with 4 rows, rows 1 and 2 give "A;B;".
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.append(((OAMeetMyXgModel) list.getItemAtPosition(i)).getMeetingName()).append(";");
		}
		return names.toString();
	}

	/** The detail of the first meeting of a tab. */
	static Activity detail(Activity meetings, int tab) {
		tab(meetings, tab);
		ListView list = (ListView) ((ViewGroup) meetings.findViewById(id.pager)).getChildAt(tab).findViewById(id.oa_meet_list);
		// Position 1 is the first meeting, after the leading non-meeting row.
		list.performItemClick(null, 1, 0);
		return started(meetings);
	}

	@Test
	public void createdMeetingShowsUnderMineDepartmentAndForAParticipant() {
		Activity main = login("liling");
		Activity meetings = open(main, "会议");
		meetings.findViewById(id.oa_linea_create_meet).performClick();
		Activity create = started(meetings);
		((EditText) create.findViewById(id.oa_meet_create_title)).setText("期中考试动员会");
		((EditText) create.findViewById(id.oa_meet_address)).setText("二楼会议室");
		((EditText) create.findViewById(id.oa_meet_create_ms)).setText("布置监考");
		create.findViewById(id.oa_meet_create_start_time).performClick();
		pickTime(2030, 5, 20, 9, 30);
		assertEquals("2030-05-20 09:30", text(create, id.oa_meet_create_start_time));
		// With no end picked, the end shows one hour after the start: 09:30 gives 10:30.
		assertEquals("10:30", text(create, id.oa_meet_create_end_time));
		create.findViewById(id.oa_line_meet_info_people).performClick();
		Activity picker = started(create);
		waitUntil(() -> withText(picker, "教务处") != null);
		((ViewGroup) withText(picker, "教务处").getParent()).findViewById(id.oa_send_notification_receiver_department_check).performClick();
		picker.findViewById(id.done).performClick();
		returnTo(create, picker);
		create.findViewById(id.oa_meet_create_meet_post).performClick();
		waitUntil(create::isFinishing);

		Activity again = open(main, "会议");
		// The new meeting lists under both the creator's own tab and the department tab.
		assertEquals("教务处周例会;期中考试动员会;", tab(again, 3));
		assertEquals("教务处周例会;期中考试动员会;", tab(again, 1));
		// A second account logs in on the same device and sees the meeting under its related tab.
		Activity related = open(login("chenhua"), "会议");
		assertEquals("教务处周例会;期中考试动员会;", tab(related, 0));
		boolean pushed = false;
		for (java.util.Map<String, Object> m : server.chat().history()) {
			// Looks in the test server's chat history for a message to that participant whose body
			// carries type 16 and the meeting's title.
			pushed |= "t13800000004".equals(m.get("to")) && String.valueOf(m.get("body")).matches(".*\"message_type\":\"16\".*期中考试动员会.*");
		}
		assertTrue(pushed);
	}

	@Test
	public void detailListsParticipantsAndStatus() {
		Activity detail = detail(open(login("chenhua"), "会议"), 0);
		assertEquals("教务处周例会", text(detail, id.oa_meet_info_title));
		assertEquals("三楼会议室", text(detail, id.oa_meet_address_content));
		assertTrue(text(detail, id.oa_meet_statc_time).endsWith("天后开始"));
		waitUntil(() -> detail.findViewById(id.oa_meet_peopel_c).getVisibility() == View.VISIBLE
				&& detail.findViewById(id.oa_meet_peopel_d).getVisibility() == View.INVISIBLE);
		detail.findViewById(id.oa_line_meet_info_people).performClick();
		Activity people = started(detail);
		// The count header and all three names are shown.
		assertEquals("参会人员（3人）", text(people, id.oa_tv_person_count));
		for (String name : new String[] { "李玲", "王建国", "陈华" }) {
			assertTrue(name, withText(people, name) != null);
		}
	}

	@Test
	public void participantCommentShows() {
		Activity detail = detail(open(login("chenhua"), "会议"), 0);
		((EditText) detail.findViewById(id.oa_meet_info_hf)).setText("我负责准备材料");
		detail.findViewById(id.oa_meet_info_post).performClick();
		waitUntil(() -> withText(detail, "我负责准备材料") != null);
		// The creator logs back in and finds the participant's comment on its own meeting, under
		// tab 3.
		Activity reopened = detail(open(login("liling"), "会议"), 3);
		waitUntil(() -> withText(reopened, "我负责准备材料") != null);
	}

	@Test
	public void creatorWritesMinutesAndParticipantReadsThem() {
		Activity detail = detail(open(login("liling"), "会议"), 3);
		detail.findViewById(id.oa_meet_add_jy_text).performClick();
		Activity write = started(detail);
		// Opening the minutes screen while none exist shows this toast.
		toast("还没发布会议纪要！");
		((EditText) write.findViewById(id.oa_meet_add_jy)).setText("下周一开始教学检查");
		write.findViewById(id.oa_line_ok).performClick();
		returnTo(detail, write);

		Activity other = detail(open(login("chenhua"), "会议"), 0);
		other.findViewById(id.oa_meet_checkout_jy_btn).performClick();
		Activity read = started(other);
		// After the participant opens the minutes, one reader is counted.
		waitUntil(() -> "1".equals(text(read, id.oa_meet_look_jy_people_num)));
		assertEquals("下周一开始教学检查", text(read, id.oa_meet_look_jy));
		assertFalse("long minutes wrap", ((EditText) read.findViewById(id.oa_meet_look_jy)).isSingleLine());
	}

	@Test
	public void endBeforeStartIsRefused() {
		Activity meetings = open(login("liling"), "会议");
		meetings.findViewById(id.oa_linea_create_meet).performClick();
		Activity create = started(meetings);
		((EditText) create.findViewById(id.oa_meet_create_title)).setText("提前结束的会");
		((EditText) create.findViewById(id.oa_meet_address)).setText("二楼会议室");
		create.findViewById(id.oa_meet_create_start_time).performClick();
		pickTime(2030, 5, 20, 9, 30);
		create.findViewById(id.oa_meet_create_end_time).performClick();
		// The end picker is confirmed without turning any wheel; the time error toast follows, and
		// the end keeps the 10:30 derived from the start.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id.btnSubmit).performClick();
		toast(create.getString(com.prinerio.yjoa.ui.R.string.oa_meet_create_meet_time_error));
		assertEquals("10:30", text(create, id.oa_meet_create_end_time));
	}

	@Test
	public void olderMeetingsComeOnLoadMore() {
		for (int day = 10; day < 20; day++) {
			// Ten copies of seeded meeting mt1, with ids mt10 to mt19 and start days 10 to 19 of a
			// later year, so they sort ahead of the original.
			com.google.gson.JsonObject m = server.store().find("meetings", "id", "mt1").deepCopy();
			m.addProperty("id", "mt" + day);
			m.addProperty("meetingName", "例会" + day);
			m.addProperty("startTime", "2031-01-" + day + " 09:00");
			server.store().table("meetings").add(m);
		}
		Activity meetings = open(login("liling"), "会议");
		// Newest start first: day 19, then day 18.
		assertTrue(tab(meetings, 3).startsWith("例会19;例会18;"));
		ListView list = (ListView) ((ViewGroup) meetings.findViewById(id.pager)).getChildAt(3).findViewById(id.oa_meet_list);
		// 12 rows, which is 10 meetings plus the two non-meeting rows: one page holds 10 of the 11
		// meetings.
		assertEquals(12, list.getCount());
		// Builds the last row's view (更多) and clicks it to load the next page.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitUntil(() -> list.getCount() == 13);
		// Row 11 is the eleventh meeting, the seeded one that fell off the first page.
		assertEquals("教务处周例会", ((OAMeetMyXgModel) list.getItemAtPosition(11)).getMeetingName());
	}

	@Test
	public void moreTappedBeforeTheFirstPageWaitsForIt() {
		Activity meetings = open(login("liling"), "会议");
		meetings.findViewById(id.oa_radio_my_create_meet).performClick();
		ListView list = (ListView) ((ViewGroup) meetings.findViewById(id.pager)).getChildAt(3).findViewById(id.oa_meet_list);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // 更多, while the first page is on its way
		// The early tap must not duplicate or lose the first page: only the one seeded meeting
		// shows.
		assertEquals("教务处周例会;", tab(meetings, 3));
	}

	@Test
	public void meetingWholeHoursAwayCountsDown() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 2);
		// Two hours and one minute ahead; the spare minute keeps the whole hours at 2 while the
		// test runs.
		c.add(Calendar.MINUTE, 1);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String start = f.format(c.getTime());
		c.add(Calendar.HOUR_OF_DAY, 1);
		// With the start that far away, the text from getDateCha begins with 2小时.
		assertTrue(OATool.getDateCha(start, f.format(c.getTime())).toString().startsWith("2小时"));
	}
}
