/*
 * Initialises the chat SDK once per application context and asks the subclass for its HXSDKModel.
 * It then installs notification options and a connection listener that turns removal and conflict
 * disconnects into the two subclass hooks. The login id and password are read lazily from the
 * model and cached, and the setters update the cache only when the model saves successfully.
 * onInit must run before any id or password call, because those calls use the model it creates.
 */
package com.prinerio.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.prinerio.applib.model.HXSDKModel;

/**
 * 环信SDK的初始化和登录信息的基类，子类提供数据模型、通知栏的内容和连接事件的处理
 */
public abstract class HXSDKHelper {
	/** 账号被移除 */
	private static final int USER_REMOVED = -1023;
	/** 账号在其他设备登录 */
	private static final int CONNECTION_CONFLICT = -1014;

	protected Context appContext = null;
	protected HXSDKModel hxModel = null;
	protected EMConnectionListener connectionListener = null;
	protected String hxId = null;
	protected String password = null;
	private boolean sdkInited = false;

	/**
	 * 在Application的onCreate中调用，同一个Application只初始化一次
	 */
	public synchronized boolean onInit(Context context) {
		// A repeat call with the same context returns at once; a different context runs the whole
		// setup again.
		if (sdkInited && context == appContext) {
			return true;
		}
		appContext = context;
		EMChat.getInstance().init(context);
		hxModel = createModel();
		initHXOptions();
		initListener();
		sdkInited = true;
		return true;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	public String getHXId() {
		if (hxId == null) {
			// Cached after the first read; a null result is read again on the next call.
			hxId = hxModel.getHXId();
		}
		return hxId;
	}

	public String getPassword() {
		if (password == null) {
			password = hxModel.getPwd();
		}
		return password;
	}

	public void setHXId(String hxId) {
		// The cache changes only when the preference commit succeeds, so a failed save keeps the
		// previous id; a null id is ignored entirely.
		if (hxId != null && hxModel.saveHXId(hxId)) {
			this.hxId = hxId;
		}
	}

	public void setPassword(String password) {
		if (hxModel.savePassword(password)) {
			this.password = password;
		}
	}

	protected abstract HXSDKModel createModel();

	/**
	 * 通知栏的提示内容和点击通知后的跳转交给SDK
	 */
	protected void initHXOptions() {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// Both listener getters return null in this class, so without overrides the options are
		// given null.
		options.setNotifyText(getMessageNotifyListener());
		options.setOnNotificationClickListener(getNotificationClickListener());
	}

	protected OnMessageNotifyListener getMessageNotifyListener() {
		return null;
	}

	protected OnNotificationClickListener getNotificationClickListener() {
		return null;
	}

	/**
	 * 监听连接状态，账号被移除或在别处登录时交给子类处理
	 */
	protected void initListener() {
		connectionListener = new EMConnectionListener() {
			@Override
			public void onDisconnected(int error) {
				// Any other error code is ignored by this listener.
				if (error == USER_REMOVED) {
					onCurrentAccountRemoved();
				} else if (error == CONNECTION_CONFLICT) {
					onConnectionConflict();
				}
			}

			@Override
			public void onConnected() {
			}
		};
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	protected void onConnectionConflict() {
	}

	protected void onCurrentAccountRemoved() {
	}

	/**
	 * 退出环信登录，完成后回调callback
	 */
	public void logout(EMCallBack callback) {
		// Clearing the stored password before the SDK logout means a later getPassword reads the
		// model again and finds no password, while the id stays saved. The callback's onSuccess is
		// called right after logout returns; onError is never called.
		setPassword(null);
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
