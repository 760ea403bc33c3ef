/*
 * Stores the chat login id and password in the app's default SharedPreferences, fetching the
 * preferences again on each call. The save methods return the result of commit, which HXSDKHelper
 * uses to decide whether to update its cached values. Reads return null when nothing was saved.
 */
package com.prinerio.applib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 环信SDK的设置和登录信息，子类可以加入自己的数据
 */
public abstract class HXSDKModel {
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	protected Context context;

	public HXSDKModel(Context ctx) {
		context = ctx;
	}

	public boolean saveHXId(String hxId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously and reports whether the write succeeded.
		return preferences.edit().putString(PREF_USERNAME, hxId).commit();
	}

	public String getHXId() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(PREF_USERNAME, null);
	}

	public boolean savePassword(String pwd) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.edit().putString(PREF_PWD, pwd).commit();
	}

	public String getPwd() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(PREF_PWD, null);
	}
}
