/*
 * Sends a password-reset request for the phone number that was typed, and reports the outcome with
 * a toast. Tapping the submit button opens a progress dialog and calls post, which sends the user
 * name with a fixed user type and a signature. The server's reply string is passed to showTost,
 * which reads it as a status code. On an HTTP failure, showTost is called with "0".
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.view.View;

import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 忘记密码页面的重设密码页面
 * 
 */
public class PassWordLossActivity extends BaseFragmentActivity {
	ClearEditText et_userName;
        @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_loss);
		et_userName = (ClearEditText) findViewById(R.id.telephone);
	}

	@Override
	public void onClick(View v) {
		// The base class click handling runs first, then the two button ids from this page are
		// handled.
		super.onClick(v);
		switch(v.getId()){
		case R.id.line_back:
			finish();
			break;
		case R.id.line_pass:
			// 提交中
			showMyProDialog("提交中...");
			// The text is sent as entered, with no check for an empty or badly formed number.
			String telePhone = et_userName.getText().toString();
			
			post(telePhone);
			break;
		}
	}

	/**
	 * 提交数据
	 * */
	public void post(String telePhone) {
		AjaxParams params = new AjaxParams();
		params.put("userName", telePhone);
		// The user type is always sent as "1" for this screen.
		params.put("userType", "1");
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.PASSWORD_REQUE, params, new AjaxCallBack<String>() {
			// http失败
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
				// 提交失败
				showTost("0");
			}
			// 正在加载中
			@Override
			public void onStart() {
				super.onStart();
			}
			
			// On Success 回调
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissMyProDialog();
				showTost(t);

			}
		});

	}
	/**
	 * 提交成功跳转下一页 校验处理
	 * */
	public void showTost(String type) {
		// The reply must be a plain integer string: 0 means failure, 1 means success and closes
		// this page, and 2 shows the no-phone message; any other number shows nothing.
		switch (Integer.parseInt(type)) {
		// 提交失败
		case 0:
			showToast(R.string.post_rt_fianl);
			break;
		// 提交成功
		case 1:
			showToast(R.string.post_rt_ok);
			// The activity is closed through AppManager, not by calling finish directly.
			AppManager.getAppManager().finishActivity(this);
			break;
		case 2:
			showToast(R.string.post_no_phone);
			break;
		}

	}

}
