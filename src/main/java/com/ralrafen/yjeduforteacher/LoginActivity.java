/*
 * Drives the teacher sign-in screen: if the chat connection is already up it reloads the saved
 * user row and goes straight to the main screen, otherwise it shows the form and may offer an app
 * update. A login click runs the network call on a worker thread, which stores the raw reply in
 * result and posts RESULTS to the handler. The handler parses it on the main thread and saves the
 * user; afterLoginSuccess then picks a role, asking when there are two or more, and setUserInfo
 * fills the app-wide session fields on MyApp. An empty password routes to a password change whose
 * result is posted back to the server.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.testin.agent.TestinAgent;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.RoleModel;
import com.prinerio.studystarforteacher.model.UpdateFirmware;
import com.prinerio.studystarforteacher.model.UserInfo;
import com.prinerio.studystarforteacher.service.MyService;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.NetWorkHelper;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.HuanXinTool;
import com.prinerio.yjoa.commom.OANetworkExternalFunction;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity {

	/**
	 * Message codes for the handler; LOGIN_ERROR is also passed to showLoginMessage, where -1
	 * falls to the default branch and shows the generic failure toast.
	 */
	private static final int LOGIN_ERROR = -1;
	private static final int RESULTS = 0;
	private static final int LOGIN_SUCCESS = 1;
	private static final int CANCEL_DIALOG = 2;
	private EditText et_userName;
	private EditText et_pwd;
	/**
	 * Raw login reply, written on the worker thread before RESULTS is posted and read by the
	 * handler on the main thread.
	 */
	private String result = "";
	private DataBaseTool dbTool;
	/**
	 * Static, so the parsed user outlives this instance; it is set by the handler after a login or
	 * read from the database on the fast path in onCreate.
	 */
	private static UserInfo info = null;
	/**
	 * Request code for UpdatePasswordActivity, matched in onActivityResult.
	 */
	private static final int UPDATE_PWD_REQUESTCODE = 3;
	/**
	 * Progress dialog for the APK download; set to null again whenever it is dismissed.
	 */
	public ProgressDialog proDialog = null;
	HttpHandler<File> httpHandler;
	/**
	 * True until the first progress callback, which sets the dialog maximum once and clears this
	 * flag.
	 */
	boolean isStart = true;

	/**
	 * Created as a field while the activity is built, so it runs on the main thread; worker
	 * threads post here for UI work.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTS:
				// A reply that can't be parsed yields null and the generic failure; status 0 means
				// accepted, 1 to 5 get specific toasts, any other value the generic one.
				info = ResolveJsonHelper.getModel(result, UserInfo.class);

				if (info == null) {
					showLoginMessage(LOGIN_ERROR);
					dismissMyProDialog();
					return;
				}
				if (info.getStatus() == 0) {

					// The chat account name and the parsed user are stored before moving on;
					// onCreate's fast path reads this same table.
					Tool.InsertStringToSharedPreferences(mContext, "openfire_accounts", info.getOpenFireName());
					dbTool.insertOrUpdate("xxy_userinfo", info, new String[] {}, new String[] {});

					// OA networking is set up before the role choice, then the chat login starts
					// with the typed credentials and whether the service is running.
					iniOAHttp();
					afterLoginSuccess();
					HuanXinTool.LoginHuanXin(info.getOpenFireName(), mContext, et_userName.getText().toString().trim(),
							et_pwd.getText().toString().trim(), isWorked());
				} else {
					showLoginMessage(info.getStatus());

					dismissMyProDialog();
				}
				break;
			case LOGIN_ERROR:

				// The payload is the text posted by the worker thread, for example the
				// connect-timeout message.
				String errorInfo = (String) msg.obj;// 错误的原因

				Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
				dismissMyProDialog();
				break;
			// Sent when the login reply is empty, after the failure toast, so only the dialog
			// needs closing.
			case CANCEL_DIALOG:
				dismissMyProDialog();
				break;
			// Continues with the same role choice as a successful RESULTS.
			case LOGIN_SUCCESS:
				afterLoginSuccess();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database helper is needed on both the fast path and the form path.
		dbTool = new DataBaseTool(mContext);
		/* 判断账号是否已登录,直接进入mainFragmen */
		if (EMChatManager.getInstance().isConnected()) {
			// Reuses the stored user row and sets the OA address instead of logging in again, then
			// opens the main screen and closes this one.
			info = dbTool.selectDataReturnObject("xxy_userinfo", new String[] {}, new String[] {}, UserInfo.class);
			OANetworkExternalFunction.updateOANetworkUrl(ConstantsUrl.SERVER_IP); // 初始化OA网络
			
			Intent i = new Intent(mContext, MainFragmentActivity.class);
			Tool.startOtherActivity(mContext, i);
			AppManager.getAppManager().finishActivity(this);
		} else {
			// The layout must be set before initUi looks up the fields; checkVersion may then show
			// the update dialog on top.
			setContentView(R.layout.activity_mylogin);
			TestinAgent.init(mContext, "YOUR_TESTIN_APP_KEY", "androidMarket");
			initUi();
			checkVersion();
		}
	}

	/**
	 * Offers the update only when the first stored version row, parsed as an integer, exceeds the
	 * installed version code, and only while the MyApp flag is still set, which it clears first.
	 * Example: a stored 12 against installed 11 shows the dialog; an empty table shows nothing.
	 */
	private void checkVersion() {
		List<UpdateFirmware> li_content = dbTool.selectTableAllData("xxy_version", UpdateFirmware.class);
		if (li_content.size() > 0) {
			UpdateFirmware newVersion = li_content.get(0);
			if (Integer.parseInt(newVersion.getVersion()) > Tool.getClientVersionCode(mContext)) {// 下载最新版本
				if (MyApp.getInstance().isFirstStartUpdateDialog) {
					MyApp.getInstance().isFirstStartUpdateDialog = false;
					isAcceptDialog(newVersion);
				}
			}
		}
	}

	/**
	 * Non-cancelable prompt on AppManager's current activity with only a confirm button; Back
	 * exits the whole process and Home is swallowed.
	 */
	public void isAcceptDialog(final UpdateFirmware newVersion) {
		new AlertDialog.Builder(AppManager.getAppManager().currentActivity()).setTitle("温馨提示：").setCancelable(false).setMessage("检测到新版本，是否马上下载安装?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The file name is everything after the last slash, so a URL path ending
						// in /t.apk saves as t.apk under the cache directory.
						String apkName = newVersion.getApkUrl().substring(newVersion.getApkUrl().lastIndexOf("/") + 1, newVersion.getApkUrl().length());
						downloadLastApk(newVersion.getApkUrl(), Constants.FILEPATH_CACHE + "/" + apkName);
					}
				}).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击Back键时的操作
							System.exit(0);
							return false;
						} else if (keyCode == KeyEvent.KEYCODE_HOME) {// 点击Home键
							return true;
						}
						return false; // 默认返回 false
					}
				}).show();
	}

	/**
	 * Downloads to savePath and drives a horizontal progress dialog: onStart creates it, onLoading
	 * updates it, and success or failure dismisses it and clears the field, with success handing
	 * the file to the system installer.
	 */
	public void downloadLastApk(String apkUrl, String savePath) {
		FinalHttp http = new FinalHttp();
		httpHandler = http.download(apkUrl, savePath, new AjaxCallBack<File>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				showToast("下载失败!");
			}

			@Override
			public void onStart() {
				super.onStart();
				// Built on whichever activity AppManager reports as current; Back in this dialog
				// also exits the process.
				proDialog = new ProgressDialog(AppManager.getAppManager().currentActivity());
				proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				proDialog.setTitle("下载安装包");
				proDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击Back键时的操作
							System.exit(0);
							return false;
						} else if (keyCode == KeyEvent.KEYCODE_HOME) {// 点击Home键
							return true;
						}
						return false; // 默认返回 false
					}
				});
				proDialog.setCanceledOnTouchOutside(false);
				proDialog.show();

			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				proDialog.dismiss();
				proDialog = null;
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				// The package-archive MIME type with NEW_TASK has the system open its installer on
				// the downloaded file.
				i.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppManager.getAppManager().currentActivity().startActivity(i);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				if (isStart) {
					// Both bounds are in KiB, so a 5,242,880-byte file gives a maximum of 5120;
					// the maximum is set only on the first callback because isStart is then
					// cleared.
					proDialog.setMax((int) (count / 1024));
					isStart = false;
				}
				proDialog.setProgress((int) (current / 1024));
			}

		});

	}

	/**
	 * Prefills both fields from the values setUserInfo saved after the last successful login.
	 */
	public void initUi() {
		et_userName = (EditText) findViewById(R.id.et_userName);
		et_userName.setText(Tool.getStringFromSharedPreferences(mContext, "accounts"));
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd.setText(Tool.getStringFromSharedPreferences(mContext, "password"));
	}

	/**
	 * Runs the blocking login call on a new thread. A non-empty reply goes to the handler as
	 * RESULTS; an empty one shows the generic failure and posts CANCEL_DIALOG. A connect timeout
	 * is sent as LOGIN_ERROR with its text, while other failures call showToast and
	 * dismissMyProDialog from this worker thread.
	 */
	private void login(final String userName, final String password) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				try {
					result = NetWorkHelper.getInstance().LoginServier(userName, password, LoginActivity.this);
					if (TextUtils.isEmpty(result)) {
						showLoginMessage(LOGIN_ERROR);
						handler.sendEmptyMessage(CANCEL_DIALOG);
					} else {
						System.out.println(result);
						handler.sendMessage(handler.obtainMessage(RESULTS, result));
					}
				} catch (ConnectTimeoutException e) {
					System.out.println(e.toString());
					handler.sendMessage(handler.obtainMessage(LOGIN_ERROR, "连接超时!"));
				} catch (HttpHostConnectException e2) {
					showToast("连接服务器失败!");
					dismissMyProDialog();
				} catch (Exception e) {
					System.out.println(e.toString());
					showToast("登录失败!");
					dismissMyProDialog();
				}
			}
		};
		new Thread(run).start();
	}

	/**
	 * Only the login button checks input: an empty trimmed user name toasts and stops, while an
	 * empty password goes through and later leads to the password-change screen.
	 */
	@Override
	public void onClick(View v) {
		String userName = "";
		String password = "";
		switch (v.getId()) {
		case R.id.btn_setting:
			Tool.startOtherActivity(this, SetAddressBySelfActivity.class);
			break;
		case R.id.btn_login:
			userName = et_userName.getText().toString().trim();
			password = et_pwd.getText().toString().trim();
			if (userName.length() == 0) {
				showToast("用户名" + getResourcesString(R.string.notempty));
				return;
			} else {
				showMyProDialog("登录中...");
				login(userName, password);
			}
			break;
		case R.id.text_retrieve_password:
			Tool.startOtherActivity(this, PassWordLossActivity.class);
			break;
		default:
			break;
		}
	}

	private void loginHuanXin() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (!EMChatManager.getInstance().isConnected()) {
					String userName = Tool.getStringFromSharedPreferences(getApplicationContext(), "openfire_accounts");
					EMChatManager.getInstance().login(userName, "YOUR_CHAT_PASSWORD", new EMCallBack() {

						@Override
						public void onSuccess() {
							handler.sendEmptyMessage(LOGIN_SUCCESS);
							dismissMyProDialog();
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							showLoginMessage(LOGIN_ERROR);
							dismissMyProDialog();
						}
					});
				} else {
					String oldName = Tool.getStringFromSharedPreferences(getApplicationContext(), "accounts");
					String newName = et_userName.getText().toString().trim();
					if (!oldName.equals(newName)) {
						String password = et_pwd.getText().toString().trim();
						Tool.InsertStringToSharedPreferences(mContext, "accounts", newName);
						Tool.InsertStringToSharedPreferences(mContext, "password", password);

						Tool.delay(100);
						// 服务未运行时启动推送服务
						if (!isWorked()) {
							Intent i = new Intent(mContext, MyService.class);
							startService(i);
							Tool.delay(1000); // 延时1秒钟
						}
						// 后登陆需要退出之前的登陆
						MyApp.getInstance().logout(new EMCallBack() {

							@Override
							public void onSuccess() {
								String userName = Tool.getStringFromSharedPreferences(getApplicationContext(), "openfire_accounts");
								EMChatManager.getInstance().login(userName, "YOUR_CHAT_PASSWORD", new EMCallBack() {

									@Override
									public void onSuccess() {
										handler.sendEmptyMessage(LOGIN_SUCCESS);
									}

									@Override
									public void onProgress(int progress, String status) {

									}

									@Override
									public void onError(int code, String message) {
										showLoginMessage(LOGIN_ERROR);
										dismissMyProDialog();
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {

							}

							@Override
							public void onError(int code, String message) {

							}
						});
					} else {
						handler.sendEmptyMessage(LOGIN_SUCCESS);
					}
					dismissMyProDialog();
				}
			}
		};
		new Thread(run).start();
	}

	/**
	 * Single-choice list with index 0 preselected; tapping an entry passes its index to
	 * setUserInfo, and Cancel only closes the list.
	 */
	private void showDialog(final UserInfo info, final String[] strs) {
		new AlertDialog.Builder(this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(strs, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setUserInfo(info, which);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Two or more roles show a chooser listing their names; a null, empty or one-entry list goes
	 * straight to setUserInfo with index 0.
	 */
	private void afterLoginSuccess() {

		if (info == null) {
			showToast("登录失败");
			return;
		}
		if (info.getRoleList() != null && info.getRoleList().size() >= 2) {
			List<RoleModel> roleList = info.getRoleList();
			String[] strs = new String[roleList.size()];
			for (int i = 0; i < info.getRoleList().size(); i++) {
				strs[i] = roleList.get(i).getName();
			}
			if (strs != null && strs.length > 0) {
				showDialog(info, strs);
			}
		} else {
			setUserInfo(info, 0);
		}
	}

	/**
	 * Starts the service if it isn't running, saves the typed credentials for the next prefill,
	 * and copies the user's fields into the MyApp singleton.
	 */
	private void setUserInfo(UserInfo info, int number) {
		if (!isWorked()) {
			Intent i = new Intent(mContext, MyService.class);
			startService(i);
		}
		Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
		String userName = et_userName.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();

		Tool.InsertStringToSharedPreferences(mContext, "accounts", userName);
		Tool.InsertStringToSharedPreferences(mContext, "password", password);

		TestinAgent.setUserInfo(info.getWebUserId());

		MyApp.getInstance().info = info;
		MyApp.getInstance().currentOpenFireUserName = info.getOpenFireName();
		MyApp.getInstance().currentHeadUrl = info.getHeadUrl();
		MyApp.getInstance().currentUserId = info.getWebUserId();
		MyApp.getInstance().currentSchoolId = info.getOwnerId();
		MyApp.getInstance().currentUserName = info.getName();
		MyApp.getInstance().currentUserPhone = info.getTelephone();
		MyApp.getInstance().currentSchoolName = info.getSchoolName();
		MyApp.getInstance().currentSchoolYear = info.getSchoolYear();
		MyApp.getInstance().currentSchoolTermCode = info.getSchoolTermCode();
		Tool.InsertStringToSharedPreferences(mContext, "currentChildSchoolId", MyApp.getInstance().currentSchoolId);

		// The role index is applied only when it is in range, so a user with no roles leaves
		// currentcode unchanged; index 1 of a two-role list stores that role's code and saves 1.
		if (info.getRoleList() != null && info.getRoleList().size() > number) {
			MyApp.getInstance().currentcode = info.getRoleList().get(number).getCode();
			Tool.InsertIntegerToSharedPreferences(mContext, "currentcode", number);
		}

		Tool.sleepThread(100);
		dismissMyProDialog();

		// A non-empty password opens the main screen with the user attached and closes this one;
		// an empty one opens the password change, whose reply comes back in onActivityResult.
		if (!TextUtils.isEmpty(password) && password.length() != 0) {
			Intent i = new Intent(mContext, MainFragmentActivity.class);
			i.putExtra("info", info);
			Tool.startOtherActivity(mContext, i);
			AppManager.getAppManager().finishActivity(this);

		} else {
			Intent intent = new Intent(this, UpdatePasswordActivity.class);
			startActivityForResult(intent, UPDATE_PWD_REQUESTCODE);
		}
	}

	/**
	 * Maps a server status code to a toast; any other value, including LOGIN_ERROR, shows the
	 * generic failure.
	 */
	private void showLoginMessage(int mark) {
		switch (mark) {
		case 0:
			showToast("登录成功");
			break;
		case 1:
			showToast("用户不存在");
			break;
		case 2:
			showToast("密码不正确");
			break;
		case 3:
			showToast("账号过期");
			break;
		case 4:
			showToast("账号禁用");
			break;
		case 5:
			showToast("账号锁定");
			break;
		default:
			showToast("登录失败");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both passwords are MD5-hashed before upload, and updateInfo takes the new hash first and
		// the old one second.
		if (requestCode == UPDATE_PWD_REQUESTCODE && resultCode == RESULT_OK) {
			String oldPwd = data.getStringExtra("oldPwd");
			String newPwd = data.getStringExtra("newPwd");
			updateInfo(Tool.getMD5(newPwd), Tool.getMD5(oldPwd));
		}
	}

	/**
	 * Posts the hashed passwords with the current user id from MyApp, leaving out any null hash;
	 * on failure a socket timeout gets its own toast, and any reply body goes to afterUpdate.
	 */
	private void updateInfo(String newPassword, String oldPassword) {
		AjaxParams params = new AjaxParams();
		try {
			if (newPassword != null) {
				params.put("newPassword", newPassword);
			}
			if (oldPassword != null) {
				params.put("oldPassword", oldPassword);
			}
			params.put("accountId", MyApp.getInstance().currentUserId);
			FinalHttp fh = new FinalHttp();
			fh.post(ConstantsUrl.UPDATE_USERINFO, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println("失败原因-->" + t.toString());
					if (t instanceof SocketTimeoutException) {
						showToast("连接超时!");
					} else {
						showToast("修改失败!");
					}
					dismissMyProDialog();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					afterUpdate(t);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 处理修改密码之后的相应结果 */
	private void afterUpdate(String result) {
		// Success means a status field equal to the string "0", otherwise the server's error text
		// is shown; a body that isn't JSON or lacks these keys gives the generic failure, and the
		// finally block closes the dialog on every path past the empty check.
		if (TextUtils.isEmpty(result)) {
			showToast("修改失败!");
			return;
		}
		try {
			JSONObject object = new JSONObject(result);
			if (object.getString("status").equals("0")) {
				showToast("修改成功!");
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
