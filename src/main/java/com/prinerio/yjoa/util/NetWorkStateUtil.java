/*
 * Lazily creates one shared instance that keeps a ConnectivityManager taken from the first Context
 * passed in, then checks the active network through it.
 */
package com.prinerio.yjoa.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkStateUtil {
	// 网络状态实例
	private static  NetWorkStateUtil instance = null;
	private static Context context ;
	private static ConnectivityManager connectivityManager = null;
	private static NetworkInfo networkInfo = null;

	private NetWorkStateUtil(Context context){
		NetWorkStateUtil.context = context;
		connectivityManager = (ConnectivityManager) NetWorkStateUtil.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Later calls ignore their context argument; the first caller's context stays in use.
	 */
	public static NetWorkStateUtil getInstance(Context context){
		if(instance == null){
			instance = new NetWorkStateUtil(context);
		}
		return instance;
	}

	/**
	 * 网络是否已连接
	 * 
	 * @return
	 */
	public boolean isNetWorkConnected() {
		boolean isNetWorkAvailable = false;
		if (connectivityManager != null) {
			// Each check overwrites the static networkInfo field with the current active network.
			networkInfo = connectivityManager.getActiveNetworkInfo();
			// No active network, or one not both available and connected, yields false.
			if (networkInfo != null && networkInfo.isAvailable()&& networkInfo.isConnected()) {
				isNetWorkAvailable = true;
			}
		}
		return isNetWorkAvailable;
	}


	public boolean isNetWorkAvailabled() {
		// 始终返回true
		return true;
	}

}
