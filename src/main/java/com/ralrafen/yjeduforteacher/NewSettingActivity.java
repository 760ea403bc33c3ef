/*
 * Lets the signed-in teacher change the head photo, change the password or log out, from a
 * settings screen filled from MyApp fields. Head photos come from the camera or gallery and go
 * through the system crop activity, or the Crop library when that cannot start. They are then
 * posted with updateInfo, and afterUpdate reads the server status and refreshes the shown photo. A
 * password change returns through request code 3 and ends in colseConnection, whose background
 * logout posts to handler, which moves to LoginActivity and resets app state. IMAGE_FILE_NAME is
 * shared by the camera capture, its result handling and beginCrop.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.prinerio.applib.crop.Crop;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.UserInfo;
import com.prinerio.studystarforteacher.myview.IndividualCustomDialog;
import com.prinerio.studystarforteacher.service.MyService;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.CompressImg;
import com.prinerio.studystarforteacher.tool.FormatTools;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen showing the phone and school from MyApp, with three actions: change the head photo
 * (camera or gallery, then crop, then upload), change the password and log out. A successful
 * password change logs the user out too.
 */
public class NewSettingActivity extends BaseFragmentActivity {

	private ImageView img_userHead;
	private UserInfo info;
	/**
	 * Name of the photo file inside Constants.INDEIVIDUAL_PIC; it is set when the camera is chosen
	 * and read again when the result arrives and by beginCrop, so it must hold its value between
	 * those calls.
	 */
	private String IMAGE_FILE_NAME;
	private IndividualCustomDialog.Builder builder;
	private TextView tv_phone;
	private TextView tv_school;
	/**
	 * Request codes for the gallery pick, the camera capture and the system crop; 3 (password) and
	 * 4 (an image path in the "content" extra) are written as literals in onClick and
	 * onActivityResult.
	 */
	private final int IMAGE_REQUEST_CODE = 0;
	private final int CAMERA_REQUEST_CODE = 1;
	private final int RESULT_REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsetting);
		initUi();
	}

	private void initUi() {
		// The "info" extra is read here, while the phone, school and head URL shown below come
		// from MyApp instead.
		info = (UserInfo) getIntent().getSerializableExtra("info");
		img_userHead = (ImageView) findViewById(R.id.img_userHead);
		// Loads the current head URL into the image view, with default_head as the fallback
		// drawable; 90 is passed through to MyApp.ImageLoader.
		MyApp.getInstance().ImageLoader(
				MyApp.getInstance().currentHeadUrl,
				img_userHead, 90, R.drawable.default_head);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_phone.setText(MyApp.getInstance().currentUserPhone);
		tv_school.setText(MyApp.getInstance().currentSchoolName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_head:// 用户头像
			shouwDialog();
			break;
		case R.id.line_updatePwd:// 修改密码
			Intent intent2 = new Intent(NewSettingActivity.this,
					UpdatePasswordActivity.class);
			// Request code 3 brings the old and new passwords back as "oldPwd" and "newPwd"
			// extras, which onActivityResult passes to updateInfo.
			startActivityForResult(intent2, 3);
			break;
		case R.id.btn_exit:// 退出登录
			// The progress dialog stays up until handler receives message 0 after the logout
			// thread finishes.
			showMyProDialog("正在退出");
			colseConnection();
			break;
		default:
			break;
		}
	}

	private void colseConnection() {
		// Chat logout runs on a new thread, and any exception from it is printed and ignored, so
		// message 0 is sent whether or not the logout succeeded.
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
		Thread thread = new Thread(run);
		thread.start();

	}

	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there rather than on the logout thread; only what 0 is handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissMyProDialog();
				// Login is started first; then AppManager.exitOtherActivity is called with
				// LoginActivity as its argument, MyApp data is reset and MyService is stopped.
				Tool.startOtherActivity(NewSettingActivity.this,
						LoginActivity.class);
				AppManager.getAppManager().exitOtherActivity(LoginActivity.class);
				MyApp.getInstance().reSetData();
				Intent intent = new Intent(NewSettingActivity.this, MyService.class);
				stopService(intent);
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Crop.REQUEST_PICK and Crop.REQUEST_CROP are handled separately from the constants below. REQUEST_CROP is
		// passed on whatever its resultCode, because handleCrop checks the code itself.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(data.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
		} else if (requestCode == RESULT_REQUEST_CODE
				&& resultCode == RESULT_OK) {// 系统裁剪返回
			// With return-data set, the system crop puts the bitmap in the result extras, which
			// getImageToView saves and uploads.
			if (data != null) {
				getImageToView(data);
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {// 修改密码
			// Only the password extras are sent; headPhoto is null, so no file is attached.
			String oldPwd = data.getStringExtra("oldPwd");
			String newPwd = data.getStringExtra("newPwd");
			updateInfo(newPwd, oldPwd, null);
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// Request code 4 carries a file path in the "content" extra; an empty path or a
			// missing file is dropped without showing the dialog.
			String imgPath = data.getStringExtra("content");
			if (!TextUtils.isEmpty(imgPath)) {
				File file = new File(imgPath);
				if (file.exists()) {
					showMyProDialog("正在上传头像");
					updateInfo(null, null, file);
				}
			}
		} else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {// 本地图库

			startPhotoZoom(data.getData());

		} else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {// 照相机
			// The camera wrote its photo to INDEIVIDUAL_PIC/IMAGE_FILE_NAME only if a card was
			// present when shouwDialog set EXTRA_OUTPUT; without a card this branch just shows a
			// toast.
			if (Tool.isHaveSDCard()) {
				startPhotoZoom(Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC,
						IMAGE_FILE_NAME)));
			} else {
				// The duration 1 equals Toast.LENGTH_LONG.
				Toast.makeText(NewSettingActivity.this, "未找到存储卡，无法存储照片！", 1)
						.show();
			}
		}
	}

	/**
	 * 修改个人信息
	 * 
	 * @param newPassword
	 * @param oldPassword
	 * @param headPhoto
	 */
	private void updateInfo(final String newPassword,
			final String oldPassword, final File headPhoto) {
		// Builds a multipart post with the non-null password fields, accountId and an optional
		// head photo; a photo over 30 KB is first re-encoded as a PNG in the cache.
		AjaxParams params = new AjaxParams();
		try {
			if (newPassword != null) {
				params.put("newPassword", newPassword);
			}
			if (oldPassword != null) {
				params.put("oldPassword", oldPassword);
			}
			params.put("accountId", MyApp.getInstance().currentUserId);
			// The signature is computed before headPhoto is put, so the photo is added to params
			// after getSignature has run.
			WechatCallbackApi.getSignature(params);
			if (headPhoto != null) {
				// Integer division by 1024: a 30720-byte file gives 30 and is sent as is, while a
				// 31744-byte file gives 31 and is compressed.
				if ((headPhoto.length() / 1024) > (30)) {// 大于30K，就压缩一下
					// The name is a TimeRender timestamp; if that file already exists, it is sent
					// as it is rather than written again.
					String path = Constants.FILEPATH_CACHE
							+ "/"
							+ TimeRender.getDate("MMddHHmmsssss")
							+ ".png";
					File file = new File(path);
					if (!file.exists()) {
						FormatTools.getInstance().saveMyBitmap(
								path,
								CompressImg.getimage(headPhoto.getAbsolutePath()),
								80);
					}
					params.put("headPhoto", file);
				} else {
					params.put("headPhoto", headPhoto);
				}
			}
			FinalHttp fh = new FinalHttp();
			// 30000 ms, that is 30 seconds.
			fh.configTimeout(30000);
			fh.post(ConstantsUrl.UPDATE_USERINFO, params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// This matches any socket timeout, whatever its message.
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
							// afterUpdate shows the result toast and dismisses the dialog; the
							// photo path lets it refresh the shown head.
							if (headPhoto != null) {
								afterUpdate(t, headPhoto.getAbsolutePath());
							} else {
								afterUpdate(t, null);
							}

							try {
								// Only a password change, which passes both passwords, logs out
								// after status "0"; photo uploads stay on this screen.
								if (newPassword != null && oldPassword != null) {
									JSONObject jsonObject = new JSONObject(t);
									if (jsonObject.getString("status").equals(
											"0")) {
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
			showToast("修改失败!");
			dismissMyProDialog();
		}
	}

	/**
	 * Sends the same request as the overload above, but posts the photo without the size check or
	 * compression and logs its path on success; handleCrop calls this one.
	 */
	private void updateInfo(final String newPassword,
			final String oldPassword, final File headPhoto, final int tag) {
		AjaxParams params = new AjaxParams();
		try {
			if (newPassword != null) {
				params.put("newPassword", newPassword);
			}
			if (oldPassword != null) {
				params.put("oldPassword", oldPassword);
			}
			params.put("accountId", MyApp.getInstance().currentUserId);
			WechatCallbackApi.getSignature(params);
			if (headPhoto != null) {
				params.put("headPhoto", headPhoto);
			}
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(30000);
			fh.post(ConstantsUrl.UPDATE_USERINFO, params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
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
							if (headPhoto != null) {
								Log.e("-------->修改成功后地址", "" + headPhoto.getAbsolutePath());
								afterUpdate(t, headPhoto.getAbsolutePath());
							} else {
								afterUpdate(t, null);
							}

							try {
								if (newPassword != null && oldPassword != null) {
									JSONObject jsonObject = new JSONObject(t);
									if (jsonObject.getString("status").equals(
											"0")) {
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
			showToast("修改失败!");
			dismissMyProDialog();
		}
	}

	/**
	 * An empty result shows a failure toast and dismisses the progress dialog. On the parse path
	 * the dialog is dismissed through finally.
	 */
	private void afterUpdate(String result, String headPath) {
		if (TextUtils.isEmpty(result)) {
			showToast("修改失败!");
			dismissMyProDialog();
		} else {
			try {
				JSONObject object = new JSONObject(result);
				// Status "0" marks success; any other status shows the server's "error" text.
				if (object.getString("status").equals("0")) {
					showToast("修改成功!");
					if (!TextUtils.isEmpty(headPath)) {

						// The local file replaces the shown head and becomes MyApp.currentHeadUrl,
						// and Tool.sendBroadcast is called with the updateHeadPhoto action.
						MyApp.getInstance().ImageLoader("file://" + headPath,
								img_userHead, 90, R.drawable.default_head);
						MyApp.getInstance().currentHeadUrl = "file://"
								+ headPath;
						Tool.sendBroadcast(mContext,
								"com.prinerio.studyStarForTeacher.updateHeadPhoto");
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
	 * 显示对话框
	 */
	public void shouwDialog() {
		// The dialog offers camera or gallery; each choice starts its activity and then dismisses
		// the dialog.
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

		// 拍照
		choose_from_camre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The current millisecond count followed by facesImage.jpg gives each capture its
				// own file name.
				IMAGE_FILE_NAME = (System.currentTimeMillis() + "")
						+ "facesImage.jpg";
				// 判断存储卡是否可用，存储照片文件
				if (Tool.isHaveSDCard()) {
					intentFromCapture.putExtra(
							MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
									Constants.INDEIVIDUAL_PIC, IMAGE_FILE_NAME)));
				}

				// Without a card, no EXTRA_OUTPUT is given, and onActivityResult then only shows a
				// toast for this request.
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				dialog.dismiss();
			}
		});

		// 从图库中选择
		choose_from_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery
						.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		try {
			// If starting this crop intent throws, the catch below retries with the Crop library
			// on the same URI.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY是裁剪图片宽高
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			// return-data asks for the 320x320 bitmap in the result extras, which getImageToView
			// reads under "data".
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			beginCrop(uri);
			e.printStackTrace();
		}

	}

	private void beginCrop(Uri source) {
		// The destination is the same file name as the camera capture, if any, so cropping a camera
		// photo overwrites it.
		if (IMAGE_FILE_NAME == null) {
			IMAGE_FILE_NAME = (System.currentTimeMillis() + "")
					+ "facesImage.jpg";
		}
		Uri destination = Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC,
				IMAGE_FILE_NAME));
		// asSquare keeps a 1:1 crop; the result comes back to onActivityResult under
		// Crop.REQUEST_CROP.
		Crop.of(source, destination).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		// Results other than OK and Crop.RESULT_ERROR are ignored.
		if (resultCode == RESULT_OK) {
			// Crop.getOutput gives the destination URI set in beginCrop, so this is the cropped
			// file under INDEIVIDUAL_PIC.
			File file = new File((Crop.getOutput(result).getPath()));
			showMyProDialog("正在上传头像");
			updateInfo(null, null, file, 100);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(NewSettingActivity.this,
					Crop.getError(result).getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The bitmap is saved as a timestamped PNG at quality 80 and that file is uploaded; if
			// no bitmap came back or the save left no file, the dialog just closes.
			Bitmap photo = extras.getParcelable("data");
			String path = null;
			if (photo != null) {
				path = Constants.FILEPATH_CACHE
						+ "/"
						+ TimeRender.getDate("MMddHHmmsssss")
						+ ".png";
				File file = new File(path);
				if (!file.exists()) {
					FormatTools.getInstance().saveMyBitmap(path, photo, 80);
				}
			}
			showMyProDialog("正在上传头像");
			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					showMyProDialog("正在上传头像");
					updateInfo(null, null, file);
				} else {
					dismissMyProDialog();
				}
			} else {
				dismissMyProDialog();
			}

		}
	}
}
