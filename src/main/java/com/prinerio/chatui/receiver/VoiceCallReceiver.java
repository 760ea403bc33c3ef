/*
 * On a voice-call broadcast, shows a short toast naming the "from" extra; if that extra is
 * missing, string concatenation shows the word null in its place.
 */
package com.prinerio.chatui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 收到语音通话请求：本应用没有通话界面，只提示发起通话的用户
 */
public class VoiceCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String from = intent.getStringExtra("from");
		Toast.makeText(context, "收到" + from + "的语音通话请求", Toast.LENGTH_SHORT).show();
	}
}
