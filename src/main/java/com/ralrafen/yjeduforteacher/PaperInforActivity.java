/*
 * Shows the details of one exam paper passed in the launching Intent and lets the user act on it.
 * The paper's poster can delete it or switch it between public and private, and other users can
 * add it to or remove it from their favourites. Each server action posts its parameters with
 * FinalHttp and redraws the paired toggle buttons from the reply string. The shared paper object
 * holds the share and favourite flags, which the toggle methods set and onClick reads to decide
 * whether a request is needed. Opening the paper may reuse an unpacked local copy, or download it,
 * unpack it on a worker thread and hand the result to the main-thread handler that starts
 * ExamExplanationActivity.
 */
package com.ralrafen.yjeduforteacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.myview.CustomDialog;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.tool.ZipHelper;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaperInforActivity extends BaseXlistFragmentActivity {
	private LinearLayout delete_comment_layout;
	private Papers paper;
	private RelativeLayout rela_share;

	private RelativeLayout rela_collection;

	private TextView tetle_info, attribute_info, school_info, people_info,
			grade_info, time_info, download_info;
	private TextView private_text, public_text, collection_text,
			uncollection_text;
	private static final int UPDATE_REQUEST_CODE = 8;

	/**
	 * Message code the unpacking thread sends to handler once an archive has been extracted.
	 */
	private static final int DECOMPRESSION_FILE_SUCCESS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		// The paper comes from the "paper" extra; without it init never runs and the activity
		// closes, so the view fields stay null.
		paper = (Papers) getIntent().getSerializableExtra("paper");
		if (paper != null) {
			init();
		} else {
			showToast(getResourcesString(R.string.paper_usless));
			finishMyself();
		}
	}

	private void init() {
		delete_comment_layout = (LinearLayout) this
				.findViewById(R.id.delete_comment_layout);

		rela_share = (RelativeLayout) findViewById(R.id.rela_share);
		collection_text = (TextView) findViewById(R.id.collection_text);
		uncollection_text = (TextView) findViewById(R.id.uncollection_text);
		rela_collection = (RelativeLayout) findViewById(R.id.rela_collection);
		tetle_info = (TextView) findViewById(R.id.tetle_info);
		attribute_info = (TextView) findViewById(R.id.attribute_info);
		school_info = (TextView) findViewById(R.id.school_info);
		people_info = (TextView) findViewById(R.id.people_info);
		grade_info = (TextView) findViewById(R.id.grade_info);
		time_info = (TextView) findViewById(R.id.time_info);
		download_info = (TextView) findViewById(R.id.download_info);
		private_text = (TextView) findViewById(R.id.private_text);
		public_text = (TextView) findViewById(R.id.public_text);
		tetle_info.setText(paper.getPaperTitle());
		// 试卷自己创建的有删除权限
		if (paper.getPosterId().equals(MyApp.getInstance().currentUserId)) {
			rela_collection.setVisibility(View.GONE);
			delete_comment_layout.setVisibility(View.VISIBLE);
			rela_share.setVisibility(View.VISIBLE);
		} else {
			rela_collection.setVisibility(View.VISIBLE);
			delete_comment_layout.setVisibility(View.GONE);
			rela_share.setVisibility(View.GONE);
		}
		// Builds a breadcrumb such as "V>Math>上册" for book version V, subject Math and term 1;
		// term 2 appends "下册" and any other term value appends nothing.
		String belong = MyTextUtils.getString(paper.getBookVersion());
		belong = belong + ">"
				+ MyTextUtils.getString(paper.getSubjectName());
		if (paper.getTerm() != 0) {
			if (paper.getTerm() == 1) {
				belong = belong + ">上册";
			} else if (paper.getTerm() == 2) {
				belong = belong + ">" + "下册";
			}
		}
		attribute_info.setText(belong);
		school_info.setText(MyTextUtils.getString(paper.getSchoolName()));
		people_info.setText(MyTextUtils.getString(paper.getPosterName()));
		grade_info.setText(MyTextUtils.getString(paper.getGradeName()));
		time_info.setText(MyTextUtils.getString(paper.getPostTime()));
		download_info.setText(String.format(getResources().getString(
				R.string.paper_info_download_count_string), paper.getAnswerCount() + ""));
		// 0:private 1:public
		if (paper.getIsShare() == 0) {
			privateText();
		} else if(paper.getIsShare() == 1) {
			publicText();
		}
		// 0: uncollection 1:collection
		if (paper.getIsFavorite() == 0) {
			uncollectionText();
		} else if(paper.getIsFavorite() == 1) {
			collectionText();
		}
	}

	/**
	 * The four state methods work in pairs: each writes the flag into paper and gives its own
	 * button the selected background with white text while the partner gets the other background
	 * with black text.
	 */
	public void publicText() {
		paper.setIsShare(1);
		public_text.setBackgroundResource(R.drawable.paper_info_share_btn_n_stlye);
		private_text.setBackgroundResource(R.drawable.paper_info_share_btn_p_stlye);
		private_text.setTextColor(getResources().getColor(R.color.black));
		public_text.setTextColor(getResources().getColor(R.color.white));
	}

	public void privateText() {
		paper.setIsShare(0);
		private_text.setBackgroundResource(R.drawable.paper_info_share_btn_n_stlye);
		public_text.setBackgroundResource(R.drawable.paper_info_share_btn_p_stlye);
		private_text.setTextColor(getResources().getColor(R.color.white));
		public_text.setTextColor(getResources().getColor(R.color.black));
	}

	public void collectionText() {
		paper.setIsFavorite(1);
		collection_text.setBackgroundResource(R.drawable.paper_info_share_btn_n_stlye);
		uncollection_text.setBackgroundResource(R.drawable.paper_info_share_btn_p_stlye);
		uncollection_text.setTextColor(getResources().getColor(R.color.black));
		collection_text.setTextColor(getResources().getColor(R.color.white));
	}

	public void uncollectionText() {
		paper.setIsFavorite(0);
		uncollection_text.setBackgroundResource(R.drawable.paper_info_share_btn_n_stlye);
		collection_text.setBackgroundResource(R.drawable.paper_info_share_btn_p_stlye);
		collection_text.setTextColor(getResources().getColor(R.color.black));
		uncollection_text.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		// Each toggle sends a request only when the tapped state differs from the flag in paper;
		// otherwise it just shows a toast. Deletion waits for confirmation in a dialog.
		switch (v.getId()) {
		case R.id.delete_comment_layout:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.paper_infor_delete_paper)
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										final int id) {
									deletePaper(paper.getObjectId());
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			CustomDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.private_text:
			if (paper.getIsShare() == 0) {
				showToast("已经私有");
			} else {
				postShareType(paper.getObjectId(), "unbind");
			}
			break;
		case R.id.public_text:
			if (paper.getIsShare() == 1) {
				showToast("已经公共");
			} else {
				postShareType(paper.getObjectId(), "add");
			}
			break;
		case R.id.collection_text:
			if (paper.getIsFavorite() == 1) {
				showToast("已经收藏");
			} else {
				collectionPaper(paper.getObjectId(), "add");
			}
			break;
		case R.id.uncollection_text:
			if (paper.getIsFavorite() == 0) {
				showToast("已经取消收藏");
			} else {
				collectionPaper(paper.getObjectId(), "unbind");
			}
			break;
		case R.id.do_exam_paper:
			doEaxm();
			break;
		default:
			break;
		}
		// The base class also receives every click, including the ones handled above.
		super.onClick(v);
	}

	/**
	 * Type "add" asks for the paper to become public and "unbind" for it to become private. Reply
	 * "0" is a refusal and redraws the state from before the request, "1" means now public, "2"
	 * means now private; any other reply only closes the progress dialog.
	 */
	private void postShareType(String paperId, final String type) {
		AjaxParams param = new AjaxParams();
		param.put("paperId", paperId);
		param.put("type", type);
		// Called after all put calls, so every parameter is already in place when the signature
		// step sees it.
		WechatCallbackApi.getSignature(param);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.UPDATE_PUBLIC_STATUS, param,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if ("0".equals(t)) {
							showToast("共享失败!");
							if ("unbind".equals(type)) {
								publicText();
							} else {
								privateText();
							}
						} else if ("1".equals(t)) {
							showToast("共享成功!");
							// The broadcast lets other screens that list papers refresh after a
							// successful change.
							sendBroadcast(new Intent(
									"com.prinerio.updateFrameExam"));
							publicText();
						} else if ("2".equals(t)) {
							privateText();
							showToast("取消共享成功!");
							sendBroadcast(new Intent(
									"com.prinerio.updateFrameExam"));
						}
						dismissMyProDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure shows the paper in the state it had before the
						// request.
						if ("unbind".equals(type)) {
							publicText();
						} else {
							privateText();
						}
						showToast("共享失败!");
						dismissMyProDialog();
					}

					@Override
					public void onStart() {
						// Every callback path (success with any reply, or failure) closes the
						// progress dialog opened here.
						showMyProDialog();
						super.onStart();
					}

				});
	}

	/**
	 * Follows the same reply protocol as postShareType, but sends the paper as objectId together
	 * with the current user as posterId.
	 */
	private void collectionPaper(String paperId, final String type) {
		AjaxParams param = new AjaxParams();
		param.put("objectId", paperId);
		param.put("type", type);
		param.put("posterId", MyApp.getInstance().currentUserId);
		WechatCallbackApi.getSignature(param);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.UPDATE_COLLECTION_STATUS, param,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if ("0".equals(t)) {
							showToast("收藏失败!");
							if ("unbind".equals(type)) {
								collectionText();
							} else {
								uncollectionText();
							}
						} else if ("1".equals(t)) {
							showToast("收藏成功!");
							sendBroadcast(new Intent(
									"com.prinerio.updateFrameExam"));
							collectionText();
						} else if ("2".equals(t)) {
							uncollectionText();
							showToast("取消收藏成功!");
							sendBroadcast(new Intent(
									"com.prinerio.updateFrameExam"));
						}
						dismissMyProDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The toggles are only redrawn once a reply arrives, so after a network
						// failure they still show the state from before the request, and only a
						// toast is shown.
						super.onFailure(t, errorNo, strMsg);
						if (type.equals("add")) {
							showToast("收藏失败!");
						} else if (type.equals("unbind")) {
							showToast("取消收藏失败!");
						}

						dismissMyProDialog();
					}

					@Override
					public void onStart() {
						showMyProDialog();
						super.onStart();
					}

				});
	}

	/**
	 * Here the reply codes are reversed compared with the other requests: "0" means deleted and
	 * "1" means refused.
	 */
	private void deletePaper(String paperId) {
		AjaxParams param = new AjaxParams();
		param.put("paperId", paperId);
		WechatCallbackApi.getSignature(param);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.DELETE_PAPER, param, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// On success the caller receives RESULT_OK and this activity is closed through
				// AppManager, so the caller can drop the paper from its list.
				if ("0".equals(t)) {
					showToast("删除成功!");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					AppManager.getAppManager()
							.finishActivity(PaperInforActivity.this);
				} else if ("1".equals(t)) {
					showToast("删除失败!");
				}
				dismissMyProDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast("删除失败!");
				dismissMyProDialog();
			}

			@Override
			public void onStart() {
				showMyProDialog();
				super.onStart();
			}

		});
	}

	private void doEaxm() {
		// Records the chosen paper in MyApp before either the local or the download path is taken.
		MyApp.getInstance().currentSelectPaperId = paper.getObjectId();
		MyTextUtils.getString(paper.getPaperTitle());
		String examUrl = paper.getFileUrl();
		// A null file URL still goes to downloadExam, which reports that no resource is available.
		if (examUrl == null) {
			downloadExam(paper);
			return;
		}
		String examNetName = "";
		if (examUrl.lastIndexOf("/") != -1) {
			examNetName = examUrl.substring(examUrl.lastIndexOf("/") + 1);
		}
		// Only a URL whose last segment ends with one of the fileEndingPackage entries is handled
		// as a local archive; any other URL is opened directly online.
		if (Tool.checkEndsWithInStringArray(examNetName,
				getResources().getStringArray(R.array.fileEndingPackage))) {
			String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1,
					examUrl.length());// 获取文件名
			String savePath = Constants.FILEPATH_EXAM + "/" + fileName;
			File file = new File(savePath);
			if (file.exists()) {
				String toPath;
				// For fileName "abc.zip" the substring runs from index 0 (there is no "/" in the
				// name) to 3, so the archive unpacks into FILEPATH_EXAM/abc, the same folder
				// downloadExam produces.
				if (fileName.lastIndexOf(".") != -1) {
					toPath = Constants.FILEPATH_EXAM
							+ "/"
							+ fileName.substring(
									fileName.lastIndexOf("/") + 1,
									fileName.lastIndexOf("."));
				} else {
					// Without an extension the folder is named after the current time, so it never
					// exists yet and the archive is unpacked again on each open.
					toPath = Constants.FILEPATH_EXAM + "/"
							+ TimeRender.getDate("yyyyMMddHHmmss");
				}
				File toFile = new File(toPath);
				// An existing folder is reused without checking its contents; otherwise the
				// archive is unpacked synchronously on the calling thread before launching.
				if (!toFile.exists()) {
					toFile.mkdirs();
					ZipHelper.DecompressionFile(savePath,
							toFile.getAbsolutePath());
				}
				Intent i = new Intent(mContext,
						ExamExplanationActivity.class);
				// The offline viewer is pointed at document.json inside the unpacked folder.
				i.putExtra("path", toPath + "/document.json");
				i.putExtra("isOffLine", true);
				Tool.startOtherActivity(mContext, i);
			} else {
				downloadExam(paper);
			}
		} else {
			// A URL that is not an archive is passed on unchanged with isOffLine false.
			Intent i = new Intent(mContext, ExamExplanationActivity.class);
			i.putExtra("path", examUrl);
			i.putExtra("isOffLine", false);
			Tool.startOtherActivity(mContext, i);
		}
	}

	public void downloadExam(Papers info) {
		String examUrl = info.getFileUrl();
		if (TextUtils.isEmpty(examUrl)) {
			showToast("暂无资源");
		} else {
			// A file URL such as "/papers/abc.zip" becomes SERVER_IP + "/static/papers/abc.zip"
			// and is saved as FILEPATH_EXAM/abc.zip, the path doEaxm checks on later opens.
			examUrl = ConstantsUrl.SERVER_IP + "/static" + examUrl;
			String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1,
					examUrl.length());// 获取文件名
			final String savePath = Constants.FILEPATH_EXAM + "/" + fileName;
			FinalHttp http = new FinalHttp();
			http.download(examUrl, savePath, new AjaxCallBack<File>() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog stays open through the download and the unpacking, and
					// is closed by handler or by onFailure.
					showMyProDialog("正在加载试卷");
				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					String toPath;
					// Derives the target folder with the same rule as doEaxm, so a later open
					// finds this folder and skips the download.
					if (fileName.lastIndexOf(".") != -1) {
						toPath = Constants.FILEPATH_EXAM
								+ "/"
								+ fileName.substring(
										fileName.lastIndexOf("/") + 1,
										fileName.lastIndexOf("."));
					} else {
						toPath = Constants.FILEPATH_EXAM + "/"
								+ TimeRender.getDate("yyyyMMddHHmmss");
					}
					File file = new File(toPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					DecompressionFile(t.getAbsolutePath(),
							file.getAbsolutePath());
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissMyProDialog();
					File file = new File(savePath);
					if (file.exists()) {
						file.delete();
					}
				}

			});
		}
	}

	/**
	 * Runs the extraction on a new thread and, once ZipHelper.DecompressionFile returns, posts
	 * DECOMPRESSION_FILE_SUCCESS with the target folder as the message object.
	 */
	private void DecompressionFile(final String fromPath, final String toPath) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				ZipHelper.DecompressionFile(fromPath, toPath);
				handler.sendMessage(handler.obtainMessage(
						DECOMPRESSION_FILE_SUCCESS, toPath));
			}
		};
		Thread thread = new Thread(run);
		thread.start();
	}

	/**
	 * Created with no Looper argument while the activity is built, so handleMessage runs on the
	 * main thread, where dialogs can be closed and activities started.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECOMPRESSION_FILE_SUCCESS:
				String path = (String) msg.obj;
				dismissMyProDialog();
				// Unlike the direct offline path in doEaxm, this path also fills CurrentExamData
				// and sends the paper as the "info" extra.
				CurrentExamData.currentPaperId = paper.getObjectId() == null ? ""
						: paper.getObjectId();
				CurrentExamData.currentPaperTitle = paper.getPaperTitle();
				Intent intent = new Intent(mContext,
						ExamExplanationActivity.class);
				intent.putExtra("info", paper);
				intent.putExtra("isOffLine", true);
				intent.putExtra("path", path + "/document.json");
				startActivity(intent);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
}
