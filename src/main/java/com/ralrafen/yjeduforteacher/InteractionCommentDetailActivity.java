/*
 * Shows one sent comment, received as the "info" extra, and lets the user delete it. The delete
 * button opens a confirmation dialog whose OK handler calls delectObejct with the comment's
 * message id. The server reply decides whether the local row in xxy_send_comment is removed. After
 * any server reply the screen returns RESULT_OK and closes, which makes the list screen reload.
 */
package com.ralrafen.yjeduforteacher;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.SendCommentTableInfo;
import com.prinerio.studystarforteacher.myview.CustomDialog;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class InteractionCommentDetailActivity extends BaseFragmentActivity
{
	private TextView tv_receiver;
	private TextView tv_time;
	private TextView tv_content;
	private SendCommentTableInfo info;
	private LinearLayout delete_comment_layout;
	/**
	 * Created in initUi; used only to remove the local row after the server reports success.
	 */
	private DataBaseTool dbTool;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_comment_notification_detail);
		initUi();
	}
	private void initUi()
	{
		dbTool = new DataBaseTool(mContext);
		delete_comment_layout = (LinearLayout) findViewById(R.id.delete_comment_layout);
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// Without the extra nothing is filled in, and the views keep their layout text.
		info = (SendCommentTableInfo) getIntent().getSerializableExtra("info");
		if(info != null)
		{
			// The receiver line is written only when a name exists; time and content are set in
			// every case through MyTextUtils.getString.
			if(info.getReceiverName()!=null)
			{
				tv_receiver.setText(getResourcesString(R.string.push_receive)+":"+MyTextUtils.getString(info.getReceiverName()));
			}
			tv_time.setText(MyTextUtils.getString(info.getPostTime()));
			tv_content.setText(MyTextUtils.getString(info.getContent()));
		}
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.delete_comment_layout:
			{

				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage(R.string.delect_infor_suer)
						.setPositiveButton(getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										ArrayList<String> arrayList = new ArrayList<String>();
										// Uses the same JSON-array request shape as the list
										// screen's multi-delete, here with one id and owner type
										// "1" instead of "3".
										arrayList.add(InteractionCommentDetailActivity.this.info.getMessageId());
										delectObejct(arrayList,MyApp.getInstance().currentUserId,"1","2");
										dialog.cancel();
									}
								}).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				CustomDialog dialog = builder.create();
				dialog.show();

				
				break;
			}
			
			default:
				break;
		}
	}
	/**
	 * Builds the same request as the list screen's delectObejct: ids as a JSON array under
	 * ownerId, plus user, owner type and action type, passed to getSignature and posted to
	 * DELETE_OBJECT. A failed request only shows a toast and leaves the screen open, while any
	 * response body reaches onSuccess.
	 */
	public void delectObejct(ArrayList<String> arrayList, String userId, String ownerType, String actionType)
	{
		AjaxParams params = new AjaxParams();
		params.put("ownerId", new Gson().toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType",ownerType);
		params.put("actionType",actionType);

        WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.DELETE_OBJECT, params,  new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				showToast(getResources().getString(R.string.delect_fail));
				dismissMyProDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t)
			{

				if (t.equals("1")){
					showToast(getResources().getString(R.string.delect_success));
					// Removes only the first id, which is the single id onClick puts in the list.
					dbTool.deleteData("xxy_send_comment",new String[]{"messageId"},new String[]{arrayList.get(0)});

				}else{
					showToast(getResources().getString(R.string.delect_fail));
				}

				dismissMyProDialog();

                // RESULT_OK is set and the screen closes whatever the response body is. The list
                // screen (REQUEST_UPDATE_FRAME) then reloads from the database either way.
                setResult(Activity.RESULT_OK);
                AppManager.getAppManager().finishActivity(InteractionCommentDetailActivity.this);
				super.onSuccess(t);
			}

			@Override
			public void onStart()
			{
				showMyProDialog("提交中...");
				super.onStart();
			}
		});
	}
}
