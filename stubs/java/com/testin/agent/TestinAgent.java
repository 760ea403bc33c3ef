/*
 * Stand-in for the Testin crash-report agent (com.testin.agent, not served by any registry): the
 * two calls the app makes, which report nothing here.
 */
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
	public static void init(Context context, String appKey, String channel) {
	}

	public static void setUserInfo(String userInfo) {
	}
}
