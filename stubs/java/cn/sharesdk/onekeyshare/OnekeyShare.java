/*
 * Stand-in for ShareSDK's one-key share sheet (cn.sharesdk, not served by any registry): it keeps
 * what the app sets and, on show(), records itself as the last share (getLastShown()); it posts to
 * no platform.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	private static OnekeyShare lastShown;

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String siteUrl;
	private String venueName;
	private String platform;
	private boolean silent;
	private boolean shareFromQQAuthSupport;
	private boolean dialogMode;
	private boolean disableSSO;
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;

	public static OnekeyShare getLastShown() {
		return lastShown;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPlatform() {
		return platform;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setShareFromQQAuthSupport(boolean support) {
		this.shareFromQQAuthSupport = support;
	}

	public boolean isShareFromQQAuthSupport() {
		return shareFromQQAuthSupport;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public OnekeyShareTheme getTheme() {
		return theme;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public boolean isDialogMode() {
		return dialogMode;
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public boolean isSSODisabled() {
		return disableSSO;
	}

	/**
	 * The ShareSDK class's show opens its share interface. This stub displays nothing and ignores
	 * the context and all settings, and only stores this instance for getLastShown.
	 */
	public void show(Context context) {
		lastShown = this;
	}
}
