/*
 * Shows one meeting's summary text and, when the "state" extra is true, lets the user edit and
 * upload it. init reads the intent extras and makes the text box editable or read-only. It fetches
 * the saved summary from the server through getData when the screen is read-only or no text was
 * passed in. onClick either returns the current text to the caller or calls postData, whose
 * success callback also returns the text and closes the screen. Both requests sign their
 * parameters and show a progress dialog from onStart until a callback dismisses it.
 */
package com.prinerio.yjoa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prinerio.yjoa.entity.OAMeetMyXgModel;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.OATool;
import com.prinerio.yjoa.util.SignatureApi;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/** 添加，修改纪要<br/>
 *  全部纪要
 */
public class OAMeetAddJyActivity extends BaseActivity {
	
	private EditText oa_meet_add_jy;
	private LinearLayout oa_line_ok;
	
	/**
	 * Text handed in by the caller; it becomes the value sent back as "jyStr" and the body of the
	 * upload.
	 */
	private String content;
    /**
     * True means edit mode: the OK row is visible and the text box accepts input.
     */
    private boolean state;
    
    // 传过来的值
    private OAMeetMyXgModel model;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_meet_add_jy);
		
		init();
		
	}
	
	/** 初始化 */
	private void init(){
		Intent intent = getIntent();
		content = intent.getStringExtra("content");
		state = intent.getBooleanExtra("state", false);
		// The model supplies the meeting id that both requests send.
		model = (OAMeetMyXgModel) intent.getSerializableExtra("model");
		
		oa_meet_add_jy = (EditText) findViewById(R.id.oa_meet_add_jy);
		oa_line_ok = (LinearLayout) findViewById(R.id.oa_line_ok);
		
		if (state) {
			oa_line_ok.setVisibility(View.VISIBLE);
			oa_meet_add_jy.setEnabled(true);
			
			// Passed-in text is shown only when non-empty; an empty string instead triggers the
			// fetch below.
			if (content.length()>0) {
				oa_meet_add_jy.setText(content);
			}
		} else {
			oa_line_ok.setVisibility(View.INVISIBLE);
			oa_meet_add_jy.setEnabled(false);
			getData();
		}
		
		// 只读模式已经加载过，这里只在编辑模式下补充加载
		if (state && content.length()==0) {
			// Edit mode with no passed-in text loads the saved summary, so the user edits it
			// rather than a blank box.
			getData();
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId()==R.id.oa_line_back) {
			Intent intent = new Intent();
			
			// Only in edit mode is the box's text copied into content; read-only mode returns the
			// original extra unchanged.
			if (state) {
				if (!oa_meet_add_jy.getText().toString().equals(content)) {
					content = oa_meet_add_jy.getText().toString();
				}
			}
			intent.putExtra("jyStr", content);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (v.getId()==R.id.oa_line_ok) {
			if (state) {
				if (!oa_meet_add_jy.getText().toString().equals(content)) {
					content = oa_meet_add_jy.getText().toString();
				}
				// The upload happens only in edit mode, and the screen stays open until the server
				// reports success.
				postData();
			}
		}
		
	}
	
	// 上传个人纪要
	private void postData() {
		AjaxParams params = HttpURL.postMeetJY(userinfo.getWebUserId(), userinfo.getName(), model.getId(), content);
		// The signature is computed from the same params that are posted, so the params must be
		// built before the URL.
		String url = String.format(HttpURL.OA_MEET_POST_JY, userinfo.getTokenId(), OATool.getTimeLong(), SignatureApi.getSignature(params));
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast(R.string.oa_meet_jy_error);
				dismissMyProDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showMyProDialog();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject j = new JSONObject(t);
					// Any common_return other than "success" keeps the screen open and shows an
					// error toast.
					if (j.getString("common_return").equals("success")) {
						showToast(R.string.oa_meet_create_jy_success);
						Intent intent = new Intent();
						intent.putExtra("jyStr", content);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						showToast(R.string.oa_meet_jy_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(R.string.oa_meet_jy_error);
				}
				// Reached after either branch or a parse failure, so the dialog is closed whatever
				// the reply contains.
				dismissMyProDialog();
			}
			
		});
	}

	// 获取个人纪要
	private void getData() {
		AjaxParams params = HttpURL.getMeetJY(model.getId(), userinfo.getWebUserId(), userinfo.getName());
		String url = String.format(HttpURL.OA_MEET_GET_JY, userinfo.getTokenId(), OATool.getTimeLong(), SignatureApi.getSignature(params));
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast(R.string.oa_meet_get_jy_error);
				dismissMyProDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showMyProDialog();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject j = new JSONObject(t);
					if (j.getString("common_return").equals("success")) {
						// The fetched text only fills the box; content itself keeps the value
						// passed in.
						oa_meet_add_jy.setText(j.getString("summaryContent"));
						dismissMyProDialog();
					} else if(j.getString("common_return").equals("还没发布会议纪要！")){
						showToast(j.getString("common_return").toString());
						dismissMyProDialog();
					} else{
						showToast(R.string.oa_meet_get_jy_error);
						dismissMyProDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(R.string.oa_meet_get_jy_error);
					dismissMyProDialog();
				}
			}
			
		});
	}
}
