/*
 * Stand-in for ShareSDK's one-key share sheet (cn.sharesdk, not served by any registry): its themes.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
