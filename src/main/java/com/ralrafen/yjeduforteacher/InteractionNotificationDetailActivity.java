/*
 * Shows one sent notification, passed in as the "info" extra by the list screen, with its
 * receiver, time, title, content and any images. Tapping an image opens the image browser at that
 * position with the whole image list. Deleting asks for confirmation, then posts the
 * notification's message id to the same delete endpoint the list uses; on a "1" reply it also
 * deletes the local row. Any server reply then sets RESULT_OK and finishes the screen, which makes
 * the list reload; a request failure only shows a toast and leaves the screen open.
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
import com.prinerio.studystarforteacher.model.SendNotificationTableInfo;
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

public class InteractionNotificationDetailActivity extends BaseFragmentActivity {
	private TextView tv_receiver, tv_time, tv_title, tv_content;


	/**
	 * Copy of the notification's image paths, passed whole to the image browser.
	 */
	private ArrayList<String> li_img;
	private SendNotificationTableInfo info;


	private LinearLayout delete_layout;
	private NoScrollGridView gv_moreImage;

	/**
	 * Used only to remove the local row after the server accepts a delete.
	 */
	private DataBaseTool dbTool;
	private LinearLayout line_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_notification_notification_detail);
		initUi();
	}

	private void initUi() {
		dbTool = new DataBaseTool(mContext);
		li_img = new ArrayList<String>();
		delete_layout = (LinearLayout) findViewById(R.id.delete_layout);

		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		gv_moreImage = (NoScrollGridView) findViewById(R.id.gv_moreImage);
		gv_moreImage.setFocusable(false);
		line_image = (LinearLayout) findViewById(R.id.line_image);
		// Without the extra, nothing is filled in and the views keep their layout defaults.
		info = (SendNotificationTableInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			// The receiver line is written only when a receiver name exists; the other fields are
			// always set through MyTextUtils.getString.
			if (info.getReceiverName() != null)
				tv_receiver.setText(getResourcesString(R.string.push_receive) + ":" + MyTextUtils.getString(info.getReceiverName()));
			tv_time.setText(MyTextUtils.getString(info.getPostTime()));
			tv_title.setText(MyTextUtils.getString(info.getTitle()));
			tv_content.setText(MyTextUtils.getString(info.getContent()));
			// The image block is shown only when there is at least one image; otherwise the grid
			// gets no adapter and the block is hidden.
			if (info.getImageList() != null && info.getImageList().size() > 0) {
				ShowMoreImageGridAdapter moreAdapter = new ShowMoreImageGridAdapter(mContext, info.getImageList());
				gv_moreImage.setAdapter(moreAdapter);
				gv_moreImage.setOnItemClickListener(itemImageClick);
				line_image.setVisibility(View.VISIBLE);
				li_img.addAll(info.getImageList());
			} else {
				gv_moreImage.setAdapter(null);
				line_image.setVisibility(View.GONE);
			}
			// A transparent selector, so tapped cells show no highlight.
			gv_moreImage.setSelector(new ColorDrawable(0));
		}
	}

	AdapterView.OnItemClickListener itemImageClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i = new Intent(InteractionNotificationDetailActivity.this, BrowseMoreImageActivity.class);
			// The clicked position and the full list let the browser open at the tapped image.
			i.putExtra("position", position);
			i.putExtra("path", li_img);
			Tool.startOtherActivity(InteractionNotificationDetailActivity.this, i);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.delete_layout:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.delect_infor_suer)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									ArrayList<String> arrayList=new ArrayList<String>();
									// The single message id is wrapped in a list to match the
									// batch form that delectObejct sends.
									arrayList.add(info.getMessageId());
									delectObejct(arrayList, MyApp.getInstance().currentUserId, "1",
											"2");
									dialog.cancel();
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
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

	/**
	 * @Title: delectObejct
	 * @Description: 删除当前通知
	 */
	public void delectObejct(ArrayList<String> arrayList, String userId, String ownerType, String actionType) {
		AjaxParams params = new AjaxParams();
		// Serialized as a one-element JSON array.
		params.put("ownerId", (new Gson()).toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType", ownerType);
		params.put("actionType", actionType);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.DELETE_OBJECT, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				showMyProDialog("提交中...");
				super.onStart();

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showToast(getResources().getString(R.string.delect_fail));
				dismissMyProDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				if (result.equals("1")) {
					showToast(getResources().getString(R.string.delect_success));
					// Only the first id is deleted locally, which is the single id this screen
					// sends.
					String[] arr={arrayList.get(0)};
					dbTool.deleteData("xxy_send_messages", new String[] { "messageId" }, arr);
				} else {
					showToast(getResources().getString(R.string.delect_fail));
				}
				dismissMyProDialog();
				// Set after any server reply, so the list reloads even when the server refused the
				// delete.
				setResult(RESULT_OK);
				AppManager.getAppManager().finishActivity(InteractionNotificationDetailActivity.this);
				super.onSuccess(result);
			}
		});
	}
}
