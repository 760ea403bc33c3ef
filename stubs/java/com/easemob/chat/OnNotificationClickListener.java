/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): gives the
 * intent a tap on the SDK's new-message notification opens.
 */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
