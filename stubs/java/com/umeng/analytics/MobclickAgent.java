/*
 * Stand-in for Umeng analytics' MobclickAgent (no served version has the one member the app
 * calls): fetching the online configuration, which does nothing here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}
}
