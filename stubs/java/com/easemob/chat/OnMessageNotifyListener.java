/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): supplies the
 * texts and icon of the status-bar notification the SDK shows for a new message while the app is
 * in the background (set with EMChatOptions.setNotifyText).
 */
package com.easemob.chat;

public interface OnMessageNotifyListener {
	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

	String onSetNotificationTitle(EMMessage message);

	int onSetSmallIcon(EMMessage message);
}
