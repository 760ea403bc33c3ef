/*
 * Shows a list of Papers as rows of item_lv_paper and, when a row's open button is clicked, opens
 * that paper in ExamExplanationActivity, either online by its URL or offline from a local unpacked
 * folder. For an archive URL, doExam reuses a file already downloaded, or calls downloadExam,
 * which fetches it with FinalHttp behind a progress dialog. After the download, DecompressionFile
 * unzips on a background thread, and handler gets the folder path back, finds the paper in
 * unpackingPapers and starts the activity. The dialog is built once in the constructor, and its
 * show and dismiss methods go through baseHandler when called off the main thread.
 */
package com.prinerio.studystarforteacher.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.tool.ZipHelper;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.LogUtil;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.ExamExplanationActivity;
import com.ralrafen.yjeduforteacher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

// 习题列表adapter
public class PaperContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<Papers> li_papers;
	private boolean isFavorites;// 是否已经收藏了
	/**
	 * Compared with the four constants below in getView to pick which author and school views a
	 * row shows; a value matching none leaves them as the recycled row had them.
	 */
	private String type;// 试卷列表类型
	public static String MYPAPER = "mypaper";
	public static String SCHOOLPAPER = "schoolpaper";
	public static String COLLECTIONPAPER = "collectionpaper";
	public static String PUBLICPUBLIC = "publicpaper";

	// 基础弹框
	public LayoutInflater baseLayoutInflater;
	public Dialog paperProgressDialog;
	public View dialogView;
	public ImageView proImage;
	public TextView proText;
	public Animation hyperspaceJumpAnimation;
	private static final int BASE_SHOW_MESSAGE = 0;
	private static final int BASE_SHOW_MYDIALOG = 1;
	private static final int BASE_DISMISS_MYDIALOG = 2;
	/**
	 * Sent only to handler, never to baseHandler, so sharing the value 2 with
	 * BASE_DISMISS_MYDIALOG does not mix the two up.
	 */
	private static final int DECOMPRESSION_FILE_SUCCESS = 2;
	private static final int UPDATE_REQUEST_CODE = 8;

	/**
	 * The list is kept by reference, not copied, until refreshData replaces it; the progress
	 * dialog is built here, so mContext must be able to inflate layouts and host a Dialog.
	 */
	public PaperContentAdapter(Context mContext, List<Papers> li_papers,
			boolean isFavorites, String type) {
		super();
		this.mContext = mContext;
		this.li_papers = li_papers;
		this.isFavorites = isFavorites;
		this.type = type;
		initMyProgressDialog();
	}

	@Override
	public int getCount() {
		// li_papers must not be null here; refreshData(null) keeps the previous list rather than
		// clearing it.
		return li_papers.size();
	}

	@Override
	public Object getItem(int i) {
		return li_papers.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position is the id, so ids are not stable across refreshData.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_paper,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_belong = (TextView) view
					.findViewById(R.id.tv_belong);
			viewHolder.tv_do_count_text = (TextView) view
					.findViewById(R.id.tv_do_count_text);
			viewHolder.rating_level = (RatingBar) view
					.findViewById(R.id.rating_level);
			viewHolder.open_paper_button = (TextView) view
					.findViewById(R.id.open_paper_button);
			viewHolder.public_image = (ImageView) view
					.findViewById(R.id.public_image);
			viewHolder.tv_author_text = (TextView) view
					.findViewById(R.id.tv_author_text);
			viewHolder.tv_school_name = (TextView) view
					.findViewById(R.id.tv_school_name);
			viewHolder.rela_author = (RelativeLayout) view
					.findViewById(R.id.rela_author);

			viewHolder.paper_post_time = (TextView) view
					.findViewById(R.id.paper_post_time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Papers paper = li_papers.get(position);

		viewHolder.tv_name.setText(MyTextUtils.getString(paper
				.getPaperTitle()));
		viewHolder.tv_author_text.setText(MyTextUtils.getString(paper
				.getPosterName()));// 作者名称
		viewHolder.tv_school_name.setText(MyTextUtils.getString(paper
				.getSchoolName()));// 学校名称
		viewHolder.paper_post_time.setText(MyTextUtils.getString(paper
				.getPostTime()));
		// MYPAPER hides both author and school, SCHOOLPAPER shows only the author, and
		// PUBLICPUBLIC and COLLECTIONPAPER show both.
		if (type.equals(MYPAPER)) {
			viewHolder.rela_author.setVisibility(View.GONE);
			viewHolder.tv_school_name.setVisibility(View.GONE);
		} else if (type.equals(SCHOOLPAPER)) {
			viewHolder.rela_author.setVisibility(View.VISIBLE);
			viewHolder.tv_school_name.setVisibility(View.GONE);
		} else if (type.equals(PUBLICPUBLIC)) {
			viewHolder.rela_author.setVisibility(View.VISIBLE);
			viewHolder.tv_school_name.setVisibility(View.VISIBLE);
		} else if (type.equals(COLLECTIONPAPER)) {
			viewHolder.rela_author.setVisibility(View.VISIBLE);
			viewHolder.tv_school_name.setVisibility(View.VISIBLE);
		}

		// getPosterId() must be non-null here, or equals throws; public_image shows only on papers
		// posted by the current user.
		if (paper.getPosterId().equals(MyApp.getInstance().currentUserId)) {
			// 表示是自己上传的
			viewHolder.public_image.setVisibility(View.VISIBLE);
		} else {
			viewHolder.public_image.setVisibility(View.GONE);
		}

		// Builds the breadcrumb, e.g. bookVersion "A", subject "B", term 2 gives "A>B>下册"; a term
		// other than 1 or 2 adds no third part.
		String belong = MyTextUtils.getString(paper.getBookVersion());
		belong += ">" + MyTextUtils.getString(paper.getSubjectName());
		if (paper.getTerm() != 0) {
			if (paper.getTerm() == 1) {
				belong += ">" + "上册";
			} else if (paper.getTerm() == 2) {
				belong += ">" + "下册";
			}
		}

		viewHolder.tv_belong.setText(belong);
		// Concatenating "" turns the int into text; passing the bare int to setText would look it
		// up as a string resource id.
		viewHolder.tv_do_count_text.setText(paper.getAnswerCount() + "");

		// Share value 0 picks the private icon and 1 the public icon; any other value keeps the
		// recycled row's background.
		if (paper.getIsShare() == 0) {
			resetBackground(viewHolder.public_image, R.drawable.private_icon);
		} else if (paper.getIsShare() == 1) {
			resetBackground(viewHolder.public_image, R.drawable.public_icon);
		}
		viewHolder.open_paper_button.setVisibility(View.VISIBLE);
		// The listener is set again on every bind, so a recycled button opens the paper at the
		// current position, not the one it was first built for.
		viewHolder.open_paper_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doExam(position);

			}

		});
		return view;
	}

	Papers examInfo;
	private Map<String, Papers> unpackingPapers = new HashMap<String, Papers>();

	private void doExam(int location) {
		// Kept in a field as the last clicked paper; downloads use their own copy through
		// unpackingPapers instead.
		examInfo = li_papers.get(location);

		MyApp.getInstance().currentSelectPaperId = examInfo.getObjectId();

		MyTextUtils.getString(examInfo.getPaperTitle());

		String examUrl = examInfo.getFileUrl();
		if (examUrl == null) {
			showToast("暂无资源");
			return;
		}
		String examNetName = "";
		// With no slash in the URL, examNetName stays empty.
		if (examUrl.lastIndexOf("/") != -1) {
			examNetName = examUrl.substring(examUrl.lastIndexOf("/") + 1);
		}
		// An ending from the fileEndingPackage array means the URL points at an archive to open
		// offline; anything else opens online.
		if (Tool.checkEndsWithInStringArray(
				examNetName,
				mContext.getResources().getStringArray(
						com.prinerio.yjoa.ui.R.array.fileEndingPackage))) {// 判断下载到本地是压缩包
			// E.g. a URL ending "/x/p1.zip" gives fileName "p1.zip" and savePath
			// FILEPATH_EXAM/p1.zip, the same path downloadExam saves to, since its server prefix
			// does not change the last segment.
			String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1,
					examUrl.length());
			String savePath = Constants.FILEPATH_EXAM + "/" + fileName;

			File file = new File(savePath);
			if (file.exists()) {// 文件存在

				String toPath;
				// Strips the extension, so "p1.zip" unpacks into FILEPATH_EXAM/p1; fileName holds
				// no slash, so the substring starts at 0. With no dot, a timestamped folder name
				// is used, which is new each time.
				if (fileName.lastIndexOf(".") != -1) {
					toPath = Constants.FILEPATH_EXAM + "/"
							+ fileName.substring(
									fileName.lastIndexOf("/") + 1,
									fileName.lastIndexOf("."));
				} else {
					toPath = Constants.FILEPATH_EXAM + "/"
							+ TimeRender.getDate("yyyyMMddHHmmss");
				}
				File toFile = new File(toPath);

				// An existing folder counts as already unpacked and is opened as is; otherwise it
				// is made and the archive is unzipped here, on the calling thread, before the
				// activity starts.
				if (!toFile.exists()) {// 文件夹不存在，先解压。
					toFile.mkdirs();
					ZipHelper.DecompressionFile(savePath,
							toFile.getAbsolutePath());
				}
				Intent i = new Intent(mContext, ExamExplanationActivity.class);
				// The activity is given the document.json inside the unpacked folder.
				i.putExtra("path", toPath + "/document.json");
				i.putExtra("isOffLine", true);
				Tool.startOtherActivity(mContext, i);
			} else {// 文件不存在需要下载
				downloadExam(examInfo);
			}
		} else {// 在线做题

			// Online mode passes the raw file URL unchanged.
			Intent i = new Intent(mContext, ExamExplanationActivity.class);
			i.putExtra("path", examUrl);
			i.putExtra("isOffLine", false);
			Tool.startOtherActivity(mContext, i);
		}
	}

	/**
	 * @Title: addOrUpdateFavorites
	 * @Description:收藏接口
	 * @param examId
	 * @return void 返回类型
	 */
	private void addOrUpdateFavorites(String examId) {

		// Posts the current user, the paper id and type "unbind" to ADD_FAVORITES.
		AjaxParams params = new AjaxParams();
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("objectId", examId);
		String type = "unbind";
		params.put("type", type);

		// The signature is added to params before the post, so any param added after this line
		// would not be covered.
		WechatCallbackApi.getSignature(params);// 请求前获取signature
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.ADD_FAVORITES, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				} else {
					LogUtil.logd("失败原因-->" + t.toString());
				}
			}

			@Override
			public void onSuccess(String result) {
				try {
					// The reply must be a bare integer; 2 means success and sends the update
					// broadcast, other numbers show the failure toast, and non-numeric text is
					// caught and printed.
					int data = Integer.parseInt(result);
					if (data == 2) {
						showToast("取消关注成功");
						Tool.sendBroadcast(mContext,
								"com.prinerio.updateFrameExam");
					} else {
						showToast("取消关注失败");
					}
				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		});

	}

	public void updateIsFavorites(boolean isFavorites) {
		this.isFavorites = isFavorites;
	}

	class ViewHolder {
		private TextView tv_name, tv_belong, open_paper_button;
		private RatingBar rating_level;
		private ImageView public_image;
		private TextView tv_do_count_text;
		private TextView tv_author_text;// 作者
		private TextView tv_school_name;// 学校
		private TextView paper_post_time;// 上传时间
		private RelativeLayout rela_author;
	}

	/**
	 * Copies the items into a new list, so later changes to the caller's list do not reach the
	 * adapter; a null list keeps the current data but still invalidates the view.
	 */
	public void refreshData(List<Papers> li_papers) {

		if (li_papers != null) {

			this.li_papers = new ArrayList<Papers>();
			for (Papers pps : li_papers) {

				this.li_papers.add(pps);
			}
		}

		this.notifyDataSetInvalidated();
	}

	private void showToast(String string) {
		Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
	}

	private void resetBackground(View view, int rid) {
		// Sets a drawable resource as the view's background.
		view.getBackground();
		view.setBackgroundResource(rid);
	}

	// ====================================================
	/**
	 * @Title: downloadExam
	 * @Description: 下载试卷
	 *               ConstantsUrl.SERVER_IP+"/static"+examInfo.getFileUrl
	 * @return void 返回类型
	 */
	public void downloadExam(final Papers info) {

		String examUrl = info.getFileUrl();

		// Catches both a null and an empty URL.
		if (TextUtils.isEmpty(examUrl)) {
			showToast("暂无资源");
			return;
		}
		// The stored URL is a server path, so the server address and "/static" are put in front
		// before downloading.
		examUrl = ConstantsUrl.SERVER_IP + "/static" + examUrl;
		final String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1,
				examUrl.length());

		final String savePath = Constants.FILEPATH_EXAM + "/" + fileName;
		FinalHttp http = new FinalHttp();
		http.download(examUrl, savePath, new AjaxCallBack<File>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The partial file is deleted so doExam will not later take it for a complete
				// download and try to unzip it.
				dismissMyProDialog();
				File file = new File(savePath);
				if (file.exists()) {
					file.delete();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showMyProDialog("正在加载试卷");
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				String toPath;
				// Same folder naming as in doExam, so a paper unpacked here is found as already
				// unpacked later.
				if (fileName.lastIndexOf(".") != -1) {
					toPath = Constants.FILEPATH_EXAM
							+ "/"
							+ fileName.substring(fileName.lastIndexOf("/") + 1,
									fileName.lastIndexOf("."));
				} else {
					toPath = Constants.FILEPATH_EXAM + "/"
							+ TimeRender.getDate("yyyyMMddHHmmss");
				}
				File file = new File(toPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Keyed by absolute path because that exact string is what DecompressionFile sends
				// back to handler as msg.obj.
				unpackingPapers.put(file.getAbsolutePath(), info);
				DecompressionFile(t.getAbsolutePath(), file.getAbsolutePath());
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

		});

	}

	// -----------------------------------解压zip文件并打开------------------------------------
	/*
	 * 解压文件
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
		new Thread(run).start();
	}

	/**
	 * Built with no Looper argument, so it runs on the thread that created the adapter, which must
	 * have a Looper, normally the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DECOMPRESSION_FILE_SUCCESS: {
				String path = (String) msg.obj;
				dismissMyProDialog();
				
				// The paper is looked up by the unpacked path, so the selected id, exam id and title
				// match the downloaded paper even if another row was opened meanwhile.
				Papers paper = unpackingPapers.get(path);
				MyApp.getInstance().currentSelectPaperId = paper.getObjectId();
				// A null object id is stored as an empty string in CurrentExamData.
				CurrentExamData.currentPaperId = paper.getObjectId() == null ? ""
						: paper.getObjectId();
				CurrentExamData.currentPaperTitle = paper.getPaperTitle();

				Intent i = new Intent(mContext, ExamExplanationActivity.class);
				i.putExtra("path", path + "/document.json");
				i.putExtra("isOffLine", true);
				Tool.startOtherActivity(mContext, i);
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	// -------------解压zip文件并打开 end----------------------------

	// =================================================================================================
	/**
	 * 初始化DialogBuilder,得到基础dialog
	 * */
	private void initMyProgressDialog() {
		// Inflates the dialog layout and loads the spinning animation once, so every show reuses
		// the same views.
		baseLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = baseLayoutInflater.inflate(
				R.layout.paper_progress_dialog_layout, null);
		proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
		proText = (TextView) dialogView.findViewById(R.id.progress_text);
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.paper_loading_anim);
		buildMyProDialog(dialogView);
	}

	public void buildMyProDialog(View view) {
		// Back can cancel the dialog, but touches outside it do not.
		paperProgressDialog = new Dialog(mContext, R.style.paper_loading_dialog);// 创建自定义样式dialog
		paperProgressDialog.setCancelable(true);// 可以用“返回键”取消
		paperProgressDialog.setCanceledOnTouchOutside(false);
		paperProgressDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
	}

	/**
	 * Safe to call before or after the dialog is built, since a null dialog reads as not showing.
	 */
	public boolean isMyProDialogShowing() {
		return paperProgressDialog != null && paperProgressDialog.isShowing();
	}

	public void showMyProDialog() {
		// Off the main thread the request is posted to baseHandler, which runs the same checks;
		// calling show twice while showing only logs.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler.sendEmptyMessage(BASE_SHOW_MYDIALOG);
		} else {
			if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
				proImage.startAnimation(hyperspaceJumpAnimation);
				paperProgressDialog.show();
			} else {
				Log.v("对话框为null或者对话框正在显示", "yes");
			}
		}
	}

	public void showMyProDialog(String message) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler.sendMessage(baseHandler.obtainMessage(
					BASE_SHOW_MYDIALOG, message));
		} else {
			if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
				// An empty message leaves the text from the previous show in place.
				if (!TextUtils.isEmpty(message) && proText != null) {
					proText.setText(message);
				}
				proImage.startAnimation(hyperspaceJumpAnimation);
				paperProgressDialog.show();
			} else {
				Log.v("对话框为null或者对话框正在显示", "yes");
			}
		}
	}

	public void dismissMyProDialog() {
		// Off the main thread dismissal is posted to baseHandler; dismissing a hidden dialog only
		// logs.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
		} else {
			if (paperProgressDialog != null && paperProgressDialog.isShowing()) {
				proImage.clearAnimation();
				paperProgressDialog.dismiss();
			} else {
				Log.v("对话框为null或者对话框已被隐藏", "yes");
			}
		}
	}

	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Prefixing "" turns a null obj into the text "null"; the 0 duration is
			// Toast.LENGTH_SHORT.
			case BASE_SHOW_MESSAGE:
				// 对于弹框要处理的值
				String content = (String) msg.obj;
				Toast.makeText(mContext, "" + content, 0).show();
				break;
			case BASE_SHOW_MYDIALOG:
				// A message sent with no obj is null and keeps the current text.
				String message = (String) msg.obj;
				if (paperProgressDialog != null
						&& !paperProgressDialog.isShowing()) {
					if (!TextUtils.isEmpty(message) && proText != null) {
						proText.setText(message);
					}
					proImage.startAnimation(hyperspaceJumpAnimation);
					paperProgressDialog.show();
				} else {
					Log.v("对话框为null或者对话框正在显示", "yes");
				}
				break;
			case BASE_DISMISS_MYDIALOG:
				if (paperProgressDialog != null
						&& paperProgressDialog.isShowing()) {
					proImage.clearAnimation();
					paperProgressDialog.dismiss();
				} else {
					Log.v("对话框为null或者对话框已被隐藏", "yes");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
