/*
 * Shows the class circle feed: a paged list of DynamicShariModel posts in an XListView, under a
 * header image that comes from the server. onCreate loads the first page with a null lastPostTime.
 * Pull-to-refresh resets that cursor and replaces the list, while load-more sends the postTime of
 * the last item and appends the page it gets back. The isPullRefleshing and isPullLoading flags
 * are set by the list callbacks and cleared in the HTTP callback, and they decide whether a page
 * replaces or extends li_content. Tapping the header lets a user whose position contains 班主任 take
 * or pick a photo, crop it, show it and upload it as the circle background.
 */
package com.ralrafen.yjeduforteacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.applib.crop.Crop;
import com.prinerio.studystarforteacher.adapter.WeChatAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.httpapi.DynamicSharingApi;
import com.prinerio.studystarforteacher.model.CircleBackGroundInfo;
import com.prinerio.studystarforteacher.model.DynamicShariModel;
import com.prinerio.studystarforteacher.myview.IndividualCustomDialog;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.FormatTools;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.LogUtil;
import com.prinerio.studystarforteacher.utils.TimeRender;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * @ClassName: ClassRingActivity
 * @Description: 班级圈
 * 
 */
public class ClassRingActivity extends BaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Rebuilt each time shouwDialog runs, so it only refers to the most recent dialog.
	 */
	private IndividualCustomDialog.Builder builder;
	private TextView tab_t;
	private ImageView iv_mtopimg, img_noData, add_dynamic_condition;
	private LinearLayout line_back;

	private XListView mListView;
	private WeChatAdapter mWeChatAdapter;
	private MyBroadcastReceiver myReceiver;
	/**
	 * Sent to the API as the page size; isPullLoadEnable compares against its own literal 10, so
	 * changing one without the other changes when load-more stays enabled.
	 */
	private int pageSize = 10;

	/**
	 * Holds every post currently shown; initAdapter hands this list to WeChatAdapter.
	 */
	List<DynamicShariModel> li_content = null;
	/**
	 * Holds only the page fetched by the latest load-more, before it is appended to li_content.
	 */
	List<DynamicShariModel> new_li_content = null;
	/**
	 * While either pull flag is set, getDynamicSharing skips the progress dialog; both callbacks
	 * clear whichever flag is set.
	 */
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	/**
	 * File name of the camera or crop output inside Constants.INDEIVIDUAL_PIC; it is saved in the
	 * instance state so a recreated activity can still find the camera file when the result
	 * arrives.
	 */
	private String IMAGE_FILE_NAME;
	/**
	 * Paging cursor: null asks for the first page, and after each successful load it holds the
	 * postTime of the last post in li_content.
	 */
	private String lastPostTime = null;
	/**
	 * Gallery and camera request codes; onActivityResult also handles the literal codes 2 and 4
	 * and the Crop library's codes.
	 */
	private final int IMAGE_REQUEST_CODE = 0;
	private final int CAMERA_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classring);
		if (savedInstanceState != null) {
			IMAGE_FILE_NAME = savedInstanceState.getString("IMAGE_FILE_NAME");
		}
		// initUi must run first, because inflating the header there assigns iv_mtopimg, and
		// initListener would otherwise call setOnClickListener on null.
		initUi();
		initListener();
		onRegisterReceiver();
		getCircleBackground();
		getDynamicSharing(lastPostTime, pageSize);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("IMAGE_FILE_NAME", IMAGE_FILE_NAME);
	}

	private void initUi() {
		mListView = (XListView) findViewById(R.id.lv_main);
		add_dynamic_condition = (ImageView) findViewById(R.id.add_dynamic_condition);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		tab_t = (TextView) findViewById(R.id.tab_t);
		// Assumes MyApp already holds a non-null currentTeam.
		tab_t.setText(MyApp.getInstance().currentTeam.getTeamName() + "班级圈");
		// Inflating the header also assigns img_noData, which initAdapter toggles.
		mListView.addHeaderView(getheadView());
		li_content = new ArrayList<DynamicShariModel>();
		new_li_content = new ArrayList<DynamicShariModel>();
	}

	private void initListener() {
		line_back.setOnClickListener(this);
		add_dynamic_condition.setOnClickListener(this);
		mListView.setXListViewListener(this);
		iv_mtopimg.setOnClickListener(this);
		// Starts enabled; after each load isPullLoadEnable or an empty page may switch it off.
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			this.finish();
			break;
		case R.id.add_dynamic_condition:
			Tool.startOtherActivity(mContext, DynamicSharingActiviyt.class);
			break;
		case R.id.iv_mtopimg:
			// Users whose position lacks that text get no response from tapping the header.
			if (MyApp.getInstance().currentPosition.contains("班主任")) {
				shouwDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A non-empty list reuses the existing adapter with setData and notifyDataSetChanged. An empty
	 * or null list installs a fresh adapter with no data and shows img_noData, so a later
	 * non-empty load reuses that adapter.
	 */
	private void initAdapter(List<DynamicShariModel> li_content) {
		if (li_content != null && li_content.size() > 0) {
			if (mWeChatAdapter == null) {
				mWeChatAdapter = new WeChatAdapter(this);
				mWeChatAdapter.setData(li_content);
				mListView.setAdapter(mWeChatAdapter);
			} else {
				mWeChatAdapter.setData(li_content);
				mWeChatAdapter.notifyDataSetChanged();
			}
			img_noData.setVisibility(View.GONE);
		} else {
			mWeChatAdapter = new WeChatAdapter(this);
			mListView.setAdapter(mWeChatAdapter);
			img_noData.setVisibility(View.VISIBLE);
		}
	}

	private View getheadView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.friends_circle_head, null);
		iv_mtopimg = (ImageView) view.findViewById(R.id.iv_mtopimg);

		img_noData = (ImageView) view.findViewById(R.id.img_noData);

		return view;
	}

	private void shouwDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.choose_pic_layout, null);
		builder = new IndividualCustomDialog.Builder(this);
		builder.setContentView(view);
		final IndividualCustomDialog dialog = builder.create();
		dialog.show();
		LinearLayout choose_from_camre = (LinearLayout) view
				.findViewById(R.id.choose_from_camre);
		LinearLayout choose_from_gallery = (LinearLayout) view
				.findViewById(R.id.choose_from_gallery);
		choose_from_camre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Produces names like <millis>ClassRingImage.jpg. Without an SD card no
				// EXTRA_OUTPUT is set, and the result handler then only shows a toast.
				IMAGE_FILE_NAME = System.currentTimeMillis()
						+ "ClassRingImage.jpg";
				if (Tool.isHaveSDCard()) {
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Constants.INDEIVIDUAL_PIC,
									IMAGE_FILE_NAME)));
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				dialog.dismiss();
			}
		});
		choose_from_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(data.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			// This runs whatever the result code is; handleCrop ignores a cancel.
			handleCrop(resultCode, data);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				getImageToView(data);
			}
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// This branch assumes data is non-null.
			String imgPath = data.getStringExtra("content");
			if (!TextUtils.isEmpty(imgPath)) {
				File file = new File(imgPath);
				if (file.exists()) {
					updateImage(file.getAbsolutePath());
					setCircleBackground(file);
				}
			}
		} else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			startPhotoZoom(data.getData());
		} else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			if (Tool.isHaveSDCard()) {
				startPhotoZoom(Uri.fromFile(new File(
						Constants.INDEIVIDUAL_PIC, IMAGE_FILE_NAME)));
			} else {
				Toast.makeText(ClassRingActivity.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * 开始裁剪图片
	 */
	private void beginCrop(Uri source) {
		// A gallery image reaches here with no name set, so a fresh timestamped name is made. A
		// camera image keeps its name, and the crop overwrites the photo.
		if (IMAGE_FILE_NAME == null) {
			IMAGE_FILE_NAME = System.currentTimeMillis()
					+ "ClassRingImage.jpg";
		}
		Uri destination = Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC,
				IMAGE_FILE_NAME));
		Crop.of(source, destination).asSquare().start(this);
	}

	/**
	 * 处理裁剪图片之后的结果
	 * 
	 * @param resultCode
	 * @param result
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			// The crop output Uri is a file Uri, so its path becomes the local file that is shown
			// and uploaded.
			File file = new File(Crop.getOutput(result).getPath());
			updateImage(file.getAbsolutePath());
			setCircleBackground(file);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks the system crop activity for a 500x500 result returned as a bitmap under "data", which
	 * getImageToView handles under request code 2. If no activity can handle the action,
	 * startActivityForResult throws ActivityNotFoundException, and the catch falls back to the
	 * bundled Crop library.
	 */
	public void startPhotoZoom(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 1.5);
			intent.putExtra("outputX", 500);
			intent.putExtra("outputY", 500);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			beginCrop(uri);
			e.printStackTrace();
		}
	}

	/**
	 * Writes the returned bitmap as a PNG in FILEPATH_CACHE, named by the MMddHHmmsssss time
	 * pattern, then shows and uploads it only if the file exists. A missing bitmap or a failed
	 * save ends with nothing shown.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String newPath = null;
			if (photo != null) {
				newPath = Constants.FILEPATH_CACHE + "/"
						+ TimeRender.getDate("MMddHHmmsssss") + ".png";
				File file = new File(newPath);
				if (!file.exists()) {
					FormatTools.getInstance().saveMyBitmap(newPath, photo, 80);
				}
			}
			if (newPath != null) {
				File file = new File(newPath);
				if (file.exists()) {
					updateImage(file.getAbsolutePath());
					setCircleBackground(file);
				}
			}
		}
	}

	private void updateImage(String headPath) {
		if (!TextUtils.isEmpty(headPath)) {
			MyApp.getInstance().ImageLoader("file://" + headPath, iv_mtopimg,
					0, 0);
		}
	}

	private void getDynamicSharing(String lastPostTimes, int pageSize) {
		// Only the load started from onCreate shows a dialog, because refreshes from the list or
		// the broadcast set isPullRefleshing first.
		if (isPullRefleshing || isPullLoading) {
		} else {
			this.showMyProDialog("获取数据中");
		}
		DynamicSharingApi.getDynamicSharing(lastPostTimes, pageSize,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (t instanceof java.net.SocketTimeoutException) {
							showToast("连接超时!");
						} else {
							LogUtil.logd("失败原因-->" + t.toString());
							showToast("网络异常，请稍后重试");
						}
						// The list widget gets 1 after a load-more and 0 after a refresh, the same
						// values the success path uses.
						if (isPullLoading) {
							isPullLoading = false;
							mListView.setRefleahTime(1);
						}
						if (isPullRefleshing) {
							isPullRefleshing = false;
							mListView.setRefleahTime(0);
						}
						dismissMyProDialog();
					}

					@Override
					public void onSuccess(String result) {
						LogUtil.logd("获取动态>>>" + result);
						boolean hasMore = true;

						// An empty or unparsable page during load-more turns off pull-load and
						// sets hasMore false, so isPullLoadEnable below cannot turn it back on.
						if (isPullLoading) {
							if (new_li_content != null) {
								new_li_content.clear();
							}
							new_li_content = ResolveJsonHelper.getModelArray(
									result, DynamicShariModel.class);
							if (new_li_content == null
									|| new_li_content.size() <= 0) {
								showToast("没有更多数据可加载");
								mListView.setPullLoadEnable(false);
								hasMore = false;
							} else {
								li_content.addAll(new_li_content);
							}
							isPullLoading = false;
							mListView.setRefleahTime(1);
						} else {
							// On the first load or a refresh the whole list is replaced; a null
							// parse becomes an empty list, so the code below and initAdapter still
							// get a list.
							li_content = ResolveJsonHelper.getModelArray(
									result, DynamicShariModel.class);
							if (li_content == null) {
								li_content = new ArrayList<DynamicShariModel>();
							}
							isPullRefleshing = false;
							mListView.setRefleahTime(0);
						}
						initAdapter(li_content);
						// The cursor moves to the last post. For example, after a first page of 10
						// posts lastPostTime is post[9].postTime, which the next onLoadMore sends.
						// The first post's postTime is also stored in shared preferences under
						// "lastPostTime".
						if (li_content != null && li_content.size() > 0) {
							if (hasMore) {
								// This checks the size of the whole list, not of the page. A first
								// page of 7 disables load-more. With a first page of 10, a later
								// page of 3 gives 13, which keeps it enabled until an empty page
								// turns it off.
								isPullLoadEnable(li_content.size());
							}
							lastPostTime = li_content.get(
									li_content.size() - 1).getPostTime();
							Tool.InsertStringToSharedPreferences(
									ClassRingActivity.this, "lastPostTime",
									li_content.get(0).getPostTime());
						}
						dismissMyProDialog();
					}

				});
	}

	/**
	 * Uploads the chosen file. The header already shows the local copy through updateImage, so
	 * success is only logged and failure only shows a toast.
	 */
	private void setCircleBackground(File headPhoto) {

		if (headPhoto != null) {
			try {
				DynamicSharingApi.setCircleBackground(headPhoto,
						new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								if (t instanceof java.net.SocketTimeoutException) {
									showToast("连接超时!");
								} else {
									LogUtil.logd("失败原因-->" + t.toString());
									showToast("网络异常，请稍后重试");
								}
							}

							@Override
							public void onSuccess(String result) {
								LogUtil.logd("设置背景图片>>>" + result);
							}
						});
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
			}
		}
	}

	private void getCircleBackground() {
		try {
			DynamicSharingApi
					.getCircleBackground(new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							LogUtil.logd("班级圈获取背景图片失败>>>>" + strMsg);
						}

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							LogUtil.logd("班级圈获取背景图片>>>" + result);
							// The server image replaces the header only when the parsed status is
							// "0" and a background URL is present.
							if ( result!=null &&! result.equals("")) {
								CircleBackGroundInfo model = ResolveJsonHelper
										.getModel(result,
												CircleBackGroundInfo.class);
								if (model.getStatus().equals("0")
										&& model.getBackgroundImg() != null) {
									MyApp.getInstance().ImageLoader(
											model.getBackgroundImg(),
											iv_mtopimg, 0,
											R.drawable.friends_sends_pictures_no);
								}
							}
						}
					});
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Clearing the cursor makes the request fetch the first page, and onSuccess then replaces
		// li_content.
		isPullRefleshing = true;
		lastPostTime = null;
		getDynamicSharing(lastPostTime, pageSize);
	}

	@Override
	public void onLoadMore() {
		// Reuses the cursor from the last successful load, so the request continues after the last
		// post shown.
		isPullLoading = true;
		getDynamicSharing(lastPostTime, pageSize);
	}

	private void isPullLoadEnable(int number) {
		// With 10 or more posts in total the footer stays enabled; fewer means the feed is shorter
		// than one page.
		if (number >= 10) {
			mListView.setPullLoadEnable(true);
		} else {
			mListView.setPullLoadEnable(false);
		}
	}

	public void onRegisterReceiver() {
		myReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// The same action string is checked again in onReceive.
		filter.addAction("com.prinerio.update_classring");
		registerReceiver(myReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// The receiver registered in onCreate is unregistered before super.onDestroy.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prinerio.update_classring")) {
				// An outside update runs the same path as a pull-to-refresh, without a progress
				// dialog.
				onRefresh();
			}
		}
	}

}
