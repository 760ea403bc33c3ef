/*
 * Static helpers shared by the teacher screens. Preference writes use commit, so the value is on
 * disk before the call returns, and reads fall back to the given default or "". Screen starts add
 * FLAG_ACTIVITY_NEW_TASK for non-activity contexts; MyTagHandler's picture clicks come through
 * this path. The remaining helpers are independent conversions and checks with fixed fallbacks,
 * such as 0 or "" for a missing version and "" for a failed MD5.
 */
package com.prinerio.studystarforteacher.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.yjoa.tool.Tools;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 通用工具: 偏好设置读写, 页面跳转, 版本号, 尺寸换算, 文件与格式判断.
 * The preferences are the app's default SharedPreferences, the same file the address setting
 * ("saveAddress"/"savePort") is read from.
 */
public class Tool {

	private static final Pattern IP_ADDRESS = Pattern.compile(
			"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/******************************* SharedPreferences *******************************/

	public static void InsertStringToSharedPreferences(Context context, String key, String value) {
		// commit writes synchronously, so it blocks the calling thread until the file is stored.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void InsertIntegerToSharedPreferences(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static void boolenToSharedPreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 未保存过时返回空字符串
	 */
	public static String getStringFromSharedPreferences(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static String getStringFromSharedPreferences(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static int getIntegerFromSharedPreferences(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static boolean getbooleanFromSharedPreferences(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	/******************************* 页面跳转 *******************************/

	public static <T> void startOtherActivity(Context context, Class<T> cls) {
		startOtherActivity(context, new Intent(context, cls));
	}

	/**
	 * A context that is not an activity (service, application) starts the screen in a new task.
	 */
	public static void startOtherActivity(Context context, Intent intent) {
		// Android refuses to start an activity from a service or application context unless the
		// intent carries FLAG_ACTIVITY_NEW_TASK. An activity context keeps the new screen in its
		// own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static <T> void startOtherActivityForResult(Activity activity, Class<T> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static void startOtherActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

	public static void showToast(String msg) {
		// Uses the application context, so no activity is held; like any Toast it must be shown
		// from a thread with a Looper.
		Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	/******************************* 版本与网络 *******************************/

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives null here, which the two version getters turn into 0 and "".
			return null;
		}
	}

	public static int getClientVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getClientVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 当前可用的网络, 无网络时返回 null
	 */
	public static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but reports itself unavailable is treated the same as no network.
		return info != null && info.isAvailable() ? info : null;
	}

	/******************************* 尺寸 *******************************/

	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
		// plus 0.5 gives 11 rather than a truncated 10.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 25 px at density 2 is 12.5, plus 0.5 gives 13 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 让嵌套在 ScrollView 中的 ListView 显示全部条目
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh without a recycled view. measure(0, 0) is an unspecified
			// size in both directions, so every row reports its natural wrap-content height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, count − 1 of them and none for zero or one row. For
		// example, 3 rows of 100 px with 2 px dividers give 304 px.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/******************************* 文件与格式 *******************************/

	public static boolean isHaveSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 不存在时创建: 名字带扩展名的 (如 temp/test.json) 建为空文件, 连同其上级文件夹; 其余 (如 .exam) 建为文件夹
	 */
	public static void createIfNoExists(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// A dot after the first character marks a file name: "test.json" becomes a file, while
			// ".exam" (dot at index 0) and "exam" become folders.
			if (file.getName().lastIndexOf('.') > 0) {
				// createNewFile does not make missing folders, so the parents are created first; a
				// failure to create the file is only printed.
				file.getParentFile().mkdirs();
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				file.mkdirs();
			}
		}
	}

	public static boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
		return Tools.checkEndsWithInStringArray(checkItsEnd, fileEndings);
	}

	/**
	 * 网络地址中的文件名部分, 带前导 "/", 便于拼在目录后: "http://h/a/b.jpg?x=1" 得 "/b.jpg"
	 */
	public static String getFileTypeFromUrl(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query != -1) {
			name = name.substring(0, query);
		}
		// Everything from the last '/' is kept, slash included, once the query part is gone.
		return name.substring(name.lastIndexOf('/'));
	}

	public static String getDateFormat(String format) {
		return TimeRender.getDate(format);
	}

	/**
	 * 试题类型的中文名称
	 */
	public static String getQuesType(String type) {
		if ("radio".equals(type)) {
			return "单选题";
		} else if ("checkbox".equals(type)) {
			return "多选题";
		} else if ("blank".equals(type)) {
			return "填空题";
		} else if ("word".equals(type)) {
			return "解答题";
		} else if ("trueOrFalse".equals(type)) {
			return "判断题";
		} else if ("complex".equals(type)) {
			return "综合题";
		}
		// An unknown type comes back unchanged, and null comes back as "".
		return type == null ? "" : type;
	}

	/**
	 * 32 位小写 MD5
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			// BigInteger drops leading zero digits, so the loop pads back to 32. A digest starting
			// with byte 0x0a gives 31 hex digits, and one "0" is prepended.
			String hex = new BigInteger(1, digest).toString(16);
			while (hex.length() < 32) {
				hex = "0" + hex;
			}
			return hex;
		} catch (Exception e) {
			// Any failure, including a null input, gives "" instead of an exception.
			return "";
		}
	}

	/**
	 * 四段 0-255 的点分十进制 IPv4 地址
	 */
	public static boolean isIpAddress(String address) {
		// The whole string must match the pattern; null is simply false.
		return address != null && IP_ADDRESS.matcher(address).matches();
	}

	/**
	 * 全部由数字组成 (端口号)
	 */
	public static boolean isNumeric(String str) {
		// Requires at least one digit and nothing else: "8080" passes, while "" and "-1" do not.
		return str != null && str.matches("[0-9]+");
	}

	/******************************* 线程 *******************************/

	public static void delay(int millis) {
		// The same as sleepThread.
		sleepThread(millis);
	}

	public static void sleepThread(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the thread's interrupt flag, so it is set again
			// for callers further up; the sleep simply ends early.
			Thread.currentThread().interrupt();
		}
	}
}
