package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinerio.studystarforteacher.app.MyApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas.LinePaintHistoryEvent;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Store;

/** Micro-lessons: push school lessons to the class from the home menu's 微课, watch one. */
@Config(qualifiers = "w360dp-h900dp-mdpi")
public class WeikeJobsTest extends JobTestCase {

	/** Each opened screen's opener and the intent that opened it, to hand results back. */
	private static final Map<Activity, Object[]> OPENERS = new HashMap<Activity, Object[]>();

	/** Logs in through the login form and returns the main screen on its home tab, once the classes are in. */
	static Activity home(String login) {
		Activity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) form.findViewById(R.id.et_userName)).setText(login);
		((EditText) form.findViewById(R.id.et_pwd)).setText("123456");
		form.findViewById(R.id.btn_login).performClick();
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		Activity main = open(form);
		await(() -> shows(main, "首页"));
		tap(texts(main.getWindow().getDecorView(), "首页").get(0));
		await(() -> MyApp.getInstance().currentTeam != null && !texts(main.getWindow().getDecorView(), "课程表").isEmpty());
		return main;
	}

	/** Taps the home menu entry of that name and returns the screen it opens. */
	static Activity menu(Activity main, String name) {
		clickRow(main, name);
		return open(main);
	}

	/** Runs the main looper, its clock going on (so views lay out and timers fire), until the condition holds. */
	static void await(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** The screen the given one started last, created and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen was opened", intent);
		try {
			T next = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
			OPENERS.put(next, new Object[] { from, intent });
			return next;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the finished screen's result to the screen that opened it. */
	static void back(Activity finished) {
		assertTrue(finished.isFinishing());
		Object[] opener = OPENERS.remove(finished);
		shadowOf((Activity) opener[0]).receiveResult((Intent) opener[1], shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The shown views whose text is exactly that. */
	static List<View> texts(View root, String text) {
		List<View> found = new ArrayList<View>();
		if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
			}
		}
		return found;
	}

	static boolean shows(Activity a, String text) {
		return !texts(a.getWindow().getDecorView(), text).isEmpty();
	}

	/** From the home menu's 微课: filters to 一年级, picks both lessons and sends them to the class; returns the sent list. */
	static Activity sendTwoLessons() {
		Activity sent = menu(home("liling"), "微课");
		sent.findViewById(R.id.btn_sendWeiKe).performClick();
		Activity send = open(sent);
		((EditText) send.findViewById(R.id.et_title)).setText("本周微课");
		tap(texts(send.getWindow().getDecorView(), "选择微课").get(0));
		Activity pick = open(send);
		await(() -> shows(pick, "两位数减法"));

		pick.findViewById(R.id.weike_stack_screening_button).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		await(() -> !texts(filter, "一年级").isEmpty());
		texts(filter, "一年级").get(0).performClick();
		filter.findViewById(R.id.screening_view_submit_button).performClick();
		await(() -> shows(pick, "拼音 a o e") && shows(pick, "10以内的加法") && !shows(pick, "两位数减法"));
		AbsListView lessons = (AbsListView) pick.findViewById(R.id.weike_lv_content);
		for (int i = 0; i < lessons.getChildCount(); i++) {
			View box = lessons.getChildAt(i).findViewById(R.id.checkbox_receiver);
			if (box != null) {
				box.performClick();
			}
		}
		pick.findViewById(R.id.btn_finish).performClick();
		back(pick);
		await(() -> shows(send, "拼音 a o e") && shows(send, "10以内的加法"));

		send.findViewById(R.id.btn_sendNotification).performClick();
		await(send::isFinishing);
		assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
		back(send);
		await(() -> shows(sent, "本周微课") && shows(sent, "拼音 a o e") && shows(sent, "10以内的加法"));
		return sent;
	}

	@Test
	public void filterPickTwoLessonsAndSendThemToTheClass() {
		Activity sent = sendTwoLessons();
		assertTrue(shows(sent, "接收人 一年级1班"));
		List<JsonObject> stored = server.store().where("messages", "kind", "weike");
		assertEquals(1, stored.size());
		assertEquals("t1", Store.str(stored.get(0), "teamId"));
		assertEquals("本周微课", Store.str(stored.get(0), "title"));
		assertEquals(new HashSet<String>(Arrays.asList("wk1", "wk2")),
				new HashSet<String>(Arrays.asList(Store.str(stored.get(0), "weikeIds").split(","))));
	}

	@Test
	public void aSentLessonReplaysItsStrokesToTheEnd() {
		Activity sent = sendTwoLessons();
		clickRow(sent, "拼音 a o e");
		await(() -> shadowOf(sent).peekNextStartedActivity() != null || shows(sent, "已下载"));
		if (shadowOf(sent).peekNextStartedActivity() == null) {
			clickRow(sent, "拼音 a o e");
		}
		Activity replay = open(sent);
		assertTrue(shows(replay, "拼音 a o e"));
		View board = ((ViewGroup) replay.findViewById(R.id.tv_title).getParent().getParent()).getChildAt(1);
		// nothing is written at the start; once the recording has run, both strokes' four segments, in the pen's colour
		assertTrue(strokes(board).isEmpty());
		await(() -> strokes(board).size() == 4);
		LinePaintHistoryEvent last = strokes(board).get(3);
		assertEquals("100.0,140.0", last.stopX + "," + last.stopY);
		assertEquals(0xFFFFEB3B, last.paint.getColor());
	}

	@Test
	public void sendingWithNoLessonPickedIsRefused() {
		Activity sent = menu(home("liling"), "微课");
		sent.findViewById(R.id.btn_sendWeiKe).performClick();
		Activity send = open(sent);
		((EditText) send.findViewById(R.id.et_title)).setText("本周微课");
		send.findViewById(R.id.btn_sendNotification).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(send.getString(R.string.no_push_weike), ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		assertTrue(server.store().where("messages", "kind", "weike").isEmpty());
	}

	/** The pen strokes the view draws now. */
	private static List<LinePaintHistoryEvent> strokes(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		List<LinePaintHistoryEvent> lines = new ArrayList<LinePaintHistoryEvent>();
		for (int i = 0; i < shadowOf(canvas).getLinePaintHistoryCount(); i++) {
			lines.add(shadowOf(canvas).getDrawnLine(i));
		}
		return lines;
	}
}
