/*
 * Drives the personal centre and its follow-on screens through Robolectric against the in-process
 * server, checking which screen each tap starts and what the server store holds afterwards. Each
 * test starts at personalCentre, which logs liling in through loggedIn and taps the head image.
 * The open helper then builds whichever activity the last tap started. Results of gallery, crop
 * and password screens are handed back by hand with receiveResult. The steps after each tap run
 * only once the waited-for condition, such as a toast or a started screen, has come.
 */
package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.service.MyService;
import com.prinerio.yjoa.db.DataBaseTool;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre, its entries and settings (avatar, password, log out), the app update. */
public class PersonalCentreJobsTest extends JobTestCase {

	/** Logs in (after the previous user logs out) and starts the push service the login asked for. */
	static MainFragmentActivity loggedIn(String name) {
		// A chat session still connected from an earlier test is closed first, so this login runs
		// in full instead of passing straight on.
		if (EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().logout(null);
		}
		Activity login = AccountJobsTest.logIn(name, "123456");
		AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
		// A user with two roles gets a choice dialog; taking item 0 lets the login go on, and the
		// wait holds until the main screen's intent is queued.
		if (roles != null && roles.isShowing()) { // the first of two roles
			shadowOf(roles).clickOnItem(0);
			waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		}
		// Robolectric only records started services, so the push service the login asked for is
		// built here and given one onStartCommand by hand; without it the service never runs.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) {
			Robolectric.buildService(MyService.class, service).create().startCommand(0, 0);
		}
		return AccountJobsTest.mainScreen(login);
	}

	/** As liling, taps the head image of the main screen. */
	private static Activity personalCentre() {
		// The head image sits in frame_my; the click queues NewMyInfoActivity, which open then
		// builds.
		MainFragmentActivity main = loggedIn("liling");
		main.findViewById(R.id.frame_my).performClick();
		return open(main, null);
	}

	/** Clicks the view (when given) and builds the screen that the click started. */
	static Activity open(Activity from, Integer id) {
		// A null id means the click has already been made elsewhere, as with popup rows or dialog
		// buttons, and only the queued intent is taken.
		if (id != null) {
			from.findViewById(id).performClick();
		}
		// getNextStartedActivity consumes the intent, so each open call sees the next screen and a
		// second call for the same tap finds none.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen opens", next);
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// The component's class name picks the activity class to build; an unknown name fails
			// the test rather than being skipped.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void personalCentreOpensEachOfItsEntries() {
		Activity centre = personalCentre();
		assertEquals(NewMyInfoActivity.class, centre.getClass());
		assertEquals("李玲", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
		// rows and screens pair by index, seven each; row i must open screens[i], so both arrays
		// change together.
		int[] rows = { R.id.line_user, R.id.line_space, R.id.line_guarder, R.id.line_account, R.id.line_consume,
				R.id.line_about, R.id.line_setting };
		Class<?>[] screens = { NewMyInfoDetailActivity.class, MySpaceActivity.class, GuardianManagement.class,
				StarCurrencyAccountActivity.class, ConsumeActivity.class, AboutActivity.class, NewSettingActivity.class };
		Activity[] opened = new Activity[rows.length];
		for (int i = 0; i < rows.length; i++) {
			opened[i] = open(centre, rows[i]);
			assertEquals(screens[i], opened[i].getClass());
		}
		// opened[0] is the personal detail screen, whose identification row opens the validation
		// screen.
		assertEquals(IdentificationValidateActivity.class, open(opened[0], R.id.line_identification).getClass());
		tap(opened[2].findViewById(R.id.pop));
		// The guardian screen's pop button shows a popup window; its content view holds the czjl
		// and czxf rows tapped next.
		View guard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(guard.findViewById(R.id.czjl)); // 充值管理 and 充值续费 open nothing yet
		tap(guard.findViewById(R.id.czxf));
		tap(opened[2].findViewById(R.id.add));
		// The add button is the one tap here that must start a screen, and open takes the intent
		// it queued.
		assertEquals(AddGuardianActivity.class, open(opened[2], null).getClass());
		Activity account = opened[3];
		// The account screen's popup reuses the ids czjl and czxf, but here they open the
		// consumption and recharge records.
		tap(account.findViewById(R.id.show_view));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(popup.findViewById(R.id.czjl));
		assertEquals(RecordsConsumptionActivity.class, open(account, null).getClass());
		tap(popup.findViewById(R.id.czxf));
		assertEquals(RechargeRecordActivity.class, open(account, null).getClass());
		// The settings screen shows the phone number the login stored in MyApp.
		assertEquals(MyApp.getInstance().currentUserPhone, ((TextView) opened[6].findViewById(R.id.tv_phone)).getText().toString());
	}

	@Test
	public void newAvatarFromTheGalleryShowsAfterLoggingInAgain() throws Exception {
		Activity setting = open(personalCentre(), R.id.line_setting);
		setting.findViewById(R.id.line_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
		Intent gallery = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The fake image URI goes back as the gallery's result, which makes the screen start the
		// crop step.
		shadowOf(setting).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		// The count is taken before the crop result so the wait below only sees a toast raised by
		// the upload.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		String uploadedFile = MyApp.getInstance().currentHeadUrl.substring("file://".length());

		String stored = server.store().find("users", "username", "liling").get("headUrl").getAsString();
		assertTrue(stored.startsWith("/head/"));
		personalCentre();
		assertEquals("http://127.0.0.1:" + server.port() + "/static" + stored, MyApp.getInstance().currentHeadUrl);
		File served = File.createTempFile("served", ".png");
		// The temp file is removed because Files.copy without REPLACE_EXISTING refuses a target
		// that exists.
		served.delete();
		Files.copy(new java.net.URL(MyApp.getInstance().currentHeadUrl).openStream(), served.toPath());
		assertArrayEquals(Files.readAllBytes(new File(uploadedFile).toPath()), Files.readAllBytes(served.toPath()));
	}

	@Test
	public void passwordChangedInTheSettingsLogsOut() {
		Activity setting = open(personalCentre(), R.id.line_setting);
		Activity form = open(setting, R.id.line_updatePwd);
		((TextView) form.findViewById(R.id.et_oldPwd)).setText("123456");
		((TextView) form.findViewById(R.id.et_newPwd)).setText("abc123");
		((TextView) form.findViewById(R.id.et_newPwdtwo)).setText("abc123");
		form.findViewById(R.id.btn_save).performClick();
		// Robolectric does not hand a finished activity's result to its caller, so the form's
		// result code and intent are passed to the settings screen by hand.
		shadowOf(setting).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class, open(setting, null).getClass());
		// The server store's password field must hold the new value once the settings screen has
		// sent the user back to login.
		assertEquals("abc123", server.store().find("users", "username", "liling").get("password").getAsString());
	}

	@Test
	public void logOutReturnsToLoginAndStopsTheChatAndThePushService() {
		Activity setting = open(personalCentre(), R.id.line_setting);
		assertTrue(EMChatManager.getInstance().isConnected());
		setting.findViewById(R.id.btn_exit).performClick();
		waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class, open(setting, null).getClass());
		assertFalse(EMChatManager.getInstance().isConnected());
		// The settings screen must have stopped MyService; getNextStoppedService names the service
		// that was stopped.
		assertEquals(MyService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aPushedNewerVersionForcesTheUpdateAndTheAboutScreenDownloadsIt() throws Exception {
		// A release with version "2" and a served apk lets the app find a newer version than the
		// installed "1.0".
		JsonObject release = new JsonObject();
		release.addProperty("version", "2");
		release.addProperty("describe", "修复若干问题");
		release.addProperty("apkUrl", "/apk/yjedu-2.apk");
		server.store().table("appVersions").add(release);
		server.store().putFile("/apk/yjedu-2.apk", "new release".getBytes("UTF-8"));

		Activity centre = personalCentre();
		DataBaseTool db = new DataBaseTool(centre);
		// After login the version check raises a dialog that cannot be cancelled, and the local
		// xxy_version table must hold exactly one row.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，是否马上下载安装?", shadowOf(forced).getMessage().toString());
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals(1, db.selectTableAllData("xxy_version", com.prinerio.studystarforteacher.model.UpdateFirmware.class).size());

		Activity about = open(centre, R.id.line_about);
		assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains("1.0"));
		about.findViewById(R.id.btn_updateSoftWare).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button starts the download; the install intent it queues carries the APK
		// MIME type and a file path whose contents must equal the served bytes.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("new release", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}
}
