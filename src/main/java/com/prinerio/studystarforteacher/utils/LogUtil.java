/*
 * Thin wrappers around android.util.Log at debug and error level.
 */
package com.prinerio.studystarforteacher.utils;

import android.util.Log;

public class LogUtil 
{
	/**
	 * 按指定 TAG 输出调试日志
	 * @param msg
	 */
	public static void logd(String tag,Object msg){
		// Appending "" turns a null tag or message into "null", so Log always receives a string.
		Log.d(tag+"",msg+"");
	}
		public static void logd(Object msg){
			Log.d("----调试输出", msg + "");
		}

	public static void loge(Object msg){
		Log.e("----错误输出", msg+"");
	}
}
