/*
 * Runs chat, group and push jobs through the app's screens against the test server's chat relay.
 * The other teacher is played by direct posts to /chat/login, /chat/send and /chat/poll under a
 * second device. Screen helpers come from StatisticsJobsTest; server, post and waitUntil are
 * inherited from JobTestCase. The checks read the relay's history, the app's database tables, list
 * views, recorded broadcasts and the notification manager. After each test the chat session is
 * logged out and the static chat-screen reference is cleared, so the next test starts with
 * neither.
 */
package com.ralrafen.yjeduforteacher;

import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.login;
import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.mainScreen;
import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.open;
import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.settle;
import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.shown;
import static com.ralrafen.yjeduforteacher.StatisticsJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.fragment.ExchangeFragment;
import com.prinerio.studystarforteacher.service.MyService;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Chat between teachers, group chat, the conversation list, group mute, the server's pushes, being sent back to login. */
@Config(shadows = ShadowDeviceSpinner.class)
public class ChatJobsTest extends JobTestCase {
	/**
	 * Relay ids of the two teachers and of the teachers' group. The group id is what the relay
	 * records as the recipient of a group message.
	 */
	static final String LILING = "t13800000002", ZHAOMIN = "t13800000003", TEACHERS_GROUP = "144900000000102";

	@After
	public void leaveChat() {
		StatisticsJobsTest.logOutOfChat();
		ChatActivity.activityInstance = null; // as in a new process: the screens built here are never destroyed
	}

	/** The other teacher, on the server's relay directly: logs in on its own device and sends a text. */
	static void relaySend(String from, String to, String chatType, String text) throws Exception {
		// Logging the other teacher in on device "other" first gives the relay a session to send
		// from, separate from the app's own device.
		post("/chat/login", "user=" + from + "&device=other");
		// Only the body is URL-encoded; the ids and fixed words used here are plain letters and
		// digits.
		post("/chat/send", "user=" + from + "&device=other&to=" + to + "&chatType=" + chatType + "&type=txt&body="
				+ URLEncoder.encode(text, "UTF-8"));
	}

	/** The exchange tab of the main screen, chat connected. */
	static Activity exchangeTab(String name) {
		return exchangeTab(mainScreen(name, "chat"));
	}

	static Activity exchangeTab(Activity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("chat");
		// The three waits run in order: groups cached in the database, then a connected chat
		// client, then a visible conversation list.
		waitUntil(() -> new DataBaseTool(main).selectDataCount("xxy_gourp", new String[0], new String[0]) > 0); // the tab's groups cached
		waitUntil(() -> EMChatManager.getInstance().isConnected());
		waitUntil(() -> !shown(main.getWindow().getDecorView(), R.id.list).isEmpty());
		return main;
	}

	static ListView conversations(Activity main) {
		// Takes the first shown view with that id, so hidden views with the same id are passed
		// over.
		return (ListView) shown(main.getWindow().getDecorView(), R.id.list).get(0);
	}

	/** Taps the conversation of that name and opens the chat screen. */
	static Activity openConversation(Activity main, String name) {
		ListView list = conversations(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows currently laid out are searched, so the conversation must be on screen.
			if (texts(list.getChildAt(i), R.id.name).contains(name)) {
				// The position passed is the adapter position: the visible index plus the first
				// visible position.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
				return open(main);
			}
		}
		throw new AssertionError(name + " not in the conversation list");
	}

	/** Types the text on the chat screen, sends it and waits until the server has relayed it. */
	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		// Waits on the relay's history rather than the screen, so the message is known to have
		// left the device.
		waitUntil(() -> server.chat().history().stream().anyMatch(m -> text.equals(m.get("body"))));
	}

	static Map<String, Object> relayed(String text) {
		// Throws NoSuchElementException from Optional.get when no relayed message has that body.
		return server.chat().history().stream().filter(m -> text.equals(m.get("body"))).findFirst().get();
	}

	/** Logs in on the screens with the push service already running (as after an earlier session) and opens the main screen. */
	static Activity withPushService(String name) {
		// Creating the service before logging in reproduces a service still running from an
		// earlier session.
		Robolectric.buildService(MyService.class).create();
		return readyMainScreen(login(name));
	}

	@Test
	public void twoTeachersExchangeTextMessages() throws Exception {
		Activity main = exchangeTab("liling");
		relaySend(ZHAOMIN, LILING, "chat", "李老师好，明天开会吗？");
		waitUntil(() -> texts(conversations(main), R.id.message).contains("李老师好，明天开会吗？"));

		Activity chat = openConversation(main, "赵敏");
		// The chat title shows the contact's display name, not the relay id.
		assertEquals("赵敏", StatisticsJobsTest.text(chat, R.id.name));
		ListView messages = (ListView) chat.findViewById(R.id.list);
		assertTrue(texts(messages, R.id.tv_chatcontent).contains("李老师好，明天开会吗？"));
		send(chat, "开，下午三点");
		assertEquals(LILING, relayed("开，下午三点").get("from"));
		assertEquals(ZHAOMIN, relayed("开，下午三点").get("to"));
		settle();
		assertTrue(texts(messages, R.id.tv_chatcontent).contains("开，下午三点"));
		// Polling as the other device shows the relay delivered the reply.
		assertTrue(post("/chat/poll?user=" + ZHAOMIN + "&device=other", "").contains("开，下午三点"));
	}

	@Test
	public void conversationListShowsUnreadCountAndDeletes() throws Exception {
		Activity main = exchangeTab("liling");
		relaySend(ZHAOMIN, LILING, "chat", "第一条");
		relaySend(ZHAOMIN, LILING, "chat", "第二条");
		waitUntil(() -> texts(conversations(main), R.id.message).contains("第二条"));
		ListView list = conversations(main);
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i), R.id.name).contains("赵敏")) {
				// If several rows matched, the last one would win; only one is expected.
				row = list.getChildAt(i);
			}
		}
		// Two unread messages give a badge of 2.
		assertEquals("2", StatisticsJobsTest.text(row, R.id.unread_msg_number));

		int position = list.getPositionForView(row);
		ExchangeFragment exchange = (ExchangeFragment) ((MainFragmentActivity) main).getSupportFragmentManager().findFragmentByTag("chat");
		View deleted = row;
		// Calls the fragment's context-menu handler directly, with a menu item whose getMenuInfo
		// names the row and its position as a long press would.
		exchange.onContextItemSelected(new RoboMenuItem(R.id.delete_message) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(deleted, position, position);
			}
		});
		settle();
		assertFalse(texts(conversations(main), R.id.name).contains("赵敏"));
		// Deleting removes the conversation from the chat SDK as well as the row from the list.
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(ZHAOMIN));
	}

	/** The row of the view (a list's or a header's) that shows that text. */
	static View rowShowing(View root, int id, String text) {
		for (View v : shown(root, id)) {
			if (text.equals(((TextView) v).getText().toString())) {
				// Returns the label's parent, the row that takes the click.
				return (View) v.getParent();
			}
		}
		throw new AssertionError(text + " not shown");
	}

	@Test
	public void groupChatFromTheAddressBooksGroupList() throws Exception {
		Activity main = exchangeTab("liling");
		main.findViewById(R.id.exchange_addbook_ig).performClick();
		Activity book = open(main);
		// 群聊 is a header row of the address book, and tapping it opens the group list.
		rowShowing(book.getWindow().getDecorView(), R.id.address_name, "群聊").performClick();
		Activity groups = open(book);
		assertEquals(GroupListAcitvity.class, groups.getClass());
		waitUntil(() -> texts(groups.getWindow().getDecorView(), R.id.address_name).contains("阳光实验小学教师群"));
		rowShowing(groups.getWindow().getDecorView(), R.id.address_name, "阳光实验小学教师群").performClick();
		Activity chat = open(groups);
		// 0 is the default when the extra is missing, so a chat screen started without a chat type
		// fails this check.
		assertEquals(ChatActivity.CHATTYPE_GROUP, chat.getIntent().getIntExtra("chatType", 0));
		assertEquals("阳光实验小学教师群", StatisticsJobsTest.text(chat, R.id.name));

		send(chat, "各位老师好");
		assertEquals("groupchat", relayed("各位老师好").get("chatType"));
		assertEquals(TEACHERS_GROUP, relayed("各位老师好").get("to"));
		// The other teacher needs a session on its device before it can poll for the group
		// message.
		post("/chat/login", "user=" + ZHAOMIN + "&device=other");
		assertTrue(post("/chat/poll?user=" + ZHAOMIN + "&device=other", "").contains("各位老师好"));
		relaySend(ZHAOMIN, TEACHERS_GROUP, "groupchat", "收到");
		ListView messages = (ListView) chat.findViewById(R.id.list);
		waitUntil(() -> texts(messages, R.id.tv_chatcontent).contains("收到"));
		// In a group chat tv_userid shows the sender's display name.
		assertTrue(texts(messages, R.id.tv_userid).contains("赵敏"));
	}

	@Test
	public void aMutedGroupRaisesNoNotification() throws Exception {
		Activity main = exchangeTab(withPushService("liling"));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reporting the app's process at background importance is the state in which the
		// notification wait below expects a notification for the incoming message.
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(background));

		relaySend(ZHAOMIN, TEACHERS_GROUP, "groupchat", "下午开会");
		waitUntil(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> String.valueOf(n.tickerText).contains("下午开会")));
		// Cleared so the later count starts from zero.
		nm.cancelAll();
		Activity chat = openConversation(main, "阳光实验小学教师群");
		chat.findViewById(R.id.btn_group_setting).performClick();
		Activity setting = open(chat);
		assertEquals("阳光实验小学教师群", StatisticsJobsTest.text(setting, R.id.group_name));
		GridView members = (GridView) setting.findViewById(R.id.groupseting_gridview);
		// Four members, and the first and fourth share a top edge, so all four fit in one row at
		// this screen width.
		assertEquals(4, members.getAdapter().getCount());
		assertEquals("members in a row", members.getChildAt(0).getTop(), members.getChildAt(3).getTop());
		assertNotNull(withText(setting, "消息免打扰"));
		((CompoundButton) setting.findViewById(R.id.switch_button)).setChecked(true);

		relaySend(ZHAOMIN, TEACHERS_GROUP, "groupchat", "改到四点");
		waitUntil(() -> texts((ListView) chat.findViewById(R.id.list), R.id.tv_chatcontent).contains("改到四点"));
		// settle gives any notification time to be posted before the count is checked.
		settle();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		relaySend(ZHAOMIN, LILING, "chat", "单聊照常提醒");
		// A one-to-one message still notifies, so the mute covers only the group.
		waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
	}

	@Test
	public void pushesOfAVersionAGroupOperationAMeetingAndAScheduleLandWhereTheServicePutsThem() throws Exception {
		JsonObject version = new JsonObject();
		version.addProperty("version", "2");
		version.addProperty("describe", "修复问题");
		version.addProperty("apkUrl", "/apk/teacher-2.apk");
		// Version 2 is added to the server's table before the login, so the push service finds it
		// when the session starts.
		server.store().table("appVersions").add(version);
		Activity main = withPushService("liling");
		DataBaseTool db = new DataBaseTool(main);
		// After the login, one group-operation row for the teachers' group and one version row for
		// version 2 must appear in the app's database.
		waitUntil(() -> db.selectDataCount("xxy_gourps_operation", new String[] { "uuid" }, new String[] { TEACHERS_GROUP }) == 1
				&& db.selectDataCount("xxy_version", new String[] { "version" }, new String[] { "2" }) == 1);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "GOURPS_OPERATION".equals(i.getAction())));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("检测到新版本，是否马上下载安装?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		settle(); // delivered once: a later login pushes the operation no more
		// Exactly one relayed body carries message_type 7, so the push was sent only once.
		assertEquals(1, server.chat().history().stream().filter(m -> String.valueOf(m.get("body")).contains("\"message_type\":\"7\"")).count());

		// u1 creates the meeting for receiver u2, which is liling's web user id in the server
		// store.
		post("/termial/oa/meeting/creator", "posterId=u1&meetingName=" + URLEncoder.encode("教研会", "UTF-8") + "&address=301"
				+ "&startTime=2015-12-20+09:00&finishTime=2015-12-20+10:00&meetingContent=&fanwei=2&receiverType=2&receiverList=u2");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.szxy.meeting".equals(i.getAction())));
		// Notification id 1 is read for the meeting; the schedule below reads the same id, so its
		// notice replaces the meeting's.
		assertEquals("数字校园:有新多人会议!", String.valueOf(shadowOf(shadowOf(nm).getNotification(1)).getContentText()));

		post("/termial/oa/schedule/creator", "posterId=u1&content=" + URLEncoder.encode("听课", "UTF-8")
				+ "&planStartTime=2015-12-21+09:00&planFinishTime=2015-12-21+10:00&rank=1&receiverType=2&receiverList=u2");
		// The schedule is stored under objectId u2 with its content, then announced by broadcast.
		waitUntil(() -> db.selectDataCount("xxy_schedules", new String[] { "objectId", "content" }, new String[] { "u2", "听课" }) == 1);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.prinerio.studyStarForTeacher.updateSchedule".equals(i.getAction())));
		assertEquals("数字校园:有新日程!", String.valueOf(shadowOf(shadowOf(nm).getNotification(1)).getContentText()));
	}

	@Test
	public void aLoginElsewhereSendsTheUserBackToLogin() throws Exception {
		Activity main = withPushService("liling");
		post("/chat/login", "user=" + LILING + "&device=other");
		// A second login for the same relay user on another device ends the app's session and
		// returns it to the login screen.
		waitUntil(() -> LoginActivity.class.getName().equals(nextScreen(main)));
		assertFalse(EMChatManager.getInstance().isConnected());
	}

	@Test
	public void aRemovedAccountSendsTheUserBackToLogin() {
		Activity main = withPushService("liling");
		// Removing the user from the relay ends the session and returns to login in the same way.
		server.chat().removeUser(LILING);
		waitUntil(() -> LoginActivity.class.getName().equals(nextScreen(main)));
		assertFalse(EMChatManager.getInstance().isConnected());
	}

	static String nextScreen(Activity from) {
		// ContactsJobsTest.started gives the activity's next started intent, or null when none was
		// started.
		Intent i = ContactsJobsTest.started(from);
		return i == null ? null : i.getComponent().getClassName();
	}
}
