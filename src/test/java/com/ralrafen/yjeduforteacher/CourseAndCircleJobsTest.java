/*
 * Checks the timetable and the class circle screens reached from the home menu, comparing both the
 * views and the server's store. The timetable is a drawn view, so firstPeriod renders it onto a
 * canvas and reads the text ShadowCanvas recorded; row and position find a post's list row and its
 * adapter position from its text. ring opens the circle and waits for OTHERS_POST, a seeded post
 * by another teacher, which each circle test uses both as a sign the list has loaded and as a
 * reference row. Tests post with a photo, like and unlike, delete, set the cover, and check what a
 * subject teacher and an empty post are refused. The qualifiers give a tall 360 dp screen so more
 * rows lay out.
 */
package com.ralrafen.yjeduforteacher;

import static com.ralrafen.yjeduforteacher.WeikeJobsTest.await;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.back;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.home;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.menu;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.open;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.shows;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Store;

/** Timetable and class circle, from the home menu's 课程表 and 班级圈. */
@Config(qualifiers = "w360dp-h900dp-mdpi")
public class CourseAndCircleJobsTest extends JobTestCase {

	/**
	 * Must match the seeded post's stored content exactly, since rows are found by their text.
	 */
	private static final String OTHERS_POST = "数学课上大家用小棒学会了10以内的加法。";

	/** The subjects the timetable shows in its first period, Monday first. */
	private static List<String> firstPeriod(Activity a) {
		// The first child of line_courseContent is the table, which draws its text rather than
		// holding TextViews.
		View table = ((ViewGroup) a.findViewById(R.id.line_courseContent)).getChildAt(0);
		List<String> drawn = new ArrayList<String>();
		// Before layout the width is 0, so an empty list is returned and an await keeps trying.
		if (table.getWidth() > 0) {
			// Drawing onto a bitmap canvas lets ShadowCanvas record each drawn string in order.
			Canvas canvas = new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888));
			table.draw(canvas);
			ShadowCanvas shadow = shadowOf(canvas);
			for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
				drawn.add(shadow.getDrawnTextEvent(i).text);
			}
		}
		// The strings drawn between the period numbers 1 and 2 are the first period's subjects,
		// Monday first: from "1", "语文", "数学", "2" this gives 语文, 数学. Without a "2" the whole list
		// is returned.
		return drawn.contains("2") ? drawn.subList(drawn.indexOf("1") + 1, drawn.indexOf("2")) : drawn;
	}

	/** The list row of the circle that shows that text. */
	private static View row(Activity ring, String text) {
		// Starts at the first view showing the text and climbs until its parent is the list, so
		// the result is the whole row.
		View v = texts(ring.getWindow().getDecorView(), text).get(0);
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static int position(Activity ring, String text) {
		// Lets tests compare order, since a smaller position is nearer the top.
		return ((AbsListView) ring.findViewById(R.id.lv_main)).getPositionForView(row(ring, text));
	}

	private static Activity ring(String login) {
		Activity ring = menu(home(login), "班级圈");
		// The circle is not ready until the seeded post is shown.
		await(() -> shows(ring, OTHERS_POST));
		return ring;
	}

	@Test
	public void timetableShowsTheChosenClassThenAnotherAfterSwitching() {
		Activity table = menu(home("liling"), "课程表");
		// The first period of the first class, Monday first.
		await(() -> firstPeriod(table).equals(Arrays.asList("语文", "数学", "语文", "数学", "语文")));
		Spinner classes = (Spinner) table.findViewById(R.id.spinner);
		assertEquals("一年级1班", classes.getSelectedItem());
		// Picking the second class reloads the table, which the next await waits for.
		classes.setSelection(1);
		await(() -> firstPeriod(table).equals(Arrays.asList("数学", "语文", "数学", "语文", "数学")));
		assertEquals("二年级1班", classes.getSelectedItem());
	}

	@Test
	public void postTextAndPhotoSeeItOnTopLikeUnlikeAndDeleteIt() throws Exception {
		String text = "今天我们去春游了";
		NoticeJobsTest.gallery(1);
		Activity ring = ring("liling");
		ring.findViewById(R.id.add_dynamic_condition).performClick();
		Activity post = open(ring);
		((EditText) post.findViewById(R.id.et_content)).setText(text);
		GridView images = (GridView) post.findViewById(R.id.gv_image);
		// Item 0 of the post's image grid opens the photo picker; no row view is needed for that.
		images.performItemClick(null, 0, 0);
		Activity picker = open(post);
		GridView gallery = (GridView) picker.findViewById(R.id.gv_image);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		picker.findViewById(R.id.btn_finish).performClick();
		// The picker is left after finishing so the post screen takes the choice.
		back(picker);
		// The grid reaches 2 once the chosen photo is added.
		await(() -> images.getAdapter().getCount() == 2);
		post.findViewById(R.id.btn_send).performClick();
		await(post::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		await(() -> shows(ring, text));
		// The new post sits above the older seeded one.
		assertTrue(position(ring, text) < position(ring, OTHERS_POST));
		assertTrue(row(ring, text).findViewById(R.id.gridView).isShown());
		// The server keeps one image for the post; this stored object is checked again after the
		// unlike.
		JsonObject stored = server.store().find("circleMessages", "content", text);
		assertEquals(1, stored.getAsJsonArray("imageList").size());

		row(ring, text).findViewById(R.id.thumb_up).performClick();
		await(() -> row(ring, text).findViewById(R.id.tv_share_names).isShown());
		assertEquals("李玲", ((TextView) row(ring, text).findViewById(R.id.tv_share_names)).getText().toString());
		// The like is stored under the poster's user id u2.
		assertEquals("u2", Store.str(stored.getAsJsonArray("likes").get(0).getAsJsonObject(), "postUserId"));

		// A second tap on the same thumb removes the like, hiding the names row.
		row(ring, text).findViewById(R.id.thumb_up).performClick();
		await(() -> !row(ring, text).findViewById(R.id.share_layout).isShown());
		assertEquals(0, stored.getAsJsonArray("likes").size());

		row(ring, text).findViewById(R.id.dele_message).performClick();
		// Deleting asks for confirmation; the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> !shows(ring, text));
		assertNull(server.store().find("circleMessages", "content", text));
	}

	@Test
	public void anotherTeachersPostShowsWithItsLikesAndCannotBeDeleted() {
		Activity ring = ring("liling");
		View others = row(ring, OTHERS_POST);
		assertEquals("陈华", ((TextView) others.findViewById(R.id.user_name)).getText().toString());
		// Likers are shown joined by a comma in the stored order.
		assertEquals("赵敏,孙丽", ((TextView) others.findViewById(R.id.tv_share_names)).getText().toString());
		assertFalse(others.findViewById(R.id.dele_message).isShown());
		// The post's own author, unlike the viewer of another's post, gets the delete button.
		assertTrue(row(ring, "今天的升旗仪式上，一年级1班的同学们表现很棒！").findViewById(R.id.dele_message).isShown());
	}

	@Test
	public void theHeadTeacherSetsTheCoverFromTheGallery() {
		Activity ring = ring("liling");
		tap(ring.findViewById(R.id.iv_mtopimg));
		// Tapping the cover opens a dialog whose 从相册选择 entry starts the gallery.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery)); // 从相册选择
		Intent gallery = shadowOf(ring).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery result must be delivered before the crop intent exists, so the two
		// getNextStartedActivity calls come in this order.
		shadowOf(ring).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(ring).getNextStartedActivity();
		Bitmap cover = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		// The cropped picture comes back as a bitmap in the data extra.
		shadowOf(ring).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cover));
		// The cover counts as saved once team t1 has a non-empty backgroundImg on the server.
		await(() -> !Store.str(server.store().find("teams", "teamId", "t1"), "backgroundImg").isEmpty());
		await(() -> ((ImageView) ring.findViewById(R.id.iv_mtopimg)).getDrawable() != null);
	}

	@Test
	public void aSubjectTeacherCannotChangeTheCover() {
		Activity ring = ring("zhaomin");
		tap(ring.findViewById(R.id.iv_mtopimg));
		// Runs pending main-thread work so any dialog the tap would raise exists before checking.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog latest = ShadowDialog.getLatestDialog();
		// Passes with no dialog, or with one that lacks the gallery entry.
		assertTrue(latest == null || texts(latest.getWindow().getDecorView(), "从相册选择").isEmpty());
	}

	@Test
	public void anEmptyPostIsRefused() {
		Activity ring = ring("liling");
		ring.findViewById(R.id.add_dynamic_condition).performClick();
		Activity post = open(ring);
		post.findViewById(R.id.btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no text and no picture the post screen only shows a toast and stays open.
		assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
		// Team t1 still has just its two seeded posts.
		assertEquals(2, server.store().where("circleMessages", "teamId", "t1").size());
	}

	@Test
	public void twoQuickDeletesTakeOffJustThoseTwoPosts() {
		String mine = "今天的升旗仪式上，一年级1班的同学们表现很棒！", newer = "下午的美术课上大家画了秋天的树叶。";
		// A deep copy of c1 with a new id, text and later postTime gives a second post of the
		// viewer's that sorts above the first.
		JsonObject copy = server.store().find("circleMessages", "id", "c1").deepCopy();
		copy.addProperty("id", "c9");
		copy.addProperty("content", newer);
		copy.addProperty("postTime", "2015-12-04 09:00:00");
		server.store().table("circleMessages").add(copy);
		Activity ring = ring("liling");
		await(() -> shows(ring, newer) && shows(ring, mine));
		row(ring, newer).findViewById(R.id.dele_message).performClick();
		// The second delete is confirmed before the first has been awaited.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		row(ring, mine).findViewById(R.id.dele_message).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> !shows(ring, newer) && !shows(ring, mine));
		// The other teacher's post remains, so exactly the two chosen posts went.
		assertTrue(shows(ring, OTHERS_POST));
	}
}
