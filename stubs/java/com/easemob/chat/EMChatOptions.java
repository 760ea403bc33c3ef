/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): the one options
 * object of EMChatManager: sound/vibration flag and the providers of the new-message notification.
 */
package com.easemob.chat;

public class EMChatOptions {
	private boolean notifyBySoundAndVibrate = true;
	private OnMessageNotifyListener notifyListener;
	private OnNotificationClickListener clickListener;

	public void setNotifyBySoundAndVibrate(boolean enable) {
		notifyBySoundAndVibrate = enable;
	}

	public boolean getNotifyBySoundAndVibrate() {
		return notifyBySoundAndVibrate;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		clickListener = listener;
	}

	OnMessageNotifyListener getNotifyListener() {
		return notifyListener;
	}

	OnNotificationClickListener getClickListener() {
		return clickListener;
	}
}
