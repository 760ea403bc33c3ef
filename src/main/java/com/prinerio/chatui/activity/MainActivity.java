/*
 * Handles the case where the chat account has been removed: when opened with the boolean extra
 * account_removed set to true, it logs out, shows a dialog that can't be cancelled, and then
 * returns to the login screen. Opened any other way, it closes itself at once.
 */
package com.prinerio.chatui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.prinerio.studystarforteacher.app.MyApp;
import com.ralrafen.yjeduforteacher.LoginActivity;
import com.ralrafen.yjeduforteacher.R;

/**
 * 环信账号被移除时由DemoHXSDKHelper打开（extra account_removed=true）：提示后回到登录界面
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as false, so only a launch that sets account_removed to true
		// shows the dialog.
		if (getIntent().getBooleanExtra("account_removed", false)) {
			showAccountRemovedDialog();
		} else {
			finish();
		}
	}

	private void showAccountRemovedDialog() {
		// Logout happens before the dialog appears, so the session is already cleared even if the
		// user never presses OK.
		MyApp.getInstance().logout(null);
		new AlertDialog.Builder(this)
				.setTitle("移除通知")
				.setMessage(R.string.em_user_remove)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// This activity is finished before the login screen starts, so pressing
						// back from login does not return to this dialog.
						finish();
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
				}).create().show();
	}
}
