/*
 * Drives the homework, exam and comment screens end to end against the in-process school server,
 * starting each from the home menu. Static helpers open a composer, type content, pick two
 * receivers or a gallery photo and send it. sent() then reads back from the server's sync endpoint
 * what was stored, so each test checks both the screen and the server. waitUntil runs the main
 * looper until server replies land, and each child screen is entered with started and left with
 * back, in that order. One exam test writes rows straight into the local table instead of sending
 * them.
 */
package com.ralrafen.yjeduforteacher;

import static com.ralrafen.yjeduforteacher.NoticeJobsTest.started;
import static com.ralrafen.yjeduforteacher.NoticeJobsTest.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.MenuItemInfo;
import com.prinerio.studystarforteacher.model.SendExamTableInfo;
import com.prinerio.studystarforteacher.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Homework (text, photos, voice), exam notices and comments, from the main screen. */
public class HomeworkJobsTest extends JobTestCase {

	/** Chooses 陈思思 and 刘洋洋 as receivers through the composer's receiver picker. */
	static void chooseTwoStudents(Activity composer) {
		// The picker's rows come from a server reply, so the code waits until the second name is
		// shown before ticking anything.
		composer.findViewById(R.id.tv_receive).performClick();
		Activity picker = started(composer, NewSelectReceiverObjectActivity.class);
		waitUntil(() -> withText(picker, "刘洋洋") != null);
		// checkOf climbs from the name's text view up to the row holding the checkbox, so each
		// click ticks that student's box.
		checkOf(picker, "陈思思", R.id.checkbox_receiver).performClick();
		checkOf(picker, "刘洋洋", R.id.checkbox_receiver).performClick();
		picker.findViewById(R.id.btn_finish).performClick();
		// back returns to the composer with the picker's result, which fills the receiver field.
		back(composer, picker);
	}

	/** Logs liling in, opens the home tab and the menu entry of that name; returns the screen it opens. */
	static Activity fromMenu(String entry, Class<? extends Activity> type) {
		Activity main = WeikeJobsTest.home("liling");
		// The home tab builds its class name and menu from a server reply, so both must be shown
		// before the menu is searched.
		waitUntil(() -> withText(main, "一年级1班") != null && withText(main, "作业") != null);
		return fromMenu(main, entry, type);
	}

	/** Opens the main screen's home menu entry of that name; returns the screen it opens. */
	static Activity fromMenu(Activity main, String entry, Class<? extends Activity> type) {
		// The grid is reached by climbing two parents from the 作业 label, so this needs that entry
		// shown even when another entry is opened.
		GridView menu = (GridView) withText(main, "作业").getParent().getParent();
		for (int i = 0; i < menu.getCount(); i++) {
			if (((MenuItemInfo) menu.getItemAtPosition(i)).getName().equals(entry)) {
				// setSelection scrolls the entry into view and idle lays out its cell, so i minus
				// the first visible position gives the cell's child index; e.g. entry 5 with first
				// visible 2 is child 3. The loop does not stop at a match, so every entry with
				// that name is clicked.
				menu.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				menu.performItemClick(menu.getChildAt(i - menu.getFirstVisiblePosition()), i, i);
			}
		}
		return started(main, type);
	}

	/** What liling sent of that kind (homework, comment), as the server syncs it. */
	static JSONArray sent(String kind) throws Exception {
		// The form names object u2 and leaves the three kinds empty; the reply's array of the
		// asked kind is returned.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/termial/teacher/api/synchronousTeacherInteraction").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("objectId=u2&notification=&homework=&comment=".getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole body one token, which is parsed as a JSON object;
			// getJSONArray throws if the kind is absent.
			return new JSONObject(s.useDelimiter("\\A").next()).getJSONArray(kind);
		}
	}

	/** Puts a photo in the device's gallery: a MediaStore row, and the picture at the path the store gives it. */
	static void galleryPhoto() throws Exception {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		// The store picks the file path itself when the row is inserted, so it is read back from
		// the DATA column below.
		Uri photo = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (Cursor c = media.query(photo, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(0));
			// The folder the store chose may not exist yet.
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				// A 40 by 30 bitmap is written as PNG, which is lossless, so the quality of 100
				// has no effect.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Opens the homework composer from the list, its subjects loaded, and types the content. */
	static Activity assign(Activity list, String content) {
		list.findViewById(R.id.btn_arrangementHomeword).performClick();
		Activity assign = started(list, ArrangementHomewordActivity.class);
		// The subject spinner is filled from the server, and the composer is not ready to send
		// until it has entries.
		waitUntil(() -> ((Spinner) assign.findViewById(R.id.spinner)).getCount() > 0);
		((EditText) assign.findViewById(R.id.et_content)).setText(content);
		return assign;
	}

	/** Adds the gallery's photo through the add cell and the album picker. */
	static void addPhoto(Activity assign) throws Exception {
		// The photo must be in the store before the album picker opens, so it is listed there at
		// position 0.
		galleryPhoto();
		GridView images = (GridView) assign.findViewById(R.id.gv_moreImage);
		// With no photos yet, cell 0 is the add cell; clicking it shows a popup window whose album
		// button starts the picker.
		images.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_album).performClick();
		Activity picker = started(assign, SelectMoreImageActivity.class);
		GridView gallery = (GridView) picker.findViewById(R.id.gv_image);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		picker.findViewById(R.id.btn_finish).performClick();
		back(assign, picker);
		// Two cells means the chosen photo plus the add cell.
		waitUntil(() -> images.getAdapter().getCount() == 2);
	}

	static void send(Activity composer) {
		composer.findViewById(R.id.btn_sendNotification).performClick();
		// The composer finishes only once the server accepts it; the success toast is then
		// checked.
		waitUntil(composer::isFinishing);
		assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void assignHomeworkWithTextAndPhotoToTheClass() throws Exception {
		Activity list = fromMenu("作业", InteractionHomewordActivity.class);
		Activity assign = assign(list, "背诵第六课");
		addPhoto(assign);
		GridView images = (GridView) assign.findViewById(R.id.gv_moreImage);
		shadowOf(Looper.getMainLooper()).idle();
		// Equal tops mean the photo and the add cell are laid out in one row.
		assertEquals("the photo and the add cell side by side", images.getChildAt(0).getTop(), images.getChildAt(1).getTop());
		send(assign);
		waitUntil(() -> withText(list, "背诵第六课") != null);
		// Index 1 follows the one homework the server already holds; the delete test below ends
		// with exactly one left.
		JSONObject homework = sent("homework").getJSONObject(1);
		assertEquals("背诵第六课", homework.getString("content"));
		// No receivers were chosen, so the homework goes to the class, whose id is t1.
		assertEquals("t1", homework.getString("receiverId"));
		assertEquals(1, homework.getJSONArray("imageList").length());
	}

	@Test
	public void assignHomeworkWithPhotoToChosenStudents() throws Exception {
		Activity list = fromMenu("作业", InteractionHomewordActivity.class);
		Activity assign = assign(list, "预习第七课");
		chooseTwoStudents(assign);
		String receivers = ((TextView) assign.findViewById(R.id.tv_receive)).getText().toString();
		addPhoto(assign);
		send(assign);
		waitUntil(() -> withText(list, "预习第七课") != null);
		JSONObject homework = sent("homework").getJSONObject(1);
		assertEquals(receivers, homework.getString("receiverName"));
		// The receiver text may list the two names in either order, and the ids follow that order;
		// text starting with 陈 expects st3,st2.
		assertEquals(receivers.startsWith("陈") ? "st3,st2" : "st2,st3", homework.getString("receiverId"));
		assertEquals(1, homework.getJSONArray("imageList").length());
	}

	@Test
	public void recordAVoiceClipSendItThenPlayAndDeleteTheHomework() throws Exception {
		// Marked mounted so the voice screen writes its clip to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity list = fromMenu("作业", InteractionHomewordActivity.class);
		Activity assign = assign(list, "听录音跟读");
		assign.findViewById(R.id.btn_homeworkVoice).performClick();
		Activity voice = started(assign, ArrangementHomewordForVoiceActivity.class);
		View speak = voice.findViewById(R.id.btn_pressSpeak);
		// Pressing starts the recording, and voicePath then holds the clip's file path, read by
		// reflection.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// the host's recorder writes no bytes: the clip, as the device's recorder would write it
		byte[] clip = "#!AMR\n clip".getBytes(StandardCharsets.UTF_8);
		Files.write(new File((String) ReflectionHelpers.getField(voice, "voicePath")).toPath(), clip);
		Thread.sleep(1100); // held for over a second: shorter clips are dropped
		// The up event carries an event time of 2000 ms.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 1, 1, 0));
		voice.findViewById(R.id.btn_voiceSure).performClick();
		back(assign, voice);
		// The composer lists the confirmed clip as 语音1.
		waitUntil(() -> withText(assign, "语音1") != null);
		send(assign);
		waitUntil(() -> withText(list, "听录音跟读") != null);
		// The clip is sent in imageList, and its URL keeps the .amr extension.
		String url = sent("homework").getJSONObject(1).getJSONArray("imageList").getString(0);
		assertTrue(url, url.endsWith(".amr"));

		clickRow(list, "听录音跟读");
		Activity detail = started(list, InteractionHomewordDetailActivity.class);
		assertNotNull(withText(detail, "听录音跟读"));
		// The detail screen downloads the clip into the cache folder under the URL's last segment.
		// Registering 3000 ms of duration with no preparation delay lets ShadowMediaPlayer prepare
		// that source.
		File played = new File(Constants.FILEPATH_CACHE, url.substring(url.lastIndexOf('/') + 1));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		clickRow(detail, "语音1");
		// the clip is whole on disk before the download's callback, run on the main looper, plays it
		waitUntil(() -> played.length() == clip.length && ReflectionHelpers.getField(detail, "mPlayer") != null);
		MediaPlayer player = ReflectionHelpers.getField(detail, "mPlayer");
		assertEquals(DataSource.toDataSource(played.getPath()), shadowOf(player).getDataSource());

		// Deleting asks for confirmation in a dialog; the server should then hold only its one
		// earlier homework.
		detail.findViewById(R.id.delete_home_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(detail::isFinishing);
		back(list, detail);
		waitUntil(() -> withText(list, "听录音跟读") == null);
		assertEquals(1, sent("homework").length());
	}

	@Test
	public void announceAnExamWithTypeAndDate() throws Exception {
		Activity list = fromMenu("考试", InteractionExamActivity.class);
		list.findViewById(R.id.btn_sendExam).performClick();
		Activity exam = started(list, SendExamActivity.class);
		// The exam screen also loads its subjects from the server before it can send.
		waitUntil(() -> ((Spinner) exam.findViewById(R.id.spinner)).getCount() > 0);
		((Spinner) exam.findViewById(R.id.spinner_examType)).setSelection(3);
		exam.findViewById(R.id.tv_examTime).performClick();
		// Accepting the date dialog keeps its default date; the shown text is read back to match
		// the list's 考试日期 line.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String date = ((TextView) exam.findViewById(R.id.tv_examTime)).getText().toString();
		((EditText) exam.findViewById(R.id.et_content)).setText("第三单元月考，带好文具。");
		send(exam);
		back(list, exam);
		waitUntil(() -> withText(list, "第三单元月考，带好文具。") != null);
		assertNotNull(withText(list, "考试日期:" + date));
		// The list row joins the subject and the exam type chosen at index 3 with two spaces.
		assertNotNull(withText(list, "语文  月考"));
	}

	@Test
	public void deletingAnExamKeepsAnotherPostedInTheSameSecond() {
		Activity main = WeikeJobsTest.home("liling");
		waitUntil(() -> withText(main, "一年级1班") != null && withText(main, "作业") != null);
		// Both rows share one post time to the second, so the list must tell them apart by more
		// than that.
		for (String content : new String[] { "期中考试，带好文具。", "单元测验，带好尺子。" }) { // as the exam screen stores each one it sends
			SendExamTableInfo exam = new SendExamTableInfo();
			exam.setObjectid(MyApp.getInstance().currentUserId);
			exam.setTeamId(MyApp.getInstance().currentTeam.getTeamId());
			exam.setPostTime("2015-12-01 08:00:00");
			exam.setTitle("语文");
			exam.setExamType("月考");
			exam.setExamDate("2015-12-08");
			exam.setContent(content);
			exam.setReceiverId(MyApp.getInstance().currentTeam.getTeamId());
			exam.setReceiverName(MyApp.getInstance().currentTeam.getTeamName());
			// Inserted straight into the local exam table, as the exam screen would store them.
			new DataBaseTool(main).InsertObject("xxy_send_exam", exam);
		}
		Activity list = fromMenu(main, "考试", InteractionExamActivity.class);
		clickRow(list, "期中考试，带好文具。");
		Activity detail = started(list, InteractionExamDetailActivity.class);
		detail.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(detail::isFinishing);
		back(list, detail);
		waitUntil(() -> withText(list, "期中考试，带好文具。") == null);
		assertNotNull(withText(list, "单元测验，带好尺子。"));
	}

	@Test
	public void leavingTheExamListKeepsTheMainScreensClass() {
		Activity main = WeikeJobsTest.home("liling");
		Spinner classes = (Spinner) main.findViewById(R.id.spinner);
		// Choosing the second class reloads the home tab, so its name and menu are awaited.
		classes.setSelection(1);
		waitUntil(() -> withText(main, "二年级1班") != null && withText(main, "作业") != null);
		Activity list = fromMenu(main, "考试", InteractionExamActivity.class);
		// Leaving by the back key and then by the on-screen 返回 button must both keep the main
		// screen's spinner and currentTeam on that class.
		list.onBackPressed(); // the back key
		back(main, list);
		assertEquals("二年级1班", classes.getSelectedItem());
		Activity again = fromMenu(main, "考试", InteractionExamActivity.class);
		tap(withText(again, "返回"));
		back(main, again);
		assertEquals("二年级1班", classes.getSelectedItem());
		assertEquals("二年级1班", MyApp.getInstance().currentTeam.getTeamName());
	}

	@Test
	public void writeACommentToTwoStudentsThenReviewAndDeleteIt() throws Exception {
		Activity list = fromMenu("评语", InteractionCommentActivity.class);
		list.findViewById(R.id.btn_writeComment).performClick();
		Activity write = started(list, WriteCommentActivity.class);
		// Sending with empty content only shows a toast, and the screen stays open.
		write.findViewById(R.id.btn_sendNotification).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		((EditText) write.findViewById(R.id.et_content)).setText("本周进步很大，继续保持！");
		chooseTwoStudents(write);
		send(write);
		back(list, write);
		waitUntil(() -> withText(list, "本周进步很大，继续保持！") != null);
		JSONObject comment = sent("comment").getJSONObject(1);
		// The position comes from the sender's role as the server stores it, not from the screen.
		assertEquals("班主任", comment.getString("position"));
		// Two ticked students give two comma-separated receiver ids.
		assertEquals(2, comment.getString("receiverId").split(",").length);

		clickRow(list, "本周进步很大，继续保持！");
		Activity detail = started(list, InteractionCommentDetailActivity.class);
		tap(withText(detail, "删除"));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(detail::isFinishing);
		back(list, detail);
		waitUntil(() -> withText(list, "本周进步很大，继续保持！") == null);
		// After the delete, the server holds only its one earlier comment.
		assertEquals(1, sent("comment").length());
	}
}
