/*
 * Lets a teacher write a notice with a title, a body and up to eight images, then posts it to the
 * server either to a whole class or to chosen receivers. Images come from a camera or album popup;
 * their results arrive in onActivityResult, are scaled by Tools on a background path and handed
 * back through the handler, which updates li_imageUrl and the grid adapter. The send button checks
 * the input and, depending on the inherited isAll flag, calls sendMessageByTeam or
 * sendMessageToSomeOne. Both post a multipart request, and on a zero status they store the notice
 * locally with saveSendNotification and close the screen. The isSending flag, the global current
 * team and the three image collections are the state shared across these steps.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.studystarforteacher.adapter.ArrangementHomeWorkImageGridAdapter;
import com.prinerio.yjoa.ui.OACheckOrDeleteSelectImageActivity;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.LastReceiverTime;
import com.prinerio.studystarforteacher.model.Notice;
import com.prinerio.studystarforteacher.model.SendNotificationTableInfo;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.myview.NoScrollGridView;
import com.prinerio.studystarforteacher.myview.SelectPhonePopuoWindow;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.prinerio.yjoa.tool.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 发送通知界面
 */
public class SendNotificationActivity extends BasePushMessageActivity {
	private ClearEditText et_title, et_content;
	/**
	 * Set true just before a request is posted and reset by every early return and callback of the
	 * two send methods; while it is true, the send button only shows a wait message.
	 */
	private boolean isSending = false;// 正在发送通知
	/**
	 * Handler message code; it shares the value 1 with the request code SELECTIMAGE, but the two
	 * are matched in different places (handleMessage and onActivityResult).
	 */
	private static final int SEND_NOTIFICATION = 1;// 发送通知

	private boolean isSelectLeadership;
	/**
	 * Maps each original image path to the target path of its scaled copy; its size is the count
	 * checked against eight when album results come back.
	 */
	private Map<String, String> imageMap = new HashMap<String, String>();
	/**
	 * Original image paths in the order they were added; positions are removed from urls and
	 * li_imageUrl together when an image is deleted.
	 */
	List<String> urls = new ArrayList<String>();
	private NoScrollGridView gv_moreImage;
	/**
	 * Paths shown in the grid and attached on send; appended to after an album pick and replaced
	 * wholesale after a camera shot.
	 */
	private List<String> li_imageUrl;
	private ArrangementHomeWorkImageGridAdapter moreImageAdapter;
	/**
	 * Camera output file; created when the camera is launched, read in onActivityResult and the
	 * handler, and cleared once its scaled copy has been added.
	 */
	private File imageFile;
	List<String> li_zoomImage;
	/**
	 * Handler codes for the end of album and camera scaling; TAKE_IMGAGE_FINISH equals
	 * CHECK_OR_DELETE_IMAGE, but one is a message code and the other a request code.
	 */
	private static final int SELECT_IMGAGE_FINISH = 31;
	private static final int TAKE_IMGAGE_FINISH = 2;
	private LinearLayout line_image;//图片父布局
	private SelectPhonePopuoWindow mSelectPhonePopuoWindow;
	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int SELECTIMAGE = 1;//选择多张图片
	private static final int CAMERA_REQUEST_CODE = 0;//拍照标识
	private static final int CHECK_OR_DELETE_IMAGE = 2;//查看或删除图片
	/**
	 * Spinner selection writes the chosen class and the teacher's position into the app-wide MyApp
	 * instance, which sendMessageByTeam and saveSendNotification later read, and shows the class
	 * name as the receiver.
	 */
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			TeamTeacherRelationships ship = li_ship.get(position);
			MyApp.getInstance().currentTeam = ship;// 班级信息
			MyApp.getInstance().currentPosition = MyTextUtils.getString(ship.getTeacherPosition());// 用户职务
			tv_receive.setText(MyTextUtils.getString(MyApp.getInstance()
					.currentTeam.getTeamName()));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_sendnotification);
		initSelectClassView();
		initUi();
	}

	private void initUi() {
		// The "selectWho" extra picks the receiver mode: true lets the user choose receivers on
		// another screen, false keeps the class spinner layout.
		isSelectLeadership=getIntent().getBooleanExtra("selectWho", false);//判断是否是从选择发送对象选择的
		if(isSelectLeadership){
			initSelectLeadershipObjectUi();
		}else{//否则就是班级
			initBaseUi(true, true);
		}
		et_title = (ClearEditText) findViewById(R.id.et_title);
		et_title.setHint("请输入标题");
		et_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Truncating to 26 characters fires this watcher again, but the new length is 26
				// and the branch is skipped, so it does not loop; pasting 30 characters leaves the
				// first 26.
				if (s.length() > 26) {// 设置标题的长度不能大于26个字
					Toast.makeText(SendNotificationActivity.this, "标题长度不能大于26个字！",
							0).show();
					et_title.setText(et_title.getText().toString().substring(0, 26));
				}
			}
		});
		
		et_content = (ClearEditText) findViewById(R.id.et_content);
		et_content.setHint("请输入内容");
		et_content.addTextChangedListener(textListener);
		// While a finger is on the content box, the parent is told not to intercept touches, so
		// the box can scroll its own text inside a scrolling layout; ACTION_UP gives interception
		// back.
		et_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.et_content) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:// 抬起时恢复父布局拦截触摸事件
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				// Returning false leaves the event to the edit text itself, so typing and cursor
				// placement still work.
				return false;
			}
		});

		line_image = (LinearLayout) findViewById(R.id.line_image);

		gv_moreImage = (NoScrollGridView) findViewById(R.id.gv_moreImage);
		// A transparent selector hides the default highlight on grid cells.
		gv_moreImage.setSelector(new ColorDrawable(Color.TRANSPARENT));
		li_imageUrl = new ArrayList<String>();
		moreImageAdapter = new ArrangementHomeWorkImageGridAdapter(li_imageUrl,
				mContext);
		gv_moreImage.setAdapter(moreImageAdapter);
		gv_moreImage.setOnItemClickListener(gridImageItemClick);
		sp_selectClass.setOnItemSelectedListener(selectListener);
	}
	/**
	 * In this mode the receiver label opens SelectLeadershipReceiverObjectActivity; it is started
	 * without a request code, so nothing comes back through onActivityResult.
	 */
	public void initSelectLeadershipObjectUi(){
		tv_receive=(TextView) findViewById(R.id.tv_receive);
		tv_receive.setText("请选择接收对象");
		tv_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(mContext,SelectLeadershipReceiverObjectActivity.class);
				startActivity(i);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sendNotification:
			// Checks run in order: title and content not blank after trimming, receiver label not
			// empty, content at most 260 characters; the first failure shows a message and nothing
			// is sent.
			if (!isSending) {
				String title = et_title.getText().toString().trim();
				String content = et_content.getText().toString().trim();
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {// 标题、内容不能为空
					if (tv_receive.getText().toString().length() == 0) {
						showToast(R.string.send_null_people);
						return;
					} else if (content.length() > 260) {
						showToast(String.format(getResources().getString(R.string.surplus_text_l), content.length()));
						return;
					}
					// The flag is set before the request starts, so a second tap during the upload
					// only shows "正在发送中".
					isSending = true;
					showMyProDialog("发送中");
					// isAll is inherited; true sends to the current class, false sends to the ids
					// and names chosen by the user.
					if (isAll) {
						sendMessageByTeam(title, content,li_imageUrl );// isAll为真，表示全班同学，将班级信息作为收件人
					} else {
						sendMessageToSomeOne(title, content,li_imageUrl);
					}
				} else {
					showToast("标题或内容不能为空!");
				}
			} else {
				showMyProDialog("发送中");
				showToast("正在发送中,请耐心等候!");
			}
			break;
		}
	}

	// 发送给部分同学
	public void sendMessageToSomeOne(final String title, final String content, List<String> li_zoomImage) {
		// With no chosen receivers the send is dropped without a message, but the flag and dialog
		// are still reset so the button works again.
		if (TextUtils.isEmpty(selectIds) || TextUtils.isEmpty(selectNames)) {
			isSending = false;
			dismissMyProDialog();
			return;
		}
		List<Integer> li_fileType = new ArrayList<Integer>();
		String teamId;
		// With no current class the notice carries an empty team id, and saveSendNotification will
		// later skip local storage.
		if (MyApp.getInstance().currentTeam == null) {
			teamId = "";
		} else {
			teamId = MyApp.getInstance().currentTeam.getTeamId();
		}
		final Notice myNotice = new Notice();
		myNotice.setTitle(title);
		myNotice.setReceiverId(selectIds);
		myNotice.setReceiverName(selectNames);
		myNotice.setPosterId(MyApp.getInstance().currentUserId);
		myNotice.setPosterName(MyApp.getInstance().currentUserName);
		// Receiver type "6" marks a notice addressed to chosen receivers, and "5" in
		// sendMessageByTeam marks a whole class.
		myNotice.setReceiverType("6");
		myNotice.setContent(content);
		myNotice.setTeamId(teamId);
		myNotice.setSchoolId(MyApp.getInstance().currentSchoolId);
		AjaxParams params = new AjaxParams();
		params.put("notice", ResolveJsonHelper.ObjectToJson(myNotice));
		// getSignature receives the params after the notice JSON is put and before any files are
		// added.
		WechatCallbackApi.getSignature(params);
		try {
			// Files are keyed by their list index, and missing files are skipped without
			// renumbering: with three paths where the second no longer exists, the keys are file0
			// and file2.
			if (li_zoomImage != null && li_zoomImage.size() > 0) {
				for (int i = 0; i < li_zoomImage.size(); i++) {
					File file = new File(li_zoomImage.get(i));
					if (file.exists()) {
						params.put("file" + i, file);
						li_fileType.add(1);
					}
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		// Timeout of 30 000 ms for the post.
		fh.configTimeout(1000 * 30);
		fh.post(ConstantsUrl.SEND_NOTIFICATION, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						isSending = false;
						String err = t.toString();
						// A timeout is recognised by the text of the throwable starting with the
						// socket timeout class name; any other failure gets the general failure
						// message.
						if (err.startsWith("java.net.SocketTimeoutException")) {
							showToast("连接超时!");
							dismissMyProDialog();
						} else {
							showToast("发送失败!");
							dismissMyProDialog();
						}
						dismissMyProDialog();
					}

					@Override
					public void onSuccess(String result) {
						System.out.println("result-->" + result);
						isSending = false;
						JSONObject object;
						try {
							object = new JSONObject(result);
							int status = object.getInt("status");
							// Only status 0 counts as success; the reply must then also hold
							// postTime, messageId and imageList, or getString throws and the catch
							// reports failure.
							if (status == 0) {
								// 获取发送时间
								String postTime = object.getString("postTime");
								saveSendNotification(title, content, selectIds, selectNames, postTime, object.getString("messageId"), object.getString("imageList"));
								showToast("发送成功!");
								Intent i = new Intent();
								// RESULT_OK tells the calling screen that a notice was sent before
								// this activity is finished.
								setResult(RESULT_OK, i);
								AppManager.getAppManager().finishActivity(
										SendNotificationActivity.this);
							} else {
								showToast("发送失败!");
								dismissMyProDialog();
							}
						} catch (Exception e) {
							System.out.println(e.toString());
							showToast("发送失败!");
							dismissMyProDialog();
						}
						dismissMyProDialog();
					}
				});
	}

	// 按班级发送（全班）
	public void sendMessageByTeam(final String title, final String content1, List<String> li_zoomImage) {
		final String title1 = title;
		// Sending to a class needs a selected class; without one the user is told, and the flag
		// and dialog are reset.
		if (MyApp.getInstance().currentTeam == null) {
			showToast("未选择班级");
			isSending = false;
			dismissMyProDialog();
			return;
		}
		List<Integer> li_fileType = new ArrayList<Integer>();
		String teamId;
		if (MyApp.getInstance().currentTeam == null) {
			teamId = "";
		} else {
			teamId = MyApp.getInstance().currentTeam.getTeamId();
		}
		final Notice myNotice = new Notice();
		myNotice.setTitle(title1);
		// The receiver is the class itself: its team id and team name stand in for the receiver id
		// and name.
		myNotice.setReceiverId(MyApp.getInstance().currentTeam.getTeamId());
		myNotice.setReceiverName(MyApp.getInstance().currentTeam
				.getTeamName());
		myNotice.setPosterId(MyApp.getInstance().currentUserId);
		myNotice.setPosterName(MyApp.getInstance().currentUserName);
		myNotice.setReceiverType("5");
		myNotice.setContent(content1);
		myNotice.setTeamId(teamId);
		myNotice.setSchoolId(MyApp.getInstance().currentSchoolId);
		AjaxParams params = new AjaxParams();
		params.put("notice", ResolveJsonHelper.ObjectToJson(myNotice));
		WechatCallbackApi.getSignature(params);
		try {
			if (li_zoomImage != null && li_zoomImage.size() > 0) {
				for (int i = 0; i < li_zoomImage.size(); i++) {
					File file = new File(li_zoomImage.get(i));
					if (file.exists()) {
						params.put("file" + i, file);
						li_fileType.add(1);
					}
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		fh.configTimeout(1000 * 30);
		fh.post(ConstantsUrl.SEND_NOTIFICATION, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						isSending = false;
						String err = t.toString();
						if (err.startsWith("java.net.SocketTimeoutException")) {
							showToast("连接超时!");
							dismissMyProDialog();
						} else {
							showToast("发送失败!");
							dismissMyProDialog();
							System.out.println(t.toString());
						}
						dismissMyProDialog();
					}

					@Override
					public void onSuccess(String result) {
						System.out.println("result-->" + result);
						isSending = false;
						JSONObject object;
						try {
							object = new JSONObject(result);
							int status = object.getInt("status");
							if (status == 0) {
								// 获取发送时间
								String postTime = object.getString("postTime");
								// The stored record uses the class id and name as the receiver,
								// matching what was put in the notice.
								saveSendNotification(title, content1, MyApp.getInstance().currentTeam.getTeamId(), MyApp.getInstance().currentTeam.getTeamName(), postTime, object.getString("messageId"), object.getString("imageList"));
								showToast("发送成功!");
								Intent i = new Intent();
								setResult(RESULT_OK, i);
								AppManager.getAppManager().finishActivity(SendNotificationActivity.this);
							} else {
								showToast("发送失败!");
								dismissMyProDialog();
							}
						} catch (Exception e) {
							System.out.println(e.toString());
							showToast("发送失败!");
							dismissMyProDialog();
						}
						dismissMyProDialog();
					}
				});
	}

	// 保存发送成功的通知（仅在已选班级时保存）
	private void saveSendNotification(String title, String content,
			String teamId, String teamName, String postTime,
			String messageId, String imageList) {
		// Builds the local copy of a sent notice from the server's post time, message id and image
		// list, the last of which is a JSON string parsed into a list of strings.
		SendNotificationTableInfo sentNotice = new SendNotificationTableInfo();
		sentNotice.setObjectid(MyApp.getInstance().currentUserId);
		sentNotice.setPostName(MyApp.getInstance().currentUserName);
		sentNotice.setPostTime(postTime);
		sentNotice.setTitle(title);
		sentNotice.setContent(content);
		sentNotice.setReceiverId(teamId);
		sentNotice.setReceiverName(teamName);
		sentNotice.setMessageId(messageId);
		sentNotice.setImageList(ResolveJsonHelper.getModelArray(imageList, String.class));
		// Storage happens only when a class is selected, so a notice to chosen receivers sent with
		// no current class is not kept locally.
		if (MyApp.getInstance().currentTeam != null) {
			sentNotice.setTeamId(MyApp.getInstance().currentTeam
					.getTeamId());
			// The last receive time for this user and message type "10" is replaced by delete then
			// insert, which keeps one row per user and type holding the newest post time.
			dbTool.InsertObject("xxy_send_messages", sentNotice);
			// 保存最新的时间
			dbTool.deleteData("xxy_last_receiver_time",
					new String[] { "objectid", "messageType" },
					new String[] { MyApp.getInstance().currentUserId, "10" });
			LastReceiverTime nocationTime = new LastReceiverTime();
			nocationTime.setObjectid(MyApp.getInstance().currentUserId);
			nocationTime.setMessageType("10");
			nocationTime.setReceiverTime(postTime);
			dbTool.InsertObject("xxy_last_receiver_time",
					nocationTime);
		}
	}


	AdapterView.OnItemClickListener gridImageItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// A position equal to the list size, one past the last image, opens the picker popup;
			// any lower position opens the image for viewing or deletion, passing its path and
			// index.
			if (position == li_imageUrl.size()) {
				showSelectPhonePopuoWindow();// 显示选择图片拍照或访问图片库
			} else {
				Intent intent = new Intent(mContext,
						OACheckOrDeleteSelectImageActivity.class);
				intent.putExtra("path", li_imageUrl.get(position));
				intent.putExtra("position", position);
				Tool.startOtherActivityForResult(SendNotificationActivity.this,
						intent, CHECK_OR_DELETE_IMAGE);
			}

		}

	};
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Camera scaling finished: msg.obj is the new full image list, which replaces
			// li_imageUrl rather than appending to it.
			case TAKE_IMGAGE_FINISH:
				dismissMyProDialog();
				// Acts only if the camera file still exists and is not empty; an empty list from
				// the scaler means processing failed.
				if (imageFile != null && imageFile.exists()
						&& imageFile.length() != 0) {
					if (((List<String>) msg.obj).size() == 0) {
						showToast("很抱歉,图片处理出错,请重试.");
						dismissMyProDialog();
						return;
					} else {
						// The adapter keeps the list it was built with, so the new list has to be
						// passed in through updateData.
						li_imageUrl = (List<String>) msg.obj;
						li_zoomImage = li_imageUrl;
						line_image.setVisibility(View.VISIBLE);// 显示图片父布局
						if (moreImageAdapter != null) {
							moreImageAdapter.updateData(li_zoomImage);
						}
						imageFile = null;
					}
				}
						
				break;
			// Sends with the current title and content and the image list carried in msg.obj,
			// choosing the target the same way onClick does.
			case SEND_NOTIFICATION:
				List<String> li = (List<String>) msg.obj;
				String title = et_title.getText().toString().trim();
				String content = et_content.getText().toString().trim();
				if (isAll) {
					sendMessageByTeam(title,content,li);// isAll为真，表示全班同学，将班级信息作为收件人
				}else{
					sendMessageToSomeOne(title,content,li);
				}
				break;
			// Album scaling finished: the returned paths are appended to li_imageUrl; an empty
			// list only closes the dialog.
			case SELECT_IMGAGE_FINISH:
				dismissMyProDialog();
				if (((List<String>) msg.obj).size() == 0) {
					dismissMyProDialog();
					return;
				} else {
					li_zoomImage = (List<String>) msg.obj;
					li_imageUrl.addAll(li_zoomImage);
					line_image.setVisibility(View.VISIBLE);
					if (moreImageAdapter != null) {
						moreImageAdapter.updateData(li_imageUrl);
					}
				}
				break;

			}
		}

	};

	/**
	 * 对话框用到的点击事件的处理
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_camera:
				// Eight images is the cap; the camera and album buttons both check it against
				// li_imageUrl before launching.
				if (li_imageUrl.size() >= 8) {
					showToast("只能添加八张图片");
					return;
				}
				Intent captureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The file is named after the current time in milliseconds and created up front so
				// its URI can be handed to the camera as EXTRA_OUTPUT, where the photo is written.
				imageFile = new File(Constants.FILEPATH_CACHE + "/"
						+ System.currentTimeMillis() + ".png");
				if (!imageFile.exists()) {
					try {
						imageFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Uri tmpuri = Uri.fromFile(imageFile);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
				startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
				if (mSelectPhonePopuoWindow != null) {
					dismissPopupWindows();
				}

				break;
			case R.id.btn_album:
				if (li_imageUrl.size() >= 8) {
					showToast("只能添加八张图片");
					return;
				}
				// The album screen returns its chosen paths under "fileUrls", which
				// onActivityResult reads.
				Tool.startOtherActivityForResult(SendNotificationActivity.this,
						SelectMoreImageActivity.class, SELECTIMAGE);
				if (mSelectPhonePopuoWindow != null) {
					dismissPopupWindows();
				}
				break;
			case R.id.btn_cancel:
				dismissPopupWindows();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECTIMAGE) {
				ArrayList<String> li_myImageUrl = data
						.getStringArrayListExtra("fileUrls");
				if (li_myImageUrl != null && li_myImageUrl.size() > 0) {
					for (int i = 0; i < li_myImageUrl.size(); i++) {
						// Adding stops at the first path that would pass eight entries or that is
						// already in imageMap; with six already held and four picked, two are
						// added and the third triggers the limit message.
						if (imageMap.size() >= 8) {
							showToast("最多支持添加8张附图,您所选的部分图片将去除!");
							break;
						} else if (imageMap.containsKey(li_myImageUrl.get(i))) {
							showToast("您选择了相同的图片！");
							break;
						}
						urls.add(li_myImageUrl.get(i));
						// The target path is a timestamp plus the loop index, so images picked in
						// the same moment still get distinct names.
						imageMap.put(
								li_myImageUrl.get(i),
								Constants.FILEPATH_ZOOM_IMAGE
										+ "/"
										+ TimeRender.getDate("yyyyMMddHHmmssss")
										+ i + ".png");
					}
					// The whole urls list, not just the new picks, is passed to Tools.zoomImage,
					// and the result comes back as SELECT_IMGAGE_FINISH.
					if (!urls.isEmpty() && urls.size() != 0) {
						showMyProDialog("处理图片中");
						Tools.zoomImage(urls, imageMap, handler,
								SELECT_IMGAGE_FINISH);
					}
				} else {
					return;
				}

			} else if (requestCode == CHECK_OR_DELETE_IMAGE) {
				// A position of -1 means the viewer returned no index, so nothing is removed.
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					try {
						li_imageUrl.remove(position);
						// The imageMap key is read from urls before urls.remove, since the key is
						// the original path at that index; an index error is caught and the grid
						// is still refreshed.
						imageMap.remove(urls.get(position));
						urls.remove(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (moreImageAdapter != null) {
						moreImageAdapter.updateData(li_imageUrl);
					}
				}
			} else if (requestCode == CAMERA_REQUEST_CODE) {
				showMyProDialog("处理图片中");
				// The camera file's path and its target path are recorded like album picks, then
				// zoomTakePic is given the current list and reports back through
				// TAKE_IMGAGE_FINISH.
				urls.add(imageFile.getAbsolutePath());
				imageMap.put(
						imageFile.getAbsolutePath(),
						Constants.FILEPATH_ZOOM_IMAGE + "/"
								+ TimeRender.getDate("yyyyMMddHHmmssss")
								+ ".png");
				Tools.zoomTakePic(imageFile, li_imageUrl, imageMap, handler,
						TAKE_IMGAGE_FINISH);
			}
		}
	}

	/**
	 * 显示如何选择图片的popuowindow
	 */

	public void showSelectPhonePopuoWindow() {
		// The popup is built and its button listeners wired once, then reused; touching its view
		// also dismisses it, and returning false lets the touch reach the buttons.
		if (mSelectPhonePopuoWindow == null) {
			mSelectPhonePopuoWindow = new SelectPhonePopuoWindow(this);
			mSelectPhonePopuoWindow.setAnimationStyle(R.style.popuStyle);
			mSelectPhonePopuoWindow.setOutsideTouchable(true);
			mSelectPhonePopuoWindow.setTouchable(true);
			View popView = mSelectPhonePopuoWindow.getPopView();
			Button btn_camera = (Button) popView.findViewById(R.id.btn_camera);
			Button btn_album = (Button) popView.findViewById(R.id.btn_album);
			Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
			btn_camera.setOnClickListener(listener);
			btn_album.setOnClickListener(listener);
			btn_cancel.setOnClickListener(listener);
			// 触摸弹窗区域时关闭弹窗
			popView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dismissPopupWindows();
					return false;
				}
			});

		}
		// Acts as a toggle: a hidden popup is shown at the bottom, anchored to the send button,
		// with the window dimmed to 0.4 alpha, and a shown popup is dismissed.
		if (!mSelectPhonePopuoWindow.isShowing()) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			mSelectPhonePopuoWindow.showAtLocation(
					(View) findViewById(R.id.btn_sendNotification),
					Gravity.BOTTOM, 0, 0);
		} else {
			dismissPopupWindows();
		}
	}

	/**
	 * 让mSelectPhonePopuoWindow消失，同时让屏幕显示正常亮度
	 */
	public void dismissPopupWindows() {
		if (mSelectPhonePopuoWindow != null) {
			mSelectPhonePopuoWindow.dismiss();
		}
		// Brightness is reset to full even when the popup was never created, so the window is
		// never left dimmed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);

	}

	private boolean isLimit = true;
	private String contentStr = "";
	/**
	 * 编辑框的内容监听类
	 */
	TextWatcher textListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter counts trimmed text, the same measure the send check uses, so leading
			// and trailing spaces do not count toward the limit.
			String textContent = et_content.getText().toString().trim();
			// Over 260 characters the label turns red and shows the total length; otherwise it
			// shows what is left, so 200 characters shows 60.
			if (textContent.length()>260) {
				title_content.setText(String.format(SendNotificationActivity.this
						.getResources().getString(R.string.surplus_text_l), textContent.length()));
				title_content.setTextColor(SendNotificationActivity.this.getResources().getColor(R.color.red));
			} else {
				if (title_content != null) {
					title_content.setTextColor(SendNotificationActivity.this.getResources().getColor(R.color.text_gray));
					title_content.setText(String.format(SendNotificationActivity.this
							.getResources().getString(R.string.surplus_text), 260- textContent.length()));
				}
			}

		}

	};
}
