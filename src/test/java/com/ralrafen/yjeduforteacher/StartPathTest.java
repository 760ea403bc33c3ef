/*
 * Follows the app's start path as a user meets it: the launcher's splash screen, then on first run
 * the guide pages, then the login form. It also covers the screen that sets the server address by
 * hand. afterSplash runs the splash by moving the main looper's clock forward and returns the
 * intent the splash started. The "frist" preference decides whether that intent leads to the guide
 * or to login. The address test ends by pointing the app back at the in-process server.
 */
package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.prinerio.studystarforteacher.utils.ConstantsUrl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start path: launcher, splash, guide, login form; and the server address setting. */
public class StartPathTest extends JobTestCase {

	private Intent launchIntent() {
		// The launch intent is taken from the package manager, so the test checks the manifest's
		// launcher entry rather than naming it.
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Starts the launcher activity, lets the splash run, and returns the intent it starts. */
	private Intent afterSplash() {
		Intent launch = launchIntent();
		assertEquals(StartPageActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
		// Idling for 4 seconds of looper time lets the splash's delayed start run without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash starts the next screen", next);
		assertTrue(splash.isFinishing());
		return next;
	}


	@Test
	public void firstRunGoesThroughTheGuideToTheLoginForm() {
		Intent guideIntent = afterSplash();
		assertEquals(LogoNewGuidelinesPageActivity.class.getName(), guideIntent.getComponent().getClassName());

		Activity guide = Robolectric.buildActivity(LogoNewGuidelinesPageActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// Page 2 is the last of the three pages; idling lets the pager lay it out before its
		// clickable view is looked up.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		View last = AppStart.clickable(pager);
		assertNotNull("the last guide page takes a tap", last);
		last.performClick();
		// The tap on the last page must store "frist" as true, which is what sends later launches
		// straight to login.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean("frist", false));

		Intent loginIntent = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		assertTrue(login.findViewById(R.id.et_userName).isShown());
		assertTrue(login.findViewById(R.id.et_pwd).isShown());
		assertTrue(login.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void onceGuidedTheLauncherOpensLogin() {
		// commit writes the preference at once, before the splash reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("frist", true).commit();
		assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void addressSettingSavesAGoodAddressAndRefusesABadOne() throws Exception {
		Activity setting = Robolectric.buildActivity(SetAddressBySelfActivity.class).setup().get();
		EditText ip = (EditText) setting.findViewById(R.id.et_ip);
		EditText port = (EditText) setting.findViewById(R.id.et_port);
		Button sure = (Button) setting.findViewById(R.id.btn_sure);

		ip.setText("300.1.2.3");
		port.setText("8810");
		sure.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(setting.getString(R.string.errorAddress), ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.1", PreferenceManager.getDefaultSharedPreferences(setting).getString("saveAddress", ""));
		assertFalse(setting.isFinishing());

		ip.setText("127.0.0.2");
		port.setText("9000");
		sure.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(setting.getString(R.string.changeip_success), ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.2", PreferenceManager.getDefaultSharedPreferences(setting).getString("saveAddress", ""));
		assertEquals("9000", PreferenceManager.getDefaultSharedPreferences(setting).getString("savePort", ""));
		// Only non-final fields are checked, since final ones cannot be changed at run time; each
		// must now begin with the new host and port.
		for (Field address : ConstantsUrl.class.getFields()) { // every server address follows at once
			if (!Modifier.isFinal(address.getModifiers())) {
				assertTrue(address.getName(), ((String) address.get(null)).startsWith("http://127.0.0.2:9000"));
			}
		}

		// the same screen points the app back at the in-process server for the tests that follow
		Activity again = Robolectric.buildActivity(SetAddressBySelfActivity.class).setup().get();
		((EditText) again.findViewById(R.id.et_ip)).setText("127.0.0.1");
		((EditText) again.findViewById(R.id.et_port)).setText(String.valueOf(server.port()));
		again.findViewById(R.id.btn_sure).performClick();
	}
}
