/*
 * Shows one notification passed in the "notification" intent extra, with its time, title, text and
 * an optional image grid, and lets the user delete it. Tapping an image opens
 * BrowseMoreImageActivity at that position with the full image list. Deleting asks for
 * confirmation, then posts the message id through delectObejct. A "1" reply also removes the row
 * from the local xxy_messages table, and after any reply the screen finishes with RESULT_OK.
 */
package com.ralrafen.yjeduforteacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.adapter.ShowMoreImageGridAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.NotificationTableInfo;
import com.prinerio.studystarforteacher.myview.CustomDialog;
import com.prinerio.studystarforteacher.myview.NoScrollGridView;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NotificationDetailActivity extends BaseFragmentActivity {

	private TextView tv_time;
	private TextView tv_title;
	private TextView tv_content;
	private NotificationTableInfo info;
	private NoScrollGridView gv_moreImage;
	private LinearLayout line_image;
	/**
	 * Copy of the notification's image list, kept so the click listener can pass every path to the
	 * image browser.
	 */
	private ArrayList<String> li_img;
	/**
	 * Created on the first delete click and used by delectObejct's success callback to remove the
	 * local row.
	 */
	private DataBaseTool dbTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationdetail);
		initUi();

	}

	private void initUi() {
		li_img = new ArrayList<String>();
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		gv_moreImage = (NoScrollGridView) findViewById(R.id.gv_moreImage);
		line_image = (LinearLayout) findViewById(R.id.line_image);
		info = (NotificationTableInfo) getIntent().getSerializableExtra(
				"notification");
		if (info != null) {
			tv_time.setText(MyTextUtils.getString(info.getPostTime()));
			tv_title.setText(MyTextUtils.getString(info.getTitle()));
			tv_content.setText(MyTextUtils.getString(info.getContent()));
			// The image section is shown only when the list is non-null and non-empty; otherwise
			// the adapter is cleared and the section hidden.
			if (info.getImageList() != null && info.getImageList().size() > 0) {
				ShowMoreImageGridAdapter adapter = new ShowMoreImageGridAdapter(
						mContext, info.getImageList());
				gv_moreImage.setAdapter(adapter);
				gv_moreImage.setOnItemClickListener(itemImageClick);
				line_image.setVisibility(View.VISIBLE);
				li_img.addAll(info.getImageList());
			} else {
				gv_moreImage.setAdapter(null);
				line_image.setVisibility(View.GONE);
			}
			// Colour 0 is fully transparent, so grid items show no selection highlight.
			gv_moreImage.setSelector(new ColorDrawable(0));
		}
	}

	AdapterView.OnItemClickListener itemImageClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent i = new Intent(NotificationDetailActivity.this,
					BrowseMoreImageActivity.class);
			// position and the whole li_img list let the browser open at the tapped image.
			i.putExtra("position", position);
			i.putExtra("path", li_img);
			Tool.startOtherActivity(NotificationDetailActivity.this, i);
		}

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.delete_detail_layout:
			if (dbTool == null) {
				dbTool = new DataBaseTool(mContext);
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.delect_infor_suer)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									ArrayList<String> arrayList = new ArrayList<String>();
									// Only this notification's id is sent, with ownerType and
									// actionType both "1".
									arrayList.add(info.getMessageId());
									delectObejct(arrayList,
											MyApp.getInstance().currentUserId,
											"1", "1");
									dialog.cancel();
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			CustomDialog dialog = builder.create();
			dialog.show();
			break;
		default:
			break;
		}
	}

	public void delectObejct(final ArrayList<String> arrayList,
			String userId, String ownerType, String actionType) {
		AjaxParams params = new AjaxParams();
		// ownerId is the id list as a JSON array; for example, one id m1 gives ["m1"].
		params.put("ownerId", new Gson().toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType", ownerType);
		params.put("actionType", actionType);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.DELETE_OBJECT, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showToast(getResources().getString(R.string.delect_fail));
						dismissMyProDialog();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						// Only a body of exactly "1" counts as success; only the first id in the
						// list is then removed locally, which matches the single id sent from
						// onClick.
						if (t.equals("1")) {
							showToast(getResources().getString(
									R.string.delect_success));
							String[] whereArgs = new String[1];
							whereArgs[0] = arrayList.get(0);
							dbTool.deleteData("xxy_messages", new String[] { "messageId" },
									whereArgs);
						} else {
							showToast(getResources().getString(R.string.delect_fail));
						}
						// After any reply, the dialog closes, RESULT_OK is set and the screen
						// finishes; only onFailure leaves it open.
						dismissMyProDialog();
						setResult(RESULT_OK);
						AppManager.getAppManager().finishActivity(NotificationDetailActivity.this);
						super.onSuccess(t);
					}

					@Override
					public void onStart() {
						// The progress dialog opens when the request starts and is closed in both
						// onSuccess and onFailure.
						showMyProDialog("提交中...");
						super.onStart();
					}
				});
	}
}
