/*
 * Validates a password change entirely on the device and hands the accepted old and new passwords
 * back to the caller as the activity result. Pressing save runs the checks in order: the old
 * password must be non-empty and equal the value stored under "password" in shared preferences.
 * Next, the new password and its repeat must each be 6 to 16 ASCII letters or digits. Finally, the
 * new password must differ from the old and both new entries must match. The first failed check
 * shows its toast and stops.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;

public class UpdatePasswordActivity extends BaseFragmentActivity {
	private ClearEditText et_oldPwd, et_newPwdtwo, et_newPwd;
	private TextView message_text,tv_userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		initUi();
	}

	private void initUi() {
		et_oldPwd = (ClearEditText) findViewById(R.id.et_oldPwd);
		et_newPwdtwo = (ClearEditText) findViewById(R.id.et_newPwdtwo);
		et_newPwd = (ClearEditText) findViewById(R.id.et_newPwd);
		message_text = (TextView) findViewById(R.id.message_text);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_userName.setText(MyApp.getInstance().currentUserName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_save:
			// String.valueOf turns a null Editable into the text "null" rather than throwing.
			String oldPwd = String.valueOf(et_oldPwd.getText());
			String newPwd = String.valueOf(et_newPwd.getText());
			String newPwdTow = String.valueOf(et_newPwdtwo.getText());

			if (!TextUtils.isEmpty(oldPwd)) {
				if (!oldPwd.equals(Tool.getStringFromSharedPreferences(mContext, "password"))) {
					showToast(R.string.password_cc_old_error);
					return;
				}
				checkNewPassword(oldPwd, newPwd, newPwdTow);
			} else {
				showToast(R.string.old_password_not_empty);
			}

			break;
		}
	}

	private void checkNewPassword(String oldPwd, String newPwd, String newPwdTow) {
		if (!TextUtils.isEmpty(newPwd)) {
			// Accepts only 6 to 16 characters from 0-9, A-Z and a-z, so "abc123" passes while
			// "abc12" and "abc_123" fail.
			if (!newPwd.matches("^[0-9A-Za-z]{6,16}$")) {
				showToast(R.string.password_set_error);
			} else {
				checkNewPasswordTow(oldPwd, newPwd, newPwdTow);
			}
		} else {
			showToast(R.string.password_cc_new_null);
		}

	}

	private void checkNewPasswordTow(String oldPwd, String newPwd, String newPwdTow) {

		if (!TextUtils.isEmpty(newPwdTow)) {
			if (!newPwdTow.matches("^[0-9A-Za-z]{6,16}$")) {
				showToast(R.string.password_set_error2);
			} else {
				if (!oldPwd.equals(Tool.getStringFromSharedPreferences(mContext, "password"))) {
					showToast(R.string.password_cc_old_error);
					return;
				}
				// Reusing the current password is rejected before the two new entries are compared
				// with each other.
				if (newPwd.equals(oldPwd)) {
					showToast(R.string.password_cc_error);
				} else {
					if (newPwd.equals(newPwdTow)) {
						Intent i = new Intent();
						i.putExtra("oldPwd", oldPwd);
						i.putExtra("newPwd", newPwd);
						// Only this path sets RESULT_OK; every toast path leaves the screen open
						// with no result set.
						setResult(RESULT_OK, i);
						AppManager.getAppManager().finishActivity();
					} else {
						showToast(R.string.password_error);
					}
				}
			}
		} else {
			showToast(R.string.password_cc_newt_null);
		}

	}
}
