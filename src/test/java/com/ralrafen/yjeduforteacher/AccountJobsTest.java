/*
 * Drives the account screens under Robolectric against the server inherited from JobTestCase. Each
 * screen is built with Robolectric.buildActivity, filled in and clicked, and the test waits until
 * a toast or dialog shows the app's answer. The static logIn and mainScreen helpers are used by
 * other job tests too. A password change or reset is checked by logging in again, because the
 * server keeps the new state for the rest of the test. The order of steps inside those tests
 * therefore matters.
 */
package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in (with role choice and each refusal), forgot password, change password. */
public class AccountJobsTest extends JobTestCase {

	/** Fills the login form, presses 登录 and runs until the app answers (a toast or the role dialog). */
	static Activity logIn(String name, String password) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the fields are filled.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userName)).setText(name);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		// The toast count is taken before the click, so the wait below ends only on a new toast
		// and not on one left by an earlier login in the same test.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.btn_login).performClick();
		// The answer arrives asynchronously; the wait ends on either a toast (success or refusal)
		// or the role-choice dialog.
		waitUntil(() -> ShadowToast.shownToastCount() > toasts || ShadowAlertDialog.getLatestAlertDialog() != null);
		return login;
	}

	/** The main screen that the login started, ready for a user's first tap. */
	static MainFragmentActivity mainScreen(Activity login) {
		// getNextStartedActivity consumes the recorded intent, so each login's intent can be taken
		// only once.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		// The main screen is built from the intent the login started, so its extras, such as the
		// user info read below, come from the login.
		return readyMainScreen(next);
	}

	static MainFragmentActivity mainScreen(String name) {
		// Uses 123456, which the tests below show is liling's password before any change.
		return mainScreen(logIn(name, "123456"));
	}

	@Test
	public void headTeacherLogsInToTheMainScreen() {
		Activity login = logIn("liling", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A successful login closes the login screen; the refusal cases below check that it stays
		// open.
		assertTrue(login.isFinishing());
		MainFragmentActivity main = mainScreen(login);
		assertEquals("李玲", ((UserInfo) main.getIntent().getSerializableExtra("info")).getName());
		// The chosen role's code and the school id are kept on the application singleton for later
		// screens.
		assertEquals("CLASS_MASTER", MyApp.getInstance().currentcode);
		assertEquals("s1", MyApp.getInstance().currentSchoolId);
	}

	@Test
	public void principalWithTwoRolesChoosesOne() {
		Activity login = logIn("wangjianguo", "123456");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Two roles bring up a choice dialog, and no screen starts until one is picked. Item 1,
		// 任课教师, sets currentcode to TEACHER.
		assertArrayEquals(new CharSequence[] { "校长", "任课教师" }, shadowOf(dialog).getItems());
		// peek, unlike get, leaves the intent in place for mainScreen to consume below.
		assertNull(shadowOf(login).peekNextStartedActivity());
		shadowOf(dialog).clickOnItem(1);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("TEACHER", MyApp.getInstance().currentcode);
		mainScreen(login);
	}

	@Test
	public void refusalsShowTheAppsMessageAndStayOnTheLoginScreen() {
		String[][] cases = { { "", "123456", "用户名不能为空" }, { "liling", "654321", "密码不正确" },
				{ "liling", "", "密码不正确" }, { "nobody", "123456", "用户不存在" }, { "sunli", "123456", "账号过期" },
				{ "zhougang", "123456", "账号禁用" }, { "wuxia", "123456", "账号锁定" } };
		// Each case is username, password and expected toast. The username is passed as the
		// assertion message, so a failure names its case.
		for (String[] c : cases) {
			Activity login = logIn(c[0], c[1]);
			assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
			assertNull(c[0], shadowOf(login).getNextStartedActivity());
			assertFalse(c[0], login.isFinishing());
		}
	}

	/** On the forgotten-password screen: submits the telephone and returns the screen once answered. */
	private static Activity resetPassword(String telephone) {
		Activity loss = Robolectric.buildActivity(PassWordLossActivity.class).setup().get();
		((EditText) loss.findViewById(R.id.telephone)).setText(telephone);
		int toasts = ShadowToast.shownToastCount();
		// The toast count taken just before the click makes the wait end only on this submission's
		// answer.
		loss.findViewById(R.id.line_pass).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		return loss;
	}

	@Test
	public void forgottenPasswordIsResetByTheServer() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.text_retrieve_password).performClick();
		// nextStarted consumes the intent, as mainScreen does.
		assertEquals(PassWordLossActivity.class.getName(), nextStarted(login));
		Activity unknown = resetPassword("13900000000");
		// A telephone the server does not know shows post_no_phone and keeps the screen open.
		assertEquals(unknown.getString(R.string.post_no_phone), ShadowToast.getTextOfLatestToast());
		assertFalse(unknown.isFinishing());

		Activity loss = resetPassword("13800000002");
		assertEquals(loss.getString(R.string.post_rt_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(loss.isFinishing());
		// the new password (sent by text message) is the telephone's last six digits
		logIn("liling", "123456");
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		// For telephone 13800000002 the last six digits are 000002.
		logIn("liling", "000002");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * From the main screen: head image, 设置, 修改密码, the form filled in and saved; returns the settings
	 * screen (which posts UPDATE_USERINFO) once the server has answered.
	 */
	private static Activity changePassword(MainFragmentActivity main, String oldPassword, String newPassword) {
		// frame_my is the head-image control. Each following screen is built from the intent its
		// predecessor recorded, as the activity stack would build it.
		main.findViewById(R.id.frame_my).performClick();
		Activity centre = Robolectric.buildActivity(NewMyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		centre.findViewById(R.id.line_setting).performClick();
		Activity setting = Robolectric.buildActivity(NewSettingActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		setting.findViewById(R.id.line_updatePwd).performClick();
		Intent form = shadowOf(setting).getNextStartedActivity();
		Activity update = Robolectric.buildActivity(UpdatePasswordActivity.class, form).setup().get();
		((EditText) update.findViewById(R.id.et_oldPwd)).setText(oldPassword);
		((EditText) update.findViewById(R.id.et_newPwd)).setText(newPassword);
		((EditText) update.findViewById(R.id.et_newPwdtwo)).setText(newPassword);
		update.findViewById(R.id.btn_save).performClick();
		// Saving only closes the form. The server call happens when the settings screen receives
		// the result, which receiveResult delivers below.
		assertTrue(update.isFinishing());
		int toasts = ShadowToast.shownToastCount();
		// Passing the form's own intent as the request ties the result to the call that started
		// the form.
		shadowOf(setting).receiveResult(form, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		return setting;
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() {
		Activity setting = changePassword(mainScreen("liling"), "123456", "abc123");
		// On success the settings screen sends the user back to login, where the new password must
		// be used.
		waitUntil(() -> LoginActivity.class.getName().equals(nextStarted(setting)));
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		logIn("liling", "123456");
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		logIn("liling", "abc123");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	/** The form checks the old password against the login's; the server, whose error shows, against its own. */
	@Test
	public void aChangeFromAnOldPasswordNoLongerValidIsRefused() {
		MainFragmentActivity main = mainScreen("liling");
		// The reset changes the server's password while the app still holds 123456. The form's
		// local check of the old password therefore passes, and only the server refuses.
		resetPassword("13800000002"); // meanwhile, on another phone
		Activity setting = changePassword(main, "123456", "abc123");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// A refused change starts no screen.
		assertNull(nextStarted(setting));
	}

	/** The form stays open and names what is wrong: a new password equal to the old, a confirmation of the wrong form or one that differs. */
	@Test
	public void theFormNamesWhatIsWrongWithTheNewPassword() {
		logIn("liling", "123456");
		// Logs in first so the form has the login's password to compare the old one with.
		Activity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		String[][] cases = { { "123456", "123456", "新密码不能与原密码相同" }, { "abc123", "abc", "确认密码须为6到16位字母或数字" },
				{ "abc123", "abc124", "两次输入的新密码不一致" } };
		for (String[] c : cases) {
			((EditText) update.findViewById(R.id.et_oldPwd)).setText("123456");
			((EditText) update.findViewById(R.id.et_newPwd)).setText(c[0]);
			((EditText) update.findViewById(R.id.et_newPwdtwo)).setText(c[1]);
			tap(update.findViewById(R.id.btn_save));
			// Idling the main looper runs the work the click posted, so the toast exists before it
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(update.isFinishing());
		}
	}

	private static String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when the activity has started nothing.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void teacherWithNoRoleLogsIn() {
		server.store().find("users", "webUserId", "u2").remove("roleList"); // the server then sends an empty list
		Activity login = logIn("liling", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		mainScreen(login);
		// With no role, the code is an empty string, not null.
		assertEquals("", MyApp.getInstance().currentcode);
	}
}
