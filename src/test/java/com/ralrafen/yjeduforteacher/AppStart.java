/*
 * Walks the app's start sequence in one Robolectric run on a fixed 360x640 dp mdpi screen. Native
 * graphics are on so views draw into real bitmaps. It starts the school server on port 8810 and
 * stores that address in the preferences the app reads. From the launcher intent it builds up to
 * six activities, each from the intent the previous one started, printing each screen and saving
 * it as a PNG. On the guide pager it moves to page index 2 and taps; on the login form it fills in
 * the login property when that is set. The server is stopped even when a step fails.
 */
package com.ralrafen.yjeduforteacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import schoolserver.SchoolServer;

/**
 * The start, as the app's host does it (README): the replacement server on 127.0.0.1:8810, the app's
 * address setting pointing at it, then the launcher activity and each activity the current one starts,
 * with each screen's visible texts printed and a PNG of it under target/screens/. With -Dlogin= and
 * -Dpassword= it fills the login form and goes on to the main screen. Run by name only (not a test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		SchoolServer server = SchoolServer.start(8810);
		// commit writes synchronously, so the address is stored before the launcher activity reads
		// it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("saveAddress", "127.0.0.1").putString("savePort", "8810").commit();
		String login = System.getProperty("login");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		try {
			// Walks at most six screens, and stops early when a screen starts nothing within the
			// wait below.
			for (int step = 1; intent != null && step <= 6; step++) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				idle(1);
				show(activity, step);
				if (activity instanceof LogoNewGuidelinesPageActivity) {
					ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
					// Pages are zero-based, so 2 is the third page. The first view in the pager
					// with a click listener is then tapped.
					pager.setCurrentItem(2);
					idle(1);
					show(activity, step);
					clickable(pager).performClick();
				} else if (activity instanceof LoginActivity && login != null) {
					((EditText) activity.findViewById(R.id.et_userName)).setText(login);
					((EditText) activity.findViewById(R.id.et_pwd)).setText(System.getProperty("password", ""));
					activity.findViewById(R.id.btn_login).performClick();
				}
				// Cleared so the wait loop runs; a screen that starts nothing leaves it null and
				// ends the walk.
				intent = null;
				// Up to 20 rounds, each advancing about one second of looper time.
				for (int second = 0; second < 20 && intent == null; second++) {
					idle(1);
					intent = shadowOf(activity).getNextStartedActivity();
				}
				if (intent == null) {
					// The final screen is pictured again after the wait, so what it shows then,
					// such as a refusal toast's effect, is recorded.
					show(activity, step);
				}
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Each round advances the main looper by 100 ms and sleeps 20 ms of real time, so background
	 * threads such as network calls can post their results. One second means ten rounds.
	 */
	private static void idle(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/**
	 * Searches depth-first, returning the view itself before any child. Returns null when no view
	 * in the tree has a click listener.
	 */
	static View clickable(View v) {
		if (v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = clickable(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void show(Activity activity, int step) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen " + step + ": " + activity.getClass().getSimpleName());
		printTexts(root);
		File dir = new File("target/screens");
		dir.mkdirs();
		// The bitmap takes the decor view's laid-out size, which the configured screen qualifiers
		// fix.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(dir, String.format("%02d-%s.png", step, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + png.getPath());
	}

	/**
	 * Skips hidden views and their children. A TextView with no text prints its hint in
	 * parentheses instead.
	 */
	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		} else if (v instanceof TextView && ((TextView) v).getHint() != null) {
			System.out.println("   (" + ((TextView) v).getHint() + ")");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
