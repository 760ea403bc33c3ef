/*
 * Shows a teacher's own profile screen inside a pager driven by a two-tab radio bar, and lets the
 * teacher change the head photo, change the password, log out or exit the app. onCreate wires the
 * tabs and pager in initUi, then loadData builds the profile page and positions the sliding tab
 * indicator. A head photo comes from the camera or the gallery, is cropped to a 320x320 bitmap,
 * saved to the cache folder and uploaded through updateInfo. The server reply is handled in
 * afterUpdate, and a successful password change or an explicit logout runs colseConnection, which
 * signs out of chat on a worker thread and then hands control to the main-thread handler.
 * Notifications are read from the local xxy_messages table, reduced to one entry per post time and
 * sorted newest first.
 */
package com.ralrafen.yjeduforteacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.prinerio.studystarforteacher.adapter.MainNotificationAdapter;
import com.prinerio.studystarforteacher.adapter.MyViewPagerAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.NotificationTableInfo;
import com.prinerio.studystarforteacher.model.UserInfo;
import com.prinerio.studystarforteacher.myview.CustomDialog;
import com.prinerio.studystarforteacher.myview.IndividualCustomDialog;
import com.prinerio.studystarforteacher.myview.MyViewPager;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.service.MyService;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.CompressImg;
import com.prinerio.studystarforteacher.tool.FormatTools;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utility.ViewAnimation;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseFragmentActivity {

	/**
	 * Opened in initUi and used both for reading notifications and for marking them read when one
	 * is clicked.
	 */
	private DataBaseTool dbTool;
	// 通知或者公告是否是刷新状态
	public boolean isPullRefleshing_notification = false;
	// 通知或者公告是否是加载状态
	public boolean isPullLoading_notification = false;

	// 是否loadingNetData 数据
	public boolean isLoading_notification = false;

	private RadioGroup radioGroup;
	private RadioButton rb_notification, rb_my;
	private int rb_width = 0;

	private View view_line;

	/**
	 * Index of the tab whose text was last highlighted. It starts at 1 because the profile tab is
	 * the page shown on entry, so the first tab change resets that tab's colour to white.
	 */
	private int lastSelectPosition = 1;
	/**
	 * Left offset in pixels where the indicator line currently sits, used as the start point of
	 * its next slide animation.
	 */
	private int mCurrentLineLeft = 0;// 当前线所在的位置

	/**
	 * Returned as the "position" extra when leaving, but only if isSelectClass is true.
	 */
	private int calssSelectPosition = 0;// 选择班级的position
	private boolean isSelectClass = false;// 是否切换班级
	/**
	 * Set once a new head photo has been accepted by the server, so the caller receives RESULT_OK
	 * on back.
	 */
	private boolean isUpdateMyInfo = false;// 是否修改了个人资料

	private View view_my;

	private List<View> listView_Content;

	private MyBroadcastReceiver myReceiver;

	private IndividualCustomDialog.Builder builder;// 选择图片的对话框

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The gallery,
	 * the camera and the crop screen each have their own code.
	 */
	private final int IMAGE_REQUEST_CODE = 0;
	private final int CAMERA_REQUEST_CODE = 1;
	private final int RESULT_REQUEST_CODE = 2;
	/**
	 * Fixed file name that the camera writes into and that the crop step reads back, so both sides
	 * must use this same name.
	 */
	private final String IMAGE_FILE_NAME = "facesImage.jpg";

	private MyViewPagerAdapter vp_adapter;
	private MyViewPager vp_content;
	/**
	 * Shares the value 2 with RESULT_REQUEST_CODE.
	 */
	private static final int SELECT_PHOTO = 2;
	/**
	 * Request code for the password screen. Its result extras oldPwd and newPwd are forwarded to
	 * updateInfo.
	 */
	private static final int UPDATE_PWD = 6;
	/**
	 * Profile passed in as the "info" extra. initMy reads its name, nickname and phone, so it must
	 * be present before loadData runs.
	 */
	private UserInfo info;
	/**************************************** 公告 ****************************************/
	private List<NotificationTableInfo> li_notificationInfo = new ArrayList<NotificationTableInfo>();

	private View v_notification;

	private MainNotificationAdapter notifitcationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		// The order matters: initUi must run before loadData, because loadData uses the pager and
		// indicator views that initUi looks up.
		initUi();
		loadData();
	}

	private void initUi() {
		dbTool = new DataBaseTool(mContext);
		// The profile is taken from the launching intent rather than loaded here.
		info = (UserInfo) getIntent().getSerializableExtra("info");
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(myCheckedChangeListener);

		rb_notification = (RadioButton) findViewById(R.id.rb_notification);
		rb_my = (RadioButton) findViewById(R.id.rb_my);

		view_line = findViewById(R.id.view_line);

		vp_content = (MyViewPager) findViewById(R.id.vp_content);
		vp_content.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * Keeps the radio tabs in step with swipes. Checking a button fires myCheckedChangeListener,
	 * which moves the indicator and sets the same page again.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				rb_notification.setChecked(true);
				break;
			case 1:
				rb_my.setChecked(true);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			// A class switch takes priority over a profile change. If neither happened, no result
			// is set, and the caller sees Android's default RESULT_CANCELED.
			if (isSelectClass) {
				Intent i = new Intent();
				i.putExtra("position", calssSelectPosition);
				setResult(RESULT_OK, i);
			} else if (isUpdateMyInfo) {
				setResult(RESULT_OK);
			}
			AppManager.getAppManager().finishActivity(MyInfoActivity.this);
			break;
		}
	}

	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The tab width is read lazily on the first change, because a view has no measured
			// width until layout has run. It is then cached for every later slide.
			if (rb_width == 0) {
				View view = group.getChildAt(0);
				if (view == null) {
					return;
				}
				rb_width = view.getWidth();
			}
			// 恢复初始状态
			RadioButton rb = (RadioButton) group.getChildAt(lastSelectPosition);
			if (rb != null) {
				rb.setTextColor(getResources().getColor(R.color.white));
			}
			if (checkedId == R.id.rb_notification) {
				rb_notification.setTextColor(getResources().getColor(R.color.main_top_tab_text_color));
				// Slides the indicator from wherever it currently sits back to x = 0 under the
				// first tab.
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0, 0);
				mCurrentLineLeft = 0;
				vp_content.setCurrentItem(0);
				lastSelectPosition = 0;
			} else if (checkedId == R.id.rb_my) {
				rb_my.setTextColor(getResources().getColor(R.color.main_top_tab_text_color));
				// Slides the indicator one tab width to the right. For example, with tabs 360 px
				// wide, it moves from 0 to 360 and mCurrentLineLeft becomes 360.
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width, 0, 0);
				mCurrentLineLeft = rb_width * 1;
				vp_content.setCurrentItem(1);
				lastSelectPosition = 1;
			}
		}

	};

	/**
	 * Listens for the notification broadcast so the list can be re-read from the database. The
	 * receiver is kept in myReceiver.
	 */
	public void registerMyReceiver() {
		myReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.studyStarForTeacher.notification");
		registerReceiver(myReceiver, filter);
	}

	private void loadData() {
		// The page list must exist before the init methods run, because each of them appends its
		// inflated view to it. It must also be filled before the adapter is built from it.
		listView_Content = new ArrayList<View>();

		initMy();
		vp_adapter = new MyViewPagerAdapter(listView_Content);
		vp_content.setAdapter(vp_adapter);
		vp_content.setCurrentItem(1);
		// 计算分割线宽度
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// The indicator starts under the second tab, at half the screen width. For example, a 720
		// px wide screen gives width 360, and the line slides from 0 to 360.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int width = screenWidth / 2;
		ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, width, 0, 0);
		mCurrentLineLeft = width;

	}

	/************************************* 公告 ******************************************/
	// 加载公告
	private void initNotification() {
		NotificationViewHolder holder = null;
		// The page is inflated once and its views are cached in a holder stored as the view's tag.
		// Later calls reuse that holder instead of searching the layout again.
		if (v_notification == null) {
			holder = new NotificationViewHolder();
			v_notification = LayoutInflater.from(mContext).inflate(R.layout.view_notification, null);
			holder.xlv_content = (XListView) v_notification.findViewById(R.id.xlv_content);
			holder.img_noData = (ImageView) v_notification.findViewById(R.id.img_noData);
			holder.view_leftLine = v_notification.findViewById(R.id.view_leftLine);
			v_notification.setTag(holder);
		} else {
			holder = (NotificationViewHolder) v_notification.getTag();
		}
		// 设置上拉刷新
		holder.xlv_content.setPullLoadEnable(false);
		holder.xlv_content.setXListViewListener(notificationXlistViewListener);
		holder.xlv_content.setRefreshTimeText();
		// Appends this page to the pager's page list. This only has an effect if it happens before
		// the adapter is built in loadData.
		listView_Content.add(v_notification);
		loadNotificationData();
	}

	// 加载公告数据
	private void loadNotificationData() {
		if (v_notification != null) {
			NotificationViewHolder holder = (NotificationViewHolder) v_notification.getTag();
			// Reads every stored notification whose objectid column equals the logged-in user's
			// id.
			li_notificationInfo = dbTool.selectDataArray("xxy_messages", new String[] { "objectid" },
					new String[] { MyApp.getInstance().currentUserId }, NotificationTableInfo.class);
			// With no rows, the list and its side line are hidden and the empty-state image is
			// shown instead.
			if (li_notificationInfo.size() == 0) {
				holder.xlv_content.setVisibility(View.GONE);
				holder.view_leftLine.setVisibility(View.GONE);
				holder.img_noData.setVisibility(View.VISIBLE);
			} else {
				li_notificationInfo = myNotificationSort(li_notificationInfo);
				notifitcationAdapter = new MainNotificationAdapter(mContext, li_notificationInfo, false);
				holder.xlv_content.setAdapter(notifitcationAdapter);
				holder.xlv_content.setVisibility(View.VISIBLE);
				holder.view_leftLine.setVisibility(View.VISIBLE);
				holder.img_noData.setVisibility(View.GONE);
				holder.xlv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Marks the clicked notification as read in the database. The row is
						// matched by the current user id and the item's postTime, since those two
						// columns identify it here.
						dbTool.updateData("xxy_messages", new String[] { "readStatus" }, new String[] { "objectid",
								"postTime" }, new String[] { "1", MyApp.getInstance().currentUserId,
								li_notificationInfo.get(position - 1).getPostTime() });
						Tool.sendBroadcast(mContext, "com.prinerio.studyStarForTeacher.updateReceiverNotification");
						Intent intent = new Intent(mContext, NotificationDetailActivity.class);
						intent.putExtra("notification", (Serializable) li_notificationInfo.get(position - 1));
						Tool.startOtherActivity(mContext, intent);
						// The in-memory item is updated as well, so the adapter can redraw the row
						// as read without reading the table again.
						li_notificationInfo.get(position - 1).setReadStatus(1);
						notifitcationAdapter.notifyDataSetChanged();
					}
				});
			}
			// After a refresh or load, the matching flag is cleared and XListView gets the
			// refresh-finished call: argument 0 for refresh, 1 for load.
			if (isPullRefleshing_notification) {
				isPullRefleshing_notification = false;
				holder.xlv_content.setRefleahTime(0);
			}
			if (isPullLoading_notification) {
				isPullLoading_notification = false;
				holder.xlv_content.setRefleahTime(1);
			}
		}
	}

	/**
	 * Reduces the list to one notification per postTime and sorts it newest first. The list passed
	 * in is cleared and refilled, so the caller's list is changed in place as well as returned.
	 */
	private List<NotificationTableInfo> myNotificationSort(List<NotificationTableInfo> li_content) {
		// 将相同通知的对象添加到map中,主要是为了去相同
		Map<String, NotificationTableInfo> map = new HashMap<String, NotificationTableInfo>();

		for (int i = 0; i < li_content.size(); i++) {
			// The map is keyed by postTime strings, and notifications that share a postTime end up
			// as a single map entry.
			if (map.get(li_content.get(i)) == null) {
				// 以发布时间为key，避免取相同值
				map.put(li_content.get(i).getPostTime(), li_content.get(i));
			}
		}
		// 用去重后的对象重新填充列表
		Set<String> key = map.keySet();
		Iterator<String> iterator = key.iterator();
		// The map's iteration order has no meaning, so the sort below is what fixes the final
		// order.
		li_content.clear();
		while (iterator.hasNext()) {
			String lKey = iterator.next();
			li_content.add(map.get(lKey));
		}
		// 按照发布时间进行排序
		Collections.sort(li_content, new Comparator<NotificationTableInfo>() {
			public int compare(NotificationTableInfo lhs, NotificationTableInfo rhs) {
				int res = 1;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date date = sdf.parse(lhs.getPostTime());
					Date date2 = sdf.parse(rhs.getPostTime());
					// 降序
					if (date.before(date2)) {
						res = 1;
					} else {
						res = -1;
					}
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				return res;
			}
		});
		return li_content;
	}

	/************************************* 我的 ******************************************/
	// 加载我的
	private void initMy() {
		MyViewHolder holder = null;
		// Inflated once, with the view holder kept as the tag, like the notification page. Every
		// clickable row shares the holder's single listener, which switches on the view id.
		if (view_my == null) {
			holder = new MyViewHolder();
			view_my = LayoutInflater.from(mContext).inflate(R.layout.view_my, null);
			holder.line_head = (RelativeLayout) view_my.findViewById(R.id.line_head);
			holder.line_otherName = (LinearLayout) view_my.findViewById(R.id.line_otherName);
			holder.line_phone = (LinearLayout) view_my.findViewById(R.id.line_phone);
			holder.line_updatePwd = (RelativeLayout) view_my.findViewById(R.id.line_updatePwd);
			holder.line_about = (RelativeLayout) view_my.findViewById(R.id.line_about);
			holder.btn_exit = (Button) view_my.findViewById(R.id.btn_exit);
			holder.btn_app = (Button) view_my.findViewById(R.id.btn_app);
			holder.line_head.setOnClickListener(holder.listener);
			holder.btn_exit.setOnClickListener(holder.listener);
			holder.btn_app.setOnClickListener(holder.listener);
			holder.line_updatePwd.setOnClickListener(holder.listener);
			holder.line_about.setOnClickListener(holder.listener);
			holder.img_head = (ImageView) view_my.findViewById(R.id.img_head);
			holder.tv_name = (TextView) view_my.findViewById(R.id.tv_name);
			holder.tv_otherName = (TextView) view_my.findViewById(R.id.tv_otherName);
			holder.tv_phone = (TextView) view_my.findViewById(R.id.tv_phone);
			view_my.setTag(holder);
		} else {
			holder = (MyViewHolder) view_my.getTag();
		}
		MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl, holder.img_head, 0, 0);
		holder.tv_name.setText(MyTextUtils.getString(info.getName()));
		holder.tv_otherName.setText(MyTextUtils.getString(info.getNickName()));
		holder.tv_phone.setText(MyTextUtils.getString(info.getTelephone()));
		listView_Content.add(view_my);
	}

	// 修改个人资料
	private void updateInfo(final String newPassword, final String oldPassword, final File headPhoto) {
		AjaxParams params = new AjaxParams();
		try {
			if (newPassword != null) {
				params.put("newPassword", newPassword);
			}
			if (oldPassword != null) {
				params.put("oldPassword", oldPassword);
			}
			params.put("accountId", MyApp.getInstance().currentUserId);
			// The signature is computed before the photo is attached, so it is based only on the
			// text parameters added above.
			WechatCallbackApi.getSignature(params);
			if (headPhoto != null) {
				// Files larger than 30 KB by integer division are re-compressed into a new
				// timestamped png in the cache folder at quality 80. For example, 31,000 bytes
				// gives 30 and is sent as is, while 31,744 bytes gives 31 and is compressed.
				if ((headPhoto.length() / 1024) > 30) {
					String newPach = Constants.FILEPATH_CACHE + "/" + TimeRender.getDate("MMddHHmmsssss") + ".png";
					File newHeadPhoto = new File(newPach);
					if (!newHeadPhoto.exists()) {
						FormatTools.getInstance().saveMyBitmap(newPach, CompressImg.getimage(headPhoto.getAbsolutePath()), 80);
					}
					params.put("headPhoto", newHeadPhoto);
				} else {
					params.put("headPhoto", headPhoto);
				}
			}
			FinalHttp fh = new FinalHttp();
			fh.post(ConstantsUrl.UPDATE_USERINFO, params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println(t.toString());
					// Matches any socket timeout, with or without a message.
					if (t instanceof java.net.SocketTimeoutException) {
						showToast("连接超时!");
					} else {
						showToast("修改失败!");
					}
					dismissMyProDialog();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					System.out.println("0-->" + t);
					if (headPhoto != null) {
						// The original file path is passed to afterUpdate even when a compressed
						// copy was uploaded, so that original is what gets shown as the new head.
						afterUpdate(t, headPhoto.getAbsolutePath());
					} else {
						afterUpdate(t, null);
					}
					try {
						// This branch is reached only for a password change. A status of "0" then
						// logs the user out through colseConnection, so the teacher must sign in
						// again.
						if (newPassword != null && oldPassword != null && headPhoto == null) {
							if (new JSONObject(t).getString("status").equals("0")) {
								showToast("修改成功!");
								colseConnection();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Interprets the server's JSON reply: status "0" means success, and any other status shows the
	 * reply's "error" text. The progress dialog is dismissed on every path, either directly or in
	 * the finally block.
	 */
	private void afterUpdate(String result, String headPath) {
		if (TextUtils.isEmpty(result)) {
			showToast("修改失败!");
			dismissMyProDialog();
		} else {
			try {
				JSONObject object = new JSONObject(result);
				if (object.getString("status").equals("0")) {
					showToast("修改成功!");
					if (!TextUtils.isEmpty(headPath)) {
						isUpdateMyInfo = true;
						MyApp.getInstance().currentHeadUrl = "file://" + headPath;
						MyApp.getInstance().ImageLoader("file://" + headPath, ((MyViewHolder) view_my.getTag()).img_head, 0, 0);
						Tool.sendBroadcast(mContext, "com.prinerio.studyStarForTeacher.updateHeadPhoto");
					}
				} else {
					showToast(object.getString("error"));
				}
			} catch (JSONException e) {
				showToast("修改失败!");
				e.printStackTrace();
			} finally {
				dismissMyProDialog();
			}
		}
	}

	/**
	 * 断开服务器连接
	 */
	private void colseConnection() {
		// Logout runs on a new thread, off the UI thread. Message 0 is sent even if logout throws,
		// so the handler still moves to the login screen.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					EMChatManager.getInstance().logout();
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				handler.sendEmptyMessage(0);
			}
		};
		new Thread(run).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored before data is read. For success codes, data is
		// assumed to be non-null for the gallery and password cases.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// A gallery pick hands its content URI straight to the cropper.
			startPhotoZoom(data.getData());
			break;
		case CAMERA_REQUEST_CODE:
			if (Tool.isHaveSDCard()) {
				// The camera wrote to the fixed file chosen in shouwDialog, so the same path is
				// rebuilt here for cropping.
				File tempFile = new File(Constants.INDEIVIDUAL_PIC, IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
			}
			break;
		case RESULT_REQUEST_CODE:
			if (data != null) {
				getImageToView(data);
			}
			break;
		case UPDATE_PWD:
			String oldPwd = data.getStringExtra("oldPwd");
			String newPwd = data.getStringExtra("newPwd");
			updateInfo(newPwd, oldPwd, null);
			break;
		}
	}

	/**
	 * 选择图片的对话框
	 */
	public void shouwDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.choose_pic_layout, null);
		builder = new IndividualCustomDialog.Builder(this);
		builder.setContentView(view);
		final IndividualCustomDialog dialog = builder.create();
		dialog.show();
		LinearLayout choose_from_camre = (LinearLayout) view.findViewById(R.id.choose_from_camre);
		LinearLayout choose_from_gallery = (LinearLayout) view.findViewById(R.id.choose_from_gallery);
		choose_from_camre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				if (Tool.isHaveSDCard()) {
					// The output file is requested only when storage is present. The result
					// handler checks for storage again before reading that file.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC, IMAGE_FILE_NAME)));
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				dialog.dismiss();
			}
		});

		choose_from_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 图片剪裁
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a square 1:1 crop scaled to 320x320. With return-data set, the bitmap comes
		// back in the result's "data" extra, which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存图片
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String path_photo = null;
			if (photo != null) {
				// The cropped bitmap is saved under a timestamped png name in the cache folder. It
				// is written only if no file with that name already exists.
				path_photo = Constants.FILEPATH_CACHE + "/" + TimeRender.getDate("MMddHHmmsssss") + ".png";
				File file = new File(path_photo);
				if (!file.exists()) {
					FormatTools.getInstance().saveMyBitmap(path_photo, photo, 80);
				}
			}
			// The upload starts only if the profile page exists and the file is really on disk.
			// The progress dialog opened here is closed by the upload callbacks.
			if (view_my != null && path_photo != null) {
				File file = new File(path_photo);
				if (file.exists()) {
					showMyProDialog("正在上传头像");
					updateInfo(null, null, file);
				}
			}
		}

	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the list only if the notification page has been built, since
			// loadNotificationData needs its cached holder.
			if (intent.getAction().equals("com.prinerio.studyStarForTeacher.notification")) { // 接收到广播,调用此方法
				if (v_notification != null) {
					loadNotificationData();
				}
			}
		}
	}

	/********************************************* Handler ********************************/
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// After logout, this opens the login screen, finishes every other activity, resets the
			// app's in-memory data and stops the background service.
			case 0:
				dismissMyProDialog();
				Tool.startOtherActivity(mContext, LoginActivity.class);
				AppManager.getAppManager().exitOtherActivity(LoginActivity.class);
				MyApp.getInstance().reSetData();
				Intent intent = new Intent(mContext, MyService.class);
				stopService(intent);
				break;
			}
		}
	};

	/******************************************** Item ViewHolder ***************************************/
	class NotificationViewHolder {
		public XListView xlv_content;
		public ImageView img_noData;
		public View view_leftLine;
	}

	/**
	 * Caches the profile page's views. It also holds the single click listener that every
	 * clickable row of that page uses.
	 */
	class MyViewHolder {
		public RelativeLayout line_head;
		// 自定义名字
		public LinearLayout line_otherName;
		// 手机号 ,修改密码
		public LinearLayout line_phone;
		public RelativeLayout line_updatePwd;
		// 关于软件
		public RelativeLayout line_about;
		// 退出平台,退出软件
		public Button btn_exit, btn_app;
		public View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.line_head:
					shouwDialog();
					break;
				case R.id.line_updatePwd:
					Intent intent2 = new Intent(mContext, UpdatePasswordActivity.class);
					startActivityForResult(intent2, UPDATE_PWD);
					break;
				case R.id.btn_exit:
					// The progress dialog shown here is dismissed by the handler once the
					// background logout finishes.
					showMyProDialog("正在退出登录");
					colseConnection();
					break;
				case R.id.btn_app:
					CustomDialog.Builder builder = new CustomDialog.Builder(MyInfoActivity.this);
					builder.setMessage(R.string.exit_app_suer).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Unlike the logout button, this signs out of chat on the UI thread
							// and then closes the whole app through AppManager.
							EMChatManager.getInstance().logout();
							AppManager.getAppManager().exit();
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
				case R.id.line_about:
					Tool.startOtherActivity(mContext, AboutActivity.class);
					break;
				}
			}
		};
		// 修改头像ImageView
		public ImageView img_head;
		// 显示教师姓名
		public TextView tv_name;
		// 显示昵称
		public TextView tv_otherName;
		// 显示手机号
		public TextView tv_phone;
	}

	XListView.IXListViewListener notificationXlistViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Both pull gestures only set their flag and re-read the same local table. No paging
			// is done, so a load returns the same rows as a refresh.
			isPullRefleshing_notification = true;
			loadNotificationData();
		}

		@Override
		public void onLoadMore() {
			isPullLoading_notification = true;
			loadNotificationData();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
