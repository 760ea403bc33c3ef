/*
 * Lets the user write a comment on the paper passed in the intent under "examInfo", then posts it
 * with the poster's id and name from MyApp. A reply of 0 means success: the activity sets
 * RESULT_OK and closes, and the list screen that started it uses that result to reload. Any other
 * outcome leaves the activity open for another try.
 */
package com.ralrafen.yjeduforteacher;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 添加试卷评论
 * 
 */
public class PaperAddCommentActivity extends BaseFragmentActivity {

	private ClearEditText et_content;
	private Papers examInfo;// 试卷类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_add_comment);
		initUi();
	}

	private void initUi() {
		et_content = (ClearEditText) findViewById(R.id.et_content);
		// publish reads the object id from this value, so a launch without the "examInfo" extra
		// fails when the comment is sent.
		examInfo = (Papers) getIntent().getSerializableExtra("examInfo");
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_updateRecommend:// 返回键
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.btn_publish:// 发表
			// Trimmed first, so input made only of whitespace counts as empty and is stopped
			// before any dialog or request.
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast("请输入内容");
				return;
			}
			showMyProDialog("发表中");
			publish(content);
			break;
		}
	}

	private void publish(String content) {
		// 参数设置
		AjaxParams params = new AjaxParams();
		params.put("objectId", examInfo.getObjectId());
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("posterName", MyApp.getInstance().currentUserName);
		params.put("content", content);
		WechatCallbackApi.getSignature(params);// 数字签名
		// 发送网络请求
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.ADD_COMMENTS, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Timeouts get their own message and every other failure is logged. Either way,
				// the progress dialog opened in onClick is dismissed.
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				} else {
					showToast("评论失败");
					System.out.println("失败原因-->" + t.toString());
				}
				dismissMyProDialog();
			}

			@Override
			public void onSuccess(String result) {
				try {
					// The body is expected to be a bare integer. "0" succeeds and any other number
					// shows the failure toast. Non-numeric text throws and is swallowed without a
					// message, while finally still closes the dialog.
					int result_num = Integer.parseInt(result);
					if (result_num == 0) {
						showToast("评论成功");
						// 刷新
						setResult(Activity.RESULT_OK);
						AppManager.getAppManager()
								.finishActivity(
										PaperAddCommentActivity.this);
					} else {
						showToast("评论失败");
					}
				} catch (Exception e) {
					// 返回结果无法解析时不做提示
				} finally {
					dismissMyProDialog();
				}
			}
		});
	}
}
