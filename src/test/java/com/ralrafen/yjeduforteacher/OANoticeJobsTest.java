/*
 * Runs office notices end to end across several logins: compose, attach a gallery photo, choose
 * receivers, send, list per tab, open, delete, and check what the server holds through its office
 * endpoints. officeNotices signs in, starts the push service once per application instance, opens
 * the work tab and its first menu entry (通知), and returns the notices hub. compose, addPhoto,
 * chooseReceivers and send then act on the composer in that order. Gallery stands in for the media
 * store so the photo picker lists one file, and the screens are built with NoticeJobsTest.started,
 * with results handed back by returned.
 */
package com.ralrafen.yjeduforteacher;

import static com.ralrafen.yjeduforteacher.NoticeJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinerio.studystarforteacher.service.MyService;
import com.prinerio.yjoa.entity.OAContactsMode;
import com.prinerio.yjoa.entity.OAImage;
import com.prinerio.yjoa.entity.OANotificationModel;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.ui.OABrowseMoreImageActivity;
import com.prinerio.yjoa.ui.OANotificationDetailActivity;
import com.prinerio.yjoa.ui.OANotificationFragmentActivity;
import com.prinerio.yjoa.ui.OASelectMoreImageActivity;
import com.prinerio.yjoa.ui.OASelectPersonFragmentActivity;
import com.prinerio.yjoa.ui.OASendNotificationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Office notices: from the office menu's 通知 entry, send, read, open, delete. */
public class OANoticeJobsTest extends JobTestCase {

	/**
	 * Base64 image data that addPhoto decodes and writes out as the gallery's one photo.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

	/** The device's gallery, holding one photo. */
	public static class Gallery extends ContentProvider {
		/**
		 * File path put in the one row every query returns; addPhoto sets it after creating the
		 * provider.
		 */
		String photo;

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Uri, projection, selection and order are all ignored: every query gets one DATA row
			// holding photo.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { photo });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Reports a successful create.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations do nothing; only query is used by the picker.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Kept across logins so the push service is created once per application; Robolectric's
	 * per-test application change triggers a new one.
	 */
	static ServiceController<MyService> pushService;

	/** Logs in (after the previous user logs out of the chat) and opens the office menu's 通知 entry. */
	static Activity officeNotices(String login) {
		// Logs out only when connected, so the first login in a test is not affected.
		if (EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().logout(null);
		}
		Activity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) loginScreen.findViewById(R.id.et_userName)).setText(login);
		((EditText) loginScreen.findViewById(R.id.et_pwd)).setText("123456");
		loginScreen.findViewById(R.id.btn_login).performClick();
		// The service's start intent is only awaited when no service exists for this application.
		// Later logins in the same test reuse the running one and start no new service.
		if (pushService == null || pushService.get().getApplication() != RuntimeEnvironment.getApplication()) {
			Intent[] service = new Intent[1]; // the host starts the push service the first login asks for
			waitUntil(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
			// Builds the service from the recorded intent and runs onStartCommand with flags 0 and
			// start id 0.
			pushService = Robolectric.buildService(MyService.class, service[0]).create().startCommand(0, 0);
		}
		Activity main = started(loginScreen, MainFragmentActivity.class);
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// Tabs appear once the login response arrives. The work tab is found by title because its
		// position varies with the account's tabs.
		waitUntil(() -> tabs.getTabCount() > 0);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if ("工作".equals(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_item_title)).getText().toString())) {
				tabs.getChildTabViewAt(i).performClick();
			}
		}
		GridView menu = (GridView) main.findViewById(R.id.gv_menuItem);
		// The grid has child views only after layout, and menuItem cells are read from those
		// views.
		waitUntil(() -> menu.getChildCount() > 0);
		// The entry tapped is always the first one, so this checks it is 通知.
		assertEquals("通知", ((TextView) menu.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		return started(main, OANotificationFragmentActivity.class);
	}

	/** Hands a finished picker's result back to the screen that opened it. */
	static void returned(Activity from, Activity picker) {
		assertTrue(picker.isFinishing());
		// Uses the picker's own intent as the request, as in OAMeetingJobsTest.returnTo.
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The list of a tab of the notices screen (0 全部, 1 部门, 2 我发布的). */
	static ListView tab(Activity hub, int tab) {
		// The tag has the form "android:switcher:<pager id>:<position>", the one
		// FragmentPagerAdapter gives its pages. A page not yet created has no fragment and fails
		// with a NullPointerException.
		return (ListView) ((FragmentActivity) hub).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + com.prinerio.yjoa.ui.R.id.notification_viewpager + ":" + tab).getView()
				.findViewById(com.prinerio.yjoa.ui.R.id.swipemenulistview);
	}

	/** The titles a tab lists. */
	static List<String> titles(Activity hub, int tab) {
		Adapter list = tab(hub, tab).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows that are not OANotificationModel are skipped, so only notice titles are
			// collected.
			if (list.getItem(i) instanceof OANotificationModel) {
				titles.add(((OANotificationModel) list.getItem(i)).getTitle());
			}
		}
		return titles;
	}

	/** Picks one photo from the gallery through the image cell, the popup's album button and the picker. */
	static void addPhoto(Activity send) throws IOException {
		File photo = new File(send.getCacheDir(), "photo.png");
		try (OutputStream out = new FileOutputStream(photo)) {
			// Writes the decoded image bytes to the file the gallery will report.
			out.write(Base64.getDecoder().decode(PNG));
		}
		// Registers Gallery under the media store authority, so the picker's query finds this one
		// file.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get().photo = photo.getPath();
		GridView images = (GridView) send.findViewById(com.prinerio.yjoa.ui.R.id.gv_moreImage);
		// Cell 0 is the add cell while no photo is attached.
		images.performItemClick(images.getChildAt(0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.prinerio.yjoa.ui.R.id.btn_album).performClick();
		Activity picker = started(send, OASelectMoreImageActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_image);
		// Ticks the only photo in the picker.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		picker.findViewById(R.id.btn_finish).performClick();
		returned(send, picker);
		// Two cells: the one photo plus the cell tapped at the start.
		waitUntil(() -> images.getAdapter().getCount() == 2);
	}

	/** Opens the receiver picker and a department in it; ticks the department whole, or the people named in it. */
	static void chooseReceivers(Activity send, String department, String... people) {
		send.findViewById(com.prinerio.yjoa.ui.R.id.send_notification_receive_person_txt).performClick();
		Activity picker = started(send, OASelectPersonFragmentActivity.class);
		// The first ExpandableListView in the picker's view tree holds the departments.
		ExpandableListView groups = find(picker.getWindow().getDecorView(), ExpandableListView.class);
		waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
		int g = 0;
		// Linear search by name. A department not listed runs past the last group, and getGroup
		// then fails.
		while (!department.equals(((OAContactsMode) groups.getExpandableListAdapter().getGroup(g)).getDep_name())) {
			g++;
		}
		// The flat position counts rows of expanded groups above; minus the first visible position
		// it gives the child view index. For example, flat 5 with first visible 3 is child 2.
		int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
		groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, g);
		// A final copy for the lambda, since g was changed in the loop.
		final int group = g;
		waitUntil(() -> groups.getExpandableListAdapter().getChildrenCount(group) > 0);
		// the list scrolls by itself as the department opens, at times past the department's row:
		// stopped, as a finger does, and scrolled back to that row, as the user would
		groups.smoothScrollBy(0, 0);
		groups.setSelection(flat);
		// Each poll lets 100 ms of main-looper time pass, so the scroll and the new layout finish
		// before the row is read.
		waitUntil(() -> { // the list lays out its rows again, as on screen
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return groups.getChildAt(flat - groups.getFirstVisiblePosition()) != null;
		});
		// With no names given, the whole department is ticked.
		if (people.length == 0) {
			groups.getChildAt(flat - groups.getFirstVisiblePosition())
					.findViewById(com.prinerio.yjoa.ui.R.id.oa_send_notification_receiver_department_check).performClick();
		}
		for (String name : people) {
			int c = 0;
			// Same linear search over the department's people; an unknown name fails past the last
			// child.
			while (!name.equals(((User) groups.getExpandableListAdapter().getChild(g, c)).getName())) {
				c++;
			}
			int at = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
			// Each click can lay the rows out again, so the looper is advanced before the next row
			// view is taken.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out its rows again, as on screen
			groups.performItemClick(groups.getChildAt(at - groups.getFirstVisiblePosition()), at, c);
		}
		picker.findViewById(com.prinerio.yjoa.ui.R.id.done).performClick();
		returned(send, picker);
	}

	/**
	 * Depth-first search returning the first view of the type, or null if none.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What the server holds: a user's notices on one tab, read through the office path. */
	static JsonArray serverNotices(String tab, String userId) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/termial/oa/notice/" + tab).openConnection();
		// Sends the form as a POST body.
		c.setDoOutput(true);
		// page_num=10 asks for a page of ten.
		c.getOutputStream().write(("userId=" + userId + "&page_num=10").getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			// The "\\A" delimiter makes the scanner read the whole body as one token; the notices
			// are in return_info.
			return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject().getAsJsonArray("return_info");
		}
	}

	static String firstTitle(String tab, String userId) throws IOException {
		// The first entry's title; an empty array fails here.
		return serverNotices(tab, userId).get(0).getAsJsonObject().get("title").getAsString();
	}

	static Activity compose(Activity hub, String title, String content) {
		hub.findViewById(com.prinerio.yjoa.ui.R.id.notification_add_imagview).performClick();
		Activity send = started(hub, OASendNotificationActivity.class);
		((EditText) send.findViewById(com.prinerio.yjoa.ui.R.id.send_notification_title_edit)).setText(title);
		((EditText) send.findViewById(com.prinerio.yjoa.ui.R.id.send_notification_content_edit)).setText(content);
		return send;
	}

	static void send(Activity send, String receivers) {
		TextView shown = (TextView) send.findViewById(com.prinerio.yjoa.ui.R.id.send_notification_receive_person_txt);
		// Waits until the picker's result shows, with spaces around the text ignored; two names
		// show as "李玲 陈华".
		waitUntil(() -> shown.getText().toString().trim().equals(receivers));
		send.findViewById(com.prinerio.yjoa.ui.R.id.btn_sendNotification).performClick();
		waitUntil(send::isFinishing);
		// The composer closes with the success toast only when the server took the notice.
		assertEquals("发送通知成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendsANoticeWithAPhotoToADepartment() throws IOException {
		Activity hub = officeNotices("liling");
		Activity send = compose(hub, "集体备课", "本周四下午英语组集体备课。");
		addPhoto(send);
		chooseReceivers(send, "英语组");
		send(send, "英语组");

		// u2 is the sender; its posted list has the new notice first, with the uploaded image.
		JsonObject sent = serverNotices("postedNotesInSchool", "u2").get(0).getAsJsonObject();
		assertEquals("集体备课", sent.get("title").getAsString());
		String image = sent.getAsJsonArray("images").get(0).getAsJsonObject().get("image").getAsString();
		assertEquals(200, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());
		// u3, in the chosen department, gets it first in its department list.
		assertEquals("集体备课", firstTitle("notesOfDepartment", "u3"));
		waitUntil(() -> titles(hub, 0).contains("集体备课") && titles(hub, 2).contains("集体备课"));
		// The sender's own department tab does not list it.
		assertFalse(titles(hub, 1).contains("集体备课"));

		Activity receiverHub = officeNotices("zhaomin");
		// The receiver's login brings the push that the service turns into a system notification
		// ending 有新的通知!.
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> shadowOf(notices).getAllNotifications().stream()
				.anyMatch(n -> String.valueOf(shadowOf(n).getContentText()).endsWith("有新的通知!")));
		waitUntil(() -> titles(receiverHub, 0).contains("集体备课") && titles(receiverHub, 1).contains("集体备课"));
	}

	@Test
	public void sendsANoticeToTwoChosenPeople() throws IOException {
		Activity hub = officeNotices("zhaomin");
		Activity send = compose(hub, "听课安排", "请两位老师周二听英语课。");
		chooseReceivers(send, "教务处", "李玲", "陈华");
		send(send, "李玲 陈华");

		// u4, one of the chosen people, has it first; u1, not chosen, still has the older notice
		// first.
		assertEquals("听课安排", firstTitle("notesOfAllInSchool", "u4"));
		assertEquals("期中考试安排", firstTitle("notesOfAllInSchool", "u1"));
		waitUntil(() -> titles(hub, 2).contains("听课安排"));
		Activity receiverHub = officeNotices("liling");
		waitUntil(() -> titles(receiverHub, 0).contains("听课安排"));
		// Sent to people rather than the department, so it stays off the department tab.
		assertFalse(titles(receiverHub, 1).contains("听课安排"));

		// the push also reached the received notices, where deleting it hides it for liling alone
		Activity inbox = Robolectric.buildActivity(ReceiverNotificationActivity.class).setup().get();
		waitUntil(() -> withText(inbox, "听课安排") != null);
		clickRow(inbox, "听课安排");
		Activity detail = started(inbox, NotificationDetailActivity.class);
		detail.findViewById(R.id.delete_detail_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(detail::isFinishing);
		assertEquals(detail.getString(R.string.delect_success), ShadowToast.getTextOfLatestToast());
		// Deleting hides it from u2's list only; u4 still has it first.
		assertFalse(serverNotices("notesOfAllInSchool", "u2").toString().contains("听课安排"));
		assertEquals("听课安排", firstTitle("notesOfAllInSchool", "u4"));
	}

	@Test
	public void opensANoticeAndItsPicture() throws IOException {
		Activity hub = officeNotices("liling");
		waitUntil(() -> titles(hub, 0).contains("期中考试安排"));
		ListView list = tab(hub, 0);
		// Header rows come before the notices, so their count is added to the title's index.
		int at = list.getHeaderViewsCount() + titles(hub, 0).indexOf("期中考试安排");
		// The row's own adapter id is passed as the click's id.
		list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, list.getAdapter().getItemId(at));
		Activity detail = started(hub, OANotificationDetailActivity.class);
		assertEquals("期中考试安排", ((TextView) detail.findViewById(com.prinerio.yjoa.ui.R.id.tv_title)).getText().toString());
		assertEquals("王建国", ((TextView) detail.findViewById(com.prinerio.yjoa.ui.R.id.tv_receiver)).getText().toString());
		assertEquals("下周三起期中考试，请各组做好监考安排。",
				((TextView) detail.findViewById(com.prinerio.yjoa.ui.R.id.tv_content)).getText().toString());
		GridView images = (GridView) detail.findViewById(com.prinerio.yjoa.ui.R.id.gv_moreImage);
		assertEquals(1, images.getAdapter().getCount());
		images.performItemClick(images.getChildAt(0), 0, 0);
		Activity browse = started(detail, OABrowseMoreImageActivity.class);
		@SuppressWarnings("unchecked")
		List<OAImage> shown = (List<OAImage>) browse.getIntent().getSerializableExtra("path");
		// The picture URL points at the test server's static path, and the server serves it.
		assertEquals("http://127.0.0.1:" + server.port() + "/static/oa/on1.png", shown.get(0).getImage());
		assertEquals(200, ((HttpURLConnection) new URL(shown.get(0).getImage()).openConnection()).getResponseCode());
	}

	@Test
	public void deletesOwnNotice() throws IOException {
		Activity hub = officeNotices("zhaomin");
		// Opens the 我发布的 tab (index 2) for the long-press below.
		hub.findViewById(com.prinerio.yjoa.ui.R.id.notification_mine_publish_btn).performClick();
		waitUntil(() -> titles(hub, 2).contains("英语教研活动"));
		ListView list = tab(hub, 2);
		int at = list.getHeaderViewsCount();
		// Invokes the long-click listener directly on the first notice row, after any headers.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at - list.getFirstVisiblePosition()), at, at);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !titles(hub, 2).contains("英语教研活动"));
		// The sender u3's posted list is now empty, and u2's list keeps one notice.
		assertEquals(0, serverNotices("postedNotesInSchool", "u3").size());
		assertEquals(1, serverNotices("notesOfAllInSchool", "u2").size());
	}

	@Test
	public void deletingAReceivedNoticeHidesItForTheReceiverOnly() throws IOException {
		Activity hub = officeNotices("liling");
		waitUntil(() -> titles(hub, 0).contains("期中考试安排"));
		ListView list = tab(hub, 0);
		int at = list.getHeaderViewsCount() + titles(hub, 0).indexOf("期中考试安排");
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at - list.getFirstVisiblePosition()), at, at);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !titles(hub, 0).contains("期中考试安排"));
		// The receiver u2 no longer sees it; u4 still has it first.
		assertEquals("英语教研活动", firstTitle("notesOfAllInSchool", "u2"));
		assertEquals("期中考试安排", firstTitle("notesOfAllInSchool", "u4"));
	}

	@Test
	public void refusesANoticeWithoutTitle() throws IOException {
		// A title of only spaces counts as no title.
		Activity send = compose(officeNotices("zhaomin"), "  ", "没有标题的通知。");
		send.findViewById(com.prinerio.yjoa.ui.R.id.btn_sendNotification).performClick();
		waitUntil(() -> "标题不能为空!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
		// Only the one earlier posted notice remains on the server.
		assertEquals(1, serverNotices("postedNotesInSchool", "u3").size());
	}

	@Test
	public void aDepartmentOpenedFromASearchLeavesTheOthersInThePicker() {
		Activity send = compose(officeNotices("liling"), "教研", "周五教研");
		send.findViewById(com.prinerio.yjoa.ui.R.id.send_notification_receive_person_txt).performClick();
		Activity picker = started(send, OASelectPersonFragmentActivity.class);
		ExpandableListView groups = find(picker.getWindow().getDecorView(), ExpandableListView.class);
		// More than one department before filtering, so the narrowing below can be seen.
		waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() > 1);
		int departments = groups.getExpandableListAdapter().getGroupCount();
		((EditText) picker.findViewById(com.prinerio.yjoa.ui.R.id.et_search)).setText("英语");
		waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
		int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0));
		groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, 0);
		waitUntil(() -> groups.getExpandableListAdapter().getChildrenCount(0) > 0);
		// Leaves the picker without confirming.
		picker.findViewById(com.prinerio.yjoa.ui.R.id.line_back).performClick();

		send.findViewById(com.prinerio.yjoa.ui.R.id.send_notification_receive_person_txt).performClick();
		Activity again = started(send, OASelectPersonFragmentActivity.class);
		ExpandableListView shown = find(again.getWindow().getDecorView(), ExpandableListView.class);
		waitUntil(() -> shown.getExpandableListAdapter().getGroupCount() > 0);
		// A fresh picker lists every department again, not just the one the search left.
		assertEquals(departments, shown.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void sendsANoticeToADepartmentTickedUnopened() throws IOException {
		Activity hub = officeNotices("liling");
		Activity send = compose(hub, "教研活动", "周五下午教务处教研。");
		send.findViewById(com.prinerio.yjoa.ui.R.id.send_notification_receive_person_txt).performClick();
		Activity picker = started(send, OASelectPersonFragmentActivity.class);
		waitUntil(() -> withText(picker, "教务处") != null);
		((ViewGroup) withText(picker, "教务处").getParent())
				.findViewById(com.prinerio.yjoa.ui.R.id.oa_send_notification_receiver_department_check).performClick();
		picker.findViewById(com.prinerio.yjoa.ui.R.id.done).performClick();
		returned(send, picker);
		send(send, "教务处");
		// u4, in that department, gets it first in its department list.
		assertEquals("教研活动", firstTitle("notesOfDepartment", "u4"));
	}
}
