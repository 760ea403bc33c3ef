/*
 * Shows one sent homework notice passed in through the intent extra "info": receiver, post time,
 * title and content, plus its attachments. Attachments are split by file ending into an image grid
 * and a voice grid, and a section is hidden when it has nothing to show. Tapping an image opens a
 * browser activity, and tapping a voice item plays it through the single shared mPlayer field,
 * downloading remote files into the cache folder first. The delete button asks for confirmation,
 * then posts a delete request and closes the screen once any server reply arrives.
 */
package com.ralrafen.yjeduforteacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.adapter.ShowMoreImageGridAdapter;
import com.prinerio.studystarforteacher.adapter.ShowMoreVoiceGridAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.SendHomewordTableInfo;
import com.prinerio.studystarforteacher.myview.CustomDialog;
import com.prinerio.studystarforteacher.myview.NoScrollGridView;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 作业通知详情
 *
 */
public class InteractionHomewordDetailActivity extends BaseFragmentActivity {
    private LinearLayout delete_home_layout;
	private TextView tv_receiver, tv_time, tv_subject, tv_content;
	private SendHomewordTableInfo info;
	private DataBaseTool dbTool;
	/**
	 * Both lists are created only when the notice has a non-empty image list; otherwise they stay
	 * null, and the click listeners test for that.
	 */
	private ArrayList<String> li_img;
	private ArrayList<String> li_voice;
	private NoScrollGridView gv_moreImage, gv_moreVoice;
	/**
	 * Holds at most one player at a time; it is null whenever no player is alive, and every path
	 * that releases it also resets it to null.
	 */
	private MediaPlayer mPlayer = null;
	private LinearLayout line_image, line_voice;
	/**
	 * Holds the single legacy image URL when there is no image list.
	 */
	private List<String> li_fileUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_homeword_notification_detail);
		initUi();
	}

	@Override
	protected void onDestroy() {
		// Frees the native player if a clip is still playing when the screen closes.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	private void initUi() {
		dbTool = new DataBaseTool(mContext);
		delete_home_layout = (LinearLayout) findViewById(R.id.delete_home_layout);
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_content = (TextView) findViewById(R.id.tv_content);
		gv_moreImage = (NoScrollGridView) findViewById(R.id.gv_moreImage);
		gv_moreVoice = (NoScrollGridView) findViewById(R.id.gv_moreVoice);
		line_image = (LinearLayout) findViewById(R.id.line_image);
		line_voice = (LinearLayout) findViewById(R.id.line_voice);
		// If the extra is missing, no text or adapters are set and the layout keeps its defaults.
		info = (SendHomewordTableInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			// The receiver label is only written when a name exists, so a null name leaves the
			// view's layout text in place.
			if (info.getReceiverName() != null)
				tv_receiver.setText(getResourcesString(R.string.push_receive) + ":" + MyTextUtils.getString(info.getReceiverName()));
			tv_time.setText(MyTextUtils.getString(info.getPostTime()));
			tv_subject.setText(MyTextUtils.getString(info.getTitle()));
			tv_content.setText(MyTextUtils.getString(info.getContent()));
			// Each attachment is routed by the text after its last slash. A name whose ending
			// appears in R.array.fileEndingImage goes to the image list, and every other
			// attachment is treated as voice.
			if (info.getImageList() != null && info.getImageList().size() != 0) {
				li_img = new ArrayList<String>();
				li_voice = new ArrayList<String>();
				for (String content : info.getImageList()) {
					// lastIndexOf returns -1 when there is no slash, so the whole string becomes
					// the file name.
					String fileName = content.substring(content.lastIndexOf("/") + 1);
					if (Tool.checkEndsWithInStringArray(fileName, mContext.getResources().getStringArray(R.array.fileEndingImage))) {
						li_img.add(content);
					} else {
						li_voice.add(content);
					}
				}
				if (li_img.size() > 0) {
					ShowMoreImageGridAdapter adapter = new ShowMoreImageGridAdapter(mContext, li_img);
					gv_moreImage.setAdapter(adapter);
					gv_moreImage.setOnItemClickListener(itemImageClick);
					line_image.setVisibility(View.VISIBLE);
				} else {
					gv_moreImage.setAdapter(null);
					line_image.setVisibility(View.GONE);
				}
				if (li_voice.size() > 0) {
					ShowMoreVoiceGridAdapter voiceAdapter = new ShowMoreVoiceGridAdapter(mContext, li_voice);
					gv_moreVoice.setAdapter(voiceAdapter);
					gv_moreVoice.setOnItemClickListener(itemVoiceClick);
					line_voice.setVisibility(View.VISIBLE);
				} else {
					gv_moreVoice.setAdapter(null);
					line_voice.setVisibility(View.GONE);
				}
			} else if (!TextUtils.isEmpty(info.getImage())) {
				li_fileUrl = new ArrayList<String>();
				li_fileUrl.add(info.getImage());
				ShowMoreImageGridAdapter adapter = new ShowMoreImageGridAdapter(mContext, li_fileUrl);
				gv_moreImage.setAdapter(adapter);
				gv_moreImage.setOnItemClickListener(itemImageClick);
				line_image.setVisibility(View.VISIBLE);
			} else {
				gv_moreImage.setAdapter(null);
				line_image.setVisibility(View.GONE);
			}
			// A transparent selector removes the pressed highlight on grid items.
			gv_moreImage.setSelector(new ColorDrawable(0));
			gv_moreVoice.setSelector(new ColorDrawable(0));
		}
	}

	AdapterView.OnItemClickListener itemImageClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
			// The list path sends the whole image list plus the tapped index. The single-image
			// path sends only info.getImage().
			if (li_img != null && li_img.size() != 0) {
				Intent i = new Intent(InteractionHomewordDetailActivity.this, BrowseMoreImageActivity.class);
				i.putExtra("position", position);
				i.putExtra("path", li_img);
				Tool.startOtherActivity(InteractionHomewordDetailActivity.this, i);
			} else {
				Intent i = new Intent(InteractionHomewordDetailActivity.this, BrowseImageActivity.class);
				i.putExtra("path", info.getImage());
				Tool.startOtherActivity(InteractionHomewordDetailActivity.this, i);
			}
		}
	};

	AdapterView.OnItemClickListener itemVoiceClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
			if (li_voice != null) {
				if (li_voice.get(position).contains("http://")) {
					// The cache file is named after the text after the last slash, so two URLs
					// ending in the same file name share one cached file.
					String savePath = Constants.FILEPATH_CACHE + "/" + li_voice.get(position).substring(li_voice.get(position).lastIndexOf("/") + 1);
					File file = new File(savePath);
					if (!file.exists()) {
						// The first tap downloads the clip and plays it when the download
						// finishes; later taps find the file and play it straight away.
						downloadVoice(li_voice.get(position), savePath);
					} else {
						playVoice(savePath);
					}
				} else {
					playVoice(li_voice.get(position));
				}
			}
		}
	};

	/**
	 * Downloads url into savePath. Only a successful download acts, by playing the saved file;
	 * failure, start and progress just defer to the base callback.
	 */
	public void downloadVoice(String url, String savePath) {
		FinalHttp http = new FinalHttp();
		http.download(url, savePath, new AjaxCallBack<File>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				playVoice(t.getAbsolutePath());
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
		});
	}

	private void playVoice(String voicePath) {
		// When a clip is already playing, it is stopped and released, and the calling thread
		// pauses for 100 ms before a new player is built for the tapped clip.
		if (mPlayer != null && mPlayer.isPlaying()) {
			try {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				// Sleeping here blocks whichever thread called playVoice, including the UI thread
				// when it comes from a tap.
				Thread.sleep(100);
				mPlayer = new MediaPlayer();
				mPlayer.reset();// 重置多媒体
				mPlayer.setDataSource(voicePath);// 为多媒体对象设置播放路径
				mPlayer.prepare();// 准备播放
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mPlayer.start();
					}
				});
				// Releasing on completion sets mPlayer to null, so the next tap takes the else
				// branch.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mPlayer.release();
						mPlayer = null;
					}
				});
			} catch (Exception e) {
				System.out.println(e.toString());
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
				}
			}
		} else {
			try {
				// A finished or idle player that was not released is freed before being replaced.
				if (mPlayer != null) {
					mPlayer.release();
				}
				mPlayer = new MediaPlayer();
				mPlayer.reset();// 重置多媒体
				mPlayer.setDataSource(voicePath);// 为多媒体对象设置播放路径
				mPlayer.prepare();// 准备播放
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mPlayer.start();
					}
				});
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mPlayer.release();
						mPlayer = null;
					}
				});
			} catch (IOException e) {
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Confirming deletes this notice by messageId for the current user, with owner type "1"
		// and action type "2". Cancelling only closes the dialog.
		case R.id.delete_home_layout:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.delect_infor_suer).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					ArrayList<String> arrayList = new ArrayList<>();
					arrayList.add(info.getMessageId());
					delectObejct(arrayList, MyApp.getInstance().currentUserId, "1", "2");
					dialog.cancel();
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
	 * 删除目标
	 * 
	 */
	public void delectObejct(final ArrayList<String> arrayList, String userId, String ownerType, String actionType) {

		AjaxParams params = new AjaxParams();
		// The ids are sent as a JSON array, so a single id 42 becomes ["42"].
		params.put("ownerId", new Gson().toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType", ownerType);
		params.put("actionType", actionType);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.DELETE_OBJECT, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				// The progress dialog shown here is dismissed in both the failure and the success
				// callback.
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
			public void onSuccess(String t) {
				// The server signals success with the exact body "1". Only then is the matching
				// row removed from the local xxy_send_homeword table, using the one id in
				// arrayList.
				if (t.equals("1")) {
					showToast(getResources().getString(R.string.delect_success));
					String[] array = { arrayList.get(0) };
					dbTool.deleteData("xxy_send_homeword", new String[] { "messageId" }, array);
				} else {
					showToast(getResources().getString(R.string.delect_fail));
				}
				dismissMyProDialog();
				// RESULT_OK is set and the activity finishes even when the reply is not "1". A
				// network failure, by contrast, keeps the screen open.
				setResult(RESULT_OK);
				AppManager.getAppManager().finishActivity(InteractionHomewordDetailActivity.this);
				super.onSuccess(t);
			}

		});
	}
}
