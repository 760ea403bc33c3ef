/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): SDK entry
 * point. init(Context) gives the SDK its context (otherwise the running Application is used).
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static EMChat instance;
	private Context appContext;
	private boolean appInited;

	public static synchronized EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/** The app's receivers are registered: the SDK may now deliver messages. */
	public void setAppInited() {
		appInited = true;
	}

	public boolean isAppInited() {
		return appInited;
	}

	Context getAppContext() {
		return appContext;
	}
}
