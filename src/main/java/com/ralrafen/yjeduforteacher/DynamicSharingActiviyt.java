/*
 * Composes a class-ring post from text plus local image paths kept in li_imageUrl, the list the
 * grid adapter shows. Grid taps open the multi-image picker or a view/delete screen for one image,
 * and onActivityResult merges or removes paths and refreshes the adapter. send posts through
 * DynamicSharingApi and, on reply status 0, broadcasts the refresh action and closes.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.prinerio.studystarforteacher.adapter.DynamicSharingGridAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.httpapi.DynamicSharingApi;
import com.prinerio.yjoa.ui.OACheckOrDeleteSelectImageActivity;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表班级圈动态：文字 + 最多9张图片，发送成功后通知班级圈刷新
 */
public class DynamicSharingActiviyt extends BaseFragmentActivity {

	private static final int SELECT_IMAGE = 1;
	private static final int CHECK_OR_DELETE_IMAGE = 2;
	private static final int MAX_IMAGE = 9;

	private EditText et_content;
	private CheckBox cb_allowComment;
	private List<String> li_imageUrl = new ArrayList<String>();
	private DynamicSharingGridAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamicsharing);
		et_content = (EditText) findViewById(R.id.et_content);
		cb_allowComment = (CheckBox) findViewById(R.id.cb_allowComment);
		GridView gv_image = (GridView) findViewById(R.id.gv_image);
		imageAdapter = new DynamicSharingGridAdapter(li_imageUrl, mContext);
		gv_image.setAdapter(imageAdapter);
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index one past the last image opens the picker; with 3 images, positions 0-2
				// open an image and 3 opens the picker.
				if (position == li_imageUrl.size()) {
					startActivityForResult(new Intent(mContext, SelectMoreImageActivity.class), SELECT_IMAGE);
				} else {
					Intent intent = new Intent(mContext, OACheckOrDeleteSelectImageActivity.class);
					intent.putExtra("path", li_imageUrl.get(position));
					// The position is expected back in the result so the matching path can be
					// removed.
					intent.putExtra("position", position);
					startActivityForResult(intent, CHECK_OR_DELETE_IMAGE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_send) {
			send();
		}
	}

	private void send() {
		String content = et_content.getText().toString().trim();
		// Text is trimmed first, so whitespace-only text with no images is rejected.
		if (TextUtils.isEmpty(content) && li_imageUrl.isEmpty()) {
			showToast("请输入内容或添加图片");
			return;
		}
		// Checked before the progress dialog, so no dialog is left open when there is no current
		// team.
		if (MyApp.getInstance().currentTeam == null) {
			showToast("请先选择班级");
			return;
		}
		showMyProDialog("发送中");
		DynamicSharingApi.sendDynamicSharing(content, "0", cb_allowComment.isChecked() ? "1" : "0",
				li_imageUrl, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissMyProDialog();
						showToast("发送失败，请检查网络");
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						dismissMyProDialog();
						// Starts at -1 so a reply that is not JSON or lacks status is reported as
						// a failure.
						int status = -1;
						try {
							status = new JSONObject(result).getInt("status");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (status == 0) {
							showToast("发送成功");
							sendBroadcast(new Intent("com.prinerio.update_classring"));
							finish();
						} else {
							showToast("发送失败");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == SELECT_IMAGE) {
			List<String> li_select = data.getStringArrayListExtra("fileUrls");
			if (li_select != null) {
				for (String path : li_select) {
					// The cap is checked before each add, and duplicates are skipped without
					// counting; with 7 images and 4 new picks, 2 are added and the toast shows on
					// the third.
					if (li_imageUrl.size() >= MAX_IMAGE) {
						showToast("最多支持添加9张图片，您所选的部分图片将去除!");
						break;
					}
					if (!li_imageUrl.contains(path)) {
						li_imageUrl.add(path);
					}
				}
			}
		} else if (requestCode == CHECK_OR_DELETE_IMAGE) {
			int position = data.getIntExtra("position", -1);
			// The bounds check also rejects the -1 default when no position came back.
			if (position >= 0 && position < li_imageUrl.size()) {
				li_imageUrl.remove(position);
			}
		}
		imageAdapter.updateData(li_imageUrl);
	}
}
