package com.torrovex.bsst.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享界面主题: holds what OnekeyShare was given, shows the platform page (showPlatformPage, by the
 * concrete theme) and shares to the platform the user picks.
 */
public abstract class OnekeyShareThemeImpl {

	protected String title;
	protected String titleUrl;
	protected String text;
	protected String siteUrl;
	protected ShareContentCustomizeCallback customizeCallback;
	protected PlatformActionListener callback;

	/**
	 * Shows the page of the platforms to share to.
	 */
	public void show(Context context) {
		showPlatformPage(context);
	}

	protected abstract void showPlatformPage(Context context);

	/**
	 * 可分享的平台
	 */
	public Platform[] getPlatformList() {
		return ShareSDK.getPlatformList();
	}

	/**
	 * Builds the share content, lets the customize callback change it for this platform, then shares
	 * and reports through the callback.
	 */
	public void share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(titleUrl);
		params.setText(text);
		params.setSiteUrl(siteUrl);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		platform.setPlatformActionListener(callback);
		platform.share(params);
	}
}
