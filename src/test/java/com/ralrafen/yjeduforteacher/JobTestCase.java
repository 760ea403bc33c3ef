package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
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
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("saveAddress", "127.0.0.1")
				.putString("savePort", String.valueOf(server.port())).commit();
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
}
