/*
 * Runs class notices end to end. The gallery is seeded with real image files, the teacher logs in
 * through WeikeJobsTest.home, a notice is composed with photos or chosen students and sent, and
 * the result is checked both on screen and in what the server's sync endpoint returns. Screens are
 * chained by hand: started takes the intent Robolectric recorded and builds that activity, and
 * back feeds a finished screen's result into its caller's onActivityResult. Every helper after
 * notices needs the list screen it returns. The seeded server data holds one sent notice, so a new
 * notice is read at index 1 of sentNotices.
 */
package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.yjoa.ui.OACheckOrDeleteSelectImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Class notices from the main screen's 通知 entry, and picking their photos. */
public class NoticeJobsTest extends JobTestCase {

	/** The activity that from started last, set up as the system would. */
	static Activity started(Activity from, Class<? extends Activity> type) {
		// A one-element array lets the lambda store the intent it finds. Each poll consumes the
		// next recorded intent, so the first activity started is taken; if it is of another type,
		// the assertion fails rather than skipping it.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		// setup drives the activity through create, start, resume and visible, as the system would
		// on launch.
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** Hands the result of a finished screen back to the one that started it for a result. */
	static void back(Activity from, Activity finished) {
		// Only a finishing screen has a final result to hand back.
		assertTrue(finished.isFinishing());
		// The for-result intent recorded on from is reused, so from's onActivityResult sees the
		// request code it used.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Logs liling in, opens the home tab and its 通知 entry: the list of sent notices. */
	static Activity notices() {
		Activity main = WeikeJobsTest.home("liling");
		// the home page has synced my sent and received notices into the tables the lists show
		DataBaseTool db = new DataBaseTool(main);
		// The user id is the filter for both count queries. The list screen reads these local
		// tables, so clicking before both hold rows could show an empty list.
		String[] mine = { MyApp.getInstance().currentUserId };
		waitUntil(() -> db.selectDataCount("xxy_send_messages", new String[] { "objectid" }, mine) > 0
				&& db.selectDataCount("xxy_messages", new String[] { "objectid" }, mine) > 0);
		clickRow(main, "通知");
		return started(main, InteractionNotificationActivity.class);
	}

	/** Puts photos in the device's gallery as a camera app would: a media store entry and its image file. */
	static void gallery(int count) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (int i = 0; i < count; i++) {
			ContentValues values = new ContentValues();
			// A distinct name per index keeps the media store entries from colliding.
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + i + ".png");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
			// Inserting returns the new entry's URI. Querying its DATA column gives the file path
			// the store assigned, and the try block closes the cursor.
			try (Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				c.moveToFirst();
				File file = new File(c.getString(0));
				// The DCIM folder may not exist yet on the test file system.
				file.getParentFile().mkdirs();
				// The width grows with i, so each photo differs: 40×30, 41×30, 42×30 for three
				// photos.
				ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", file);
			}
		}
	}

	/** Adds the gallery's first photos to the notice being written, through the album picker. */
	static void pickPhotos(Activity send, int count) {
		GridView images = (GridView) send.findViewById(R.id.gv_moreImage);
		// The grid's last cell is the one tapped to add photos. before is taken here so the wait
		// at the end can tell when the picked photos arrive.
		int before = images.getAdapter().getCount();
		images.performItemClick(null, before - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_album).performClick();
		Activity picker = started(send, SelectMoreImageActivity.class);
		GridView gallery = (GridView) picker.findViewById(R.id.gv_image);
		for (int p = 0; p < count; p++) {
			// Ticks the first count photos in grid order. getChildAt returns null for positions
			// not laid out, so count beyond the visible cells passes a null view.
			gallery.performItemClick(gallery.getChildAt(p), p, p);
		}
		picker.findViewById(R.id.btn_finish).performClick();
		back(send, picker);
		// The grid's count only changes once back has delivered the picker's result and the
		// composer has added the photos.
		waitUntil(() -> images.getAdapter().getCount() != before);
	}

	/** Opens the composer from the list and types the title and content. */
	static Activity compose(Activity list, String title, String content) {
		list.findViewById(R.id.btn_sendNotification).performClick();
		Activity send = started(list, SendNotificationActivity.class);
		((EditText) send.findViewById(R.id.et_title)).setText(title);
		((EditText) send.findViewById(R.id.et_content)).setText(content);
		return send;
	}

	/** Presses 发送 and waits for the composer to close, back on the list. */
	static void sendAndReturn(Activity list, Activity send) {
		send.findViewById(R.id.btn_sendNotification).performClick();
		waitUntil(send::isFinishing);
		assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
		back(list, send);
	}

	/** The notices liling sent, as the server syncs them, oldest first. */
	static JSONArray sentNotices() throws Exception {
		// Posts the sync form with the teacher id u2 and empty markers, and takes the notification
		// array. Index 0 is the seeded notice, so the newest sent one is at index 1.
		return new JSONObject(post("/termial/teacher/api/synchronousTeacherInteraction",
				"objectId=u2&notification=&homework=&comment=")).getJSONArray("notification");
	}

	/** Sends a notice with the gallery's first photos to the class; returns the list, showing it. */
	static Activity sendToClass(String title, int photos) throws Exception {
		// Always three gallery photos, so photos must be at most 3 for pickPhotos to tick real
		// cells.
		gallery(3);
		Activity list = notices();
		Activity send = compose(list, title, "请带好雨具。");
		pickPhotos(send, photos);
		sendAndReturn(list, send);
		// The list refreshes after the composer closes; the new title showing marks the send as
		// complete.
		waitUntil(() -> withText(list, title) != null);
		return list;
	}

	@Test
	public void sendNoticeWithTwoPhotosToTheClass() throws Exception {
		Activity list = sendToClass("春游通知", 2);
		// Index 1 skips the seeded notice, which comes first in the oldest-first order.
		JSONObject sent = sentNotices().getJSONObject(1);
		assertEquals("春游通知", sent.getString("title"));
		assertEquals("t1", sent.getString("receiverId"));
		JSONArray photos = sent.getJSONArray("imageList");
		assertEquals(2, photos.length());

		clickRow(list, "春游通知");
		Activity detail = started(list, InteractionNotificationDetailActivity.class);
		assertNotNull(withText(detail, "请带好雨具。"));
		GridView grid = (GridView) detail.findViewById(R.id.gv_moreImage);
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the second photo starts the viewer at it; "2/2" shows both the position and the
		// total.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity viewer = started(detail, BrowseMoreImageActivity.class);
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_count)).getText().toString());
		// The viewer gets the server URLs, and the same URL answers 200, so the uploaded file is
		// served.
		assertEquals(photos.getString(1), viewer.getIntent().getStringArrayListExtra("path").get(1));
		assertEquals(200, ((HttpURLConnection) new URL(photos.getString(1)).openConnection()).getResponseCode());
	}

	@Test
	public void sendNoticeToTwoChosenStudents() throws Exception {
		Activity list = notices();
		Activity send = compose(list, "补交作业", "请明天补交作业。");
		HomeworkJobsTest.chooseTwoStudents(send);
		String receivers = ((TextView) send.findViewById(R.id.tv_receive)).getText().toString();
		// Either order of the two names is accepted.
		assertTrue(receivers, receivers.equals("陈思思,刘洋洋") || receivers.equals("刘洋洋,陈思思"));
		sendAndReturn(list, send);

		waitUntil(() -> withText(list, "补交作业") != null);
		assertNotNull(withText(list, "接收人 " + receivers));
		JSONObject sent = sentNotices().getJSONObject(1);
		assertEquals("补交作业", sent.getString("title"));
		assertEquals(receivers, sent.getString("receiverName"));
		// The receiver ids follow the same order as the names shown.
		assertEquals(receivers.startsWith("陈") ? "st3,st2" : "st2,st3", sent.getString("receiverId"));
	}

	@Test
	public void deleteASentNotice() throws Exception {
		Activity list = notices();
		waitUntil(() -> withText(list, "家长会通知") != null);
		// Edit mode reveals the row check boxes that the tick and delete steps need.
		list.findViewById(R.id.line_edit).performClick();
		checkOf(list, "家长会通知", R.id.checkbox_notif).performClick();
		list.findViewById(R.id.btm_delect_info).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(() -> withText(list, "家长会通知") == null);
		// The seeded notice was the only one, so the server's list is empty after it is deleted.
		assertEquals(0, sentNotices().length());
		assertTrue(list.findViewById(R.id.img_noData).isShown());
	}

	@Test
	public void aNoticeToTheTeacherShowsInTheInboxAndItsDetail() throws Exception {
		// Called only for the login and the local sync. The inbox is then built directly, as the
		// system would start it.
		notices();
		Activity inbox = Robolectric.buildActivity(ReceiverNotificationActivity.class).setup().get();
		waitUntil(() -> withText(inbox, "期末工作安排") != null);
		clickRow(inbox, "期末工作安排");
		Activity detail = started(inbox, NotificationDetailActivity.class);
		assertNotNull(withText(detail, "各位老师：期末考试定于1月18日开始，请各班做好复习安排。"));
		detail.findViewById(R.id.delete_detail_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(detail::isFinishing);
		// The server's received list for u2 comes back empty once the one received notice is
		// deleted.
		assertEquals("[]", post("/termial/teacher/api/synchronousTeacherReceiverMessage", "objectId=u2&notification="));
	}

	@Test
	public void anEmptyTitleOrContentIsRefused() throws Exception {
		Activity list = notices();
		Activity send = compose(list, "", "只有内容");
		send.findViewById(R.id.btn_sendNotification).performClick();
		waitUntil(() -> "标题或内容不能为空!".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts stops the next wait from passing on the first refusal's toast.
		ShadowToast.reset();
		((EditText) send.findViewById(R.id.et_title)).setText("只有标题");
		((EditText) send.findViewById(R.id.et_content)).setText(" ");
		send.findViewById(R.id.btn_sendNotification).performClick();
		waitUntil(() -> "标题或内容不能为空!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
		// Only the seeded notice is on the server; neither attempt was sent.
		assertEquals(1, sentNotices().length());
	}

	@Test
	public void aPickedPhotoCanBeRemovedBeforeSending() throws Exception {
		gallery(3);
		Activity list = notices();
		Activity send = compose(list, "运动会", "周三举行运动会。");
		pickPhotos(send, 3);
		GridView images = (GridView) send.findViewById(R.id.gv_moreImage);
		// Tapping a picked photo opens the screen that can remove it.
		images.performItemClick(images.getChildAt(1), 1, 1);
		Activity photo = started(send, OACheckOrDeleteSelectImageActivity.class);
		photo.findViewById(R.id.btn_deleteImage).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(photo::isFinishing);
		back(send, photo);
		// Three cells remain after one of three photos is removed, and the sent notice below
		// carries 2 images.
		assertEquals(3, images.getAdapter().getCount());
		sendAndReturn(list, send);
		assertEquals(2, sentNotices().getJSONObject(1).getJSONArray("imageList").length());
	}

	@Test
	public void aNoticeTakesAtMostEightPhotos() throws Exception {
		// Nine gallery photos, one more than a notice takes.
		gallery(9);
		Activity list = notices();
		Activity send = compose(list, "照片", "九张照片。");
		pickPhotos(send, 9);
		assertEquals("最多支持添加8张附图,您所选的部分图片将去除!", ShadowToast.getTextOfLatestToast());
		// Only 8 photos are kept after the over-limit toast.
		assertEquals(8, ((GridView) send.findViewById(R.id.gv_moreImage)).getAdapter().getCount());
		sendAndReturn(list, send);
		assertEquals(8, sentNotices().getJSONObject(1).getJSONArray("imageList").length());
	}
}
