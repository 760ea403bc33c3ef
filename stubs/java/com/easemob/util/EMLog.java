/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): logging.
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
