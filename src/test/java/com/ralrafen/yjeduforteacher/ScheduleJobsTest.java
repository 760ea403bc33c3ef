/*
 * Tests the two schedule screens, the office one reached through the 日程 menu entry and the older
 * 日程表 one, by tapping cells of their month calendars and adding, reading, editing and deleting
 * entries. Days are built by day() at midnight so they equal the calendar's cell dates, and cell()
 * turns a date into the cell index that tap(), marked() and the list checks rely on. rows() reads
 * what the day list shows and held() reads what the server store keeps, so each test checks both
 * the screen and the server. Adding goes through started() and returnTo() from OAMeetingJobsTest,
 * which hand the add screen's result back to the list screen.
 */
package com.ralrafen.yjeduforteacher;

import static com.ralrafen.yjeduforteacher.OAMeetingJobsTest.login;
import static com.ralrafen.yjeduforteacher.OAMeetingJobsTest.open;
import static com.ralrafen.yjeduforteacher.OAMeetingJobsTest.pickTime;
import static com.ralrafen.yjeduforteacher.OAMeetingJobsTest.returnTo;
import static com.ralrafen.yjeduforteacher.OAMeetingJobsTest.started;
import static com.ralrafen.yjeduforteacher.OAMeetingJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prinerio.studystarforteacher.myview.CalendarView;
import com.prinerio.yjoa.ui.R.id;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Schedules: the office one from the office menu's 日程 entry, and the older one. */
public class ScheduleJobsTest extends JobTestCase {

	/** The day of this month, at midnight. */
	static Date day(int dayOfMonth) {
		// Every field below the day is cleared because Date.equals compares milliseconds, and only
		// a midnight date matches a calendar cell.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * The search starts at cell 0 and has no upper bound, so the day passed must be one of the
	 * dates the calendar shows.
	 */
	static int cell(CalendarView calendar, Date day) {
		for (int i = 0;; i++) {
			if (calendar.getCellDate(i).equals(day)) return i;
		}
	}

	/** Taps that day's cell of the month calendar. */
	static void tap(CalendarView calendar, Date day) {
		int i = cell(calendar, day);
		// The width is split into 7 columns and the height into 7 rows, with the top row skipped.
		// Cell 9 lies in column 9 % 7 = 2 and row 9 / 7 = 1, so the tap lands at x = 2.5w and y =
		// 2.5h.
		float w = calendar.getWidth() / 7f, h = calendar.getHeight() / 7f;
		long now = SystemClock.uptimeMillis();
		// Only ACTION_UP is sent, which is enough for the calendar to take the tap.
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, w * (i % 7 + 0.5f), h * (i / 7 + 1.5f), 0));
	}

	/** Whether the calendar marks that day as having a schedule. */
	static boolean marked(CalendarView calendar, Date day) {
		try {
			// marks is a private Set of cell indices, read by reflection; the boxed cell index is
			// what contains looks up.
			Field marks = CalendarView.class.getDeclaredField("marks");
			marks.setAccessible(true);
			return ((Set<?>) marks.get(calendar)).contains(cell(calendar, day));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The contents of a table's records that user posted, as the server holds them. */
	static String held(String table, String userId) {
		StringBuilder s = new StringBuilder();
		// Records appear in store order, each followed by ";", so two records read "a;b;" and none
		// read "".
		for (com.google.gson.JsonObject r : server.store().where(table, "posterId", userId)) s.append(r.get("content").getAsString()).append(";");
		return s.toString();
	}

	/** The texts of a list's rows, header and footer left out. */
	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row view is built from the adapter rather than taken from the screen, so rows
			// that are not laid out still count. Rows without tv_content are skipped.
			View row = list.getAdapter().getView(i, null, list);
			View content = row.findViewById(R.id.tv_content);
			if (content != null) s.append(((android.widget.TextView) content).getText()).append(";");
		}
		return s.toString();
	}

	/** Picks 09:00 to 10:00 of that day on the office schedule's time pickers. */
	static void officeTimes(Activity add, Date day) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		add.findViewById(id.oa_ca_start_time).performClick();
		// Calendar.MONTH counts from 0, so 1 is added before passing the month to the picker.
		pickTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 9, 0);
		add.findViewById(id.oa_ca_start_end).performClick();
		pickTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 10, 0);
	}

	static void addOffice(Activity schedules, CalendarView calendar, Date day, String content) {
		// The day is tapped first, before the add button, so the new schedule belongs to that day.
		tap(calendar, day);
		schedules.findViewById(id.title_add_imagview).performClick();
		Activity add = started(schedules);
		officeTimes(add, day);
		((EditText) add.findViewById(id.oa_ca_et_content)).setText(content);
		add.findViewById(id.oa_ac_ok).performClick();
		returnTo(schedules, add);
	}

	@Test
	public void officeScheduleAddSeeEditDelete() {
		Activity schedules = open(login("liling"), "日程");
		CalendarView calendar = (CalendarView) schedules.findViewById(id.calender);
		ListView list = (ListView) schedules.findViewById(id.schedule_list_view);
		addOffice(schedules, calendar, day(10), "教研组听课");
		addOffice(schedules, calendar, day(20), "家长会");
		// The last day tapped was the 20th, so the list shows only its entry; the 10th and 20th
		// must be marked and the 15th not.
		waitUntil(() -> "家长会;".equals(rows(list)));
		waitUntil(() -> marked(calendar, day(10)) && marked(calendar, day(20)) && !marked(calendar, day(15)));
		tap(calendar, day(10));
		waitUntil(() -> "教研组听课;".equals(rows(list)));

		// The office list has no header, so position 0 is its first entry.
		list.performItemClick(null, 0, 0);
		Activity detail = started(schedules);
		assertEquals("教研组听课", text(detail, id.oa_schedule_content));
		detail.findViewById(id.title_schedule_edit).performClick();
		Activity edit = started(detail);
		((EditText) edit.findViewById(id.oa_ca_et_content)).setText("教研组听课（改到三楼）");
		edit.findViewById(id.oa_ac_ok).performClick();
		returnTo(detail, edit);
		assertEquals("教研组听课（改到三楼）", text(detail, id.oa_schedule_content));
		waitUntil(() -> "教研组听课（改到三楼）;".equals(rows(list)));

		tap(calendar, day(20));
		waitUntil(() -> "家长会;".equals(rows(list)));
		list.performItemClick(null, 0, 0);
		Activity other = started(schedules);
		other.findViewById(id.title_schedule_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(other::isFinishing);
		waitUntil(() -> !marked(calendar, day(20)));
		// After the delete only the edited entry is left on the server; u2 is liling's user id in
		// the store.
		assertEquals("教研组听课（改到三楼）;", held("oaSchedules", "u2"));
	}

	/** Opens the older schedule (日程表) and waits until its day list has its adapter. */
	static Activity openOlder(String user) {
		Activity schedules = open(login(user), "日程表");
		ListView list = (ListView) schedules.findViewById(R.id.listView);
		// The older list has a header view, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter is null until the day data have been set.
		waitUntil(() -> list.getAdapter() instanceof android.widget.HeaderViewListAdapter
				&& ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		return schedules;
	}

	static void addOlder(Activity schedules, CalendarView calendar, Date day, String content) {
		tap(calendar, day);
		schedules.findViewById(R.id.btn_add).performClick();
		Activity add = started(schedules);
		((EditText) add.findViewById(R.id.et_content)).setText(content);
		add.findViewById(R.id.btn_finish).performClick();
		returnTo(schedules, add);
		// The add is only done once the calendar marks that day.
		waitUntil(() -> marked(calendar, day));
	}

	@Test
	public void olderScheduleAddSeeEditDelete() {
		Activity schedules = openOlder("liling");
		CalendarView calendar = (CalendarView) schedules.findViewById(R.id.calendar);
		ListView list = (ListView) schedules.findViewById(R.id.listView);
		addOlder(schedules, calendar, day(10), "批改作文");
		addOlder(schedules, calendar, day(20), "准备公开课");
		waitUntil(() -> "准备公开课;".equals(rows(list)));
		waitUntil(() -> marked(calendar, day(10)) && !marked(calendar, day(15)));
		tap(calendar, day(10));
		waitUntil(() -> "批改作文;".equals(rows(list)));

		// Position 1 is the first entry, because position 0 is the list's header.
		list.performItemClick(null, 1, 0);
		Activity detail = started(schedules);
		assertEquals("批改作文", text(detail, R.id.tv_content));
		detail.findViewById(R.id.btn_update).performClick();
		Activity edit = started(detail);
		((EditText) edit.findViewById(R.id.et_content)).setText("批改作文和周记");
		edit.findViewById(R.id.btn_finish).performClick();
		// Editing from the detail screen updates the list without a returnTo step.
		waitUntil(() -> "批改作文和周记;".equals(rows(list)));

		tap(calendar, day(20));
		waitUntil(() -> "准备公开课;".equals(rows(list)));
		list.performItemClick(null, 1, 0);
		Activity other = started(schedules);
		other.findViewById(R.id.btn_delete).performClick();
		returnTo(schedules, other);
		// Deleting the day's only entry leaves the list empty and takes the mark off the 20th.
		waitUntil(() -> "".equals(rows(list)) && !marked(calendar, day(20)));
		assertEquals("批改作文和周记;", held("teacherSchedules", "u2"));
	}

	@Test
	public void emptyContentIsRefused() {
		Activity main = login("liling");
		Activity office = open(main, "日程");
		office.findViewById(id.title_add_imagview).performClick();
		Activity add = started(office);
		officeTimes(add, day(10));
		// The office add screen gets times but no content, and must stay open with its tip toast.
		add.findViewById(id.oa_ac_ok).performClick();
		toast(add.getString(com.prinerio.yjoa.ui.R.string.oa_schedule_please_enter_content_tip));
		assertFalse(add.isFinishing());
		Activity older = open(main, "日程表");
		older.findViewById(R.id.btn_add).performClick();
		Activity addOlder = started(older);
		((EditText) addOlder.findViewById(R.id.et_content)).setText("   ");
		addOlder.findViewById(R.id.btn_finish).performClick();
		toast("内容不能为空");
		assertFalse(addOlder.isFinishing());
		// Neither refused add may reach the server.
		assertTrue(server.store().table("oaSchedules").isEmpty() && server.store().table("teacherSchedules").isEmpty());
	}

	@Test
	public void editingAnUrgentScheduleKeepsItUrgent() {
		Activity schedules = openOlder("liling");
		CalendarView calendar = (CalendarView) schedules.findViewById(R.id.calendar);
		ListView list = (ListView) schedules.findViewById(R.id.listView);
		tap(calendar, day(10));
		schedules.findViewById(R.id.btn_add).performClick();
		Activity add = started(schedules);
		((EditText) add.findViewById(R.id.et_content)).setText("期末监考");
		// Tapping the priority row before finishing is what sets the rank checked below.
		add.findViewById(R.id.line_choosePriority).performClick();
		add.findViewById(R.id.btn_finish).performClick();
		returnTo(schedules, add);
		waitUntil(() -> "期末监考;".equals(rows(list)));

		list.performItemClick(null, 1, 0);
		Activity detail = started(schedules);
		detail.findViewById(R.id.btn_update).performClick();
		Activity edit = started(detail);
		((EditText) edit.findViewById(R.id.et_content)).setText("期末监考（二楼）");
		edit.findViewById(R.id.btn_finish).performClick();
		waitUntil(() -> "期末监考（二楼）;".equals(rows(list)));
		// The edited record must keep rank 1 on the server.
		assertEquals(1, server.store().where("teacherSchedules", "posterId", "u2").get(0).get("rank").getAsInt());
	}

	@Test
	public void aScheduleKeptOnTheServerShowsOnTheOlderSchedule() {
		com.google.gson.JsonObject kept = new com.google.gson.JsonObject(); // written from another phone
		kept.addProperty("id", "ts9");
		kept.addProperty("posterId", "u2");
		// planTime is "yyyy-MM-dd" of the 12th followed by " 08:00", so the day is formatted the
		// way the server's records are.
		kept.addProperty("planTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(day(12)) + " 08:00");
		kept.addProperty("content", "期中考试监考");
		kept.addProperty("rank", 0);
		server.store().table("teacherSchedules").add(kept);
		Activity schedules = open(login("liling"), "日程表");
		CalendarView calendar = (CalendarView) schedules.findViewById(R.id.calendar);
		ListView list = (ListView) schedules.findViewById(R.id.listView);
		// The mark on the 12th shows the screen has loaded the server's records; only then is the
		// day tapped and its list read.
		waitUntil(() -> marked(calendar, day(12)));
		tap(calendar, day(12));
		waitUntil(() -> "期中考试监考;".equals(rows(list)));
	}
}
