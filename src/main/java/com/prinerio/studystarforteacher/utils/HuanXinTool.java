/*
 * Saves the teacher's login name, password and chat account to preferences, then logs into the
 * chat server with the fixed chat password. The outcome of the login is only written to the log.
 */
package com.prinerio.studystarforteacher.utils;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.prinerio.studystarforteacher.tool.Tool;

/**
 * 登录聊天服务器 (环信)
 */
public class HuanXinTool {

	/**
	 * 聊天账号的密码, 与 MyService 登录时使用的相同
	 */
	private static final String CHAT_PASSWORD = "YOUR_IM_PASSWORD";

	/**
	 * 保存登录名、密码和聊天账号, 以聊天账号 openFireName 异步登录 (已登录的其他账号由 SDK 先退出)
	 */
	public static void LoginHuanXin(final String openFireName, Context context, String userName,
			String password, boolean isServiceWorked) {
		// With no chat account, nothing is saved and no login is attempted.
		if (TextUtils.isEmpty(openFireName)) {
			return;
		}
		Tool.InsertStringToSharedPreferences(context, Constants.SAVE_ACCOUNTS, userName);
		Tool.InsertStringToSharedPreferences(context, Constants.SAVE_PASSWORD, password);
		Tool.InsertStringToSharedPreferences(context, Constants.SAVE_OPENFIREACCOUNTS, openFireName);
		// login returns at once and reports later through the callback. Callers therefore cannot
		// assume the account is logged in when this method returns.
		EMChatManager.getInstance().login(openFireName, CHAT_PASSWORD, new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.logd("聊天服务器登录成功: " + openFireName);
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.loge("聊天服务器登录失败: " + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
