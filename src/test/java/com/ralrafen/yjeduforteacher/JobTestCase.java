package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/**
 * Base of the jobs' tests: the replacement school server runs in-process, and the app's own address
 * setting (saveAddress/savePort, as SetAddressBySelfActivity saves them) points at it before any
 * screen loads ConstantsUrl.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestCase {
	protected static SchoolServer server;

	@Before
	public void pointAppAtServer() {
		if (server == null) {
			server = SchoolServer.start(0);
		}
		server.reset();
		emptyAppFolders();
		// as a new process finds it: the main app's DBOpenHelper raises it when first made, and a
		// raised value left from an earlier test lets the office helper make the file without the main tables
		com.prinerio.yjoa.db.DBOpenHelper.VERSION = 39;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("saveAddress", "127.0.0.1")
				.putString("savePort", String.valueOf(server.port())).commit();
	}

	/**
	 * Empties the app's folders on external storage of files, as a fresh install finds them. Its Constants fix
	 * the folder when they load, in the first test, so what a screen wrote there in one test (e.g.
	 * photos compressed under a name of that second) would else be found by the next.
	 */
	private static void emptyAppFolders() {
		for (String root : new String[] { com.prinerio.studystarforteacher.utils.Constants.FILEPATH_ROOT,
				com.prinerio.yjoa.util.Constants.FILEPATH_ROOT }) {
			if (new File(root).exists()) {
				try (Stream<Path> files = Files.walk(new File(root).toPath())) {
					files.filter(Files::isRegularFile).map(Path::toFile).forEach(File::delete);
				} catch (IOException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/**
	 * The main screen a login started, once its tabs are built from the menu and, as a user's first
	 * tap comes, the chat login is done (its news reaches the screen's pages).
	 */
	protected static MainFragmentActivity readyMainScreen(Intent started) {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, started).setup().get();
		waitUntil(() -> ((TabWidget) main.findViewById(android.R.id.tabs)).getTabCount() > 0
				&& EMChatManager.getInstance().isConnected());
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Runs the main looper, where replies from the server arrive, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** POSTs the form to the server as another client would; returns the reply body. */
	static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Taps the view, or the nearest of its parents that takes clicks, as a user can: only where the screen shows it, with a size. */
	static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idle(); // drawn first, as the user sees it
		while (!v.hasOnClickListeners() && !v.isClickable()) {
			v = (View) v.getParent();
		}
		assertTrue(v + " is shown with a size", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		v.performClick();
	}

	/** Touches the middle of the view as a finger does: down and up, sent through its screen's window. */
	static void touch(Activity a, View v) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View withText(Activity a, String text) {
		return withText(a.getWindow().getDecorView(), text);
	}

	/** The first shown text view below v that shows the text. */
	static View withText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the row of a list or grid that shows the text. */
	static void clickRow(Activity a, String text) {
		View v = withText(a, text);
		assertNotNull(text + " is shown", v);
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		AbsListView list = (AbsListView) v.getParent();
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
	}

	/** The view of that id in the row of a list that shows the text (e.g. its checkbox). */
	static View checkOf(Activity a, String text, int id) {
		View row = withText(a, text);
		assertNotNull(text + " is shown", row);
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}
}
