/*
 * Stand-in for ShareSDK (cn.sharesdk, not served by any registry): initialisation, a no-op here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
