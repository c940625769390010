package com.torrovex.bsst.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;

import com.torrovex.bsst.onekeyshare.themes.classic.PlatformPage;
import com.torrovex.bsst.onekeyshare.themes.classic.land.PlatformPageLand;
import com.torrovex.bsst.onekeyshare.themes.classic.port.PlatformPagePort;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 一键分享: collects the content, then show(Context) opens the platform page (landscape or portrait
 * layout after the screen's orientation); the chosen platform shares the content, after the
 * ShareContentCustomizeCallback, and reports to the PlatformActionListener.
 */
public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String siteUrl;
	private boolean disableSSO;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	/**
	 * 关闭sso授权. Only recorded: the platforms here (the system share sheet) have no authorization
	 * step.
	 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	/** 标题的网络链接 */
	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	/** 标题 */
	public void setTitle(String title) {
		this.title = title;
	}

	/** 网站地址 */
	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** 分享文本 */
	public void setText(String text) {
		this.text = text;
	}

	/** 按平台修改分享内容 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/** 分享结果回调 */
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * 显示分享界面
	 */
	public void show(Context context) {
		final boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		OnekeyShareThemeImpl theme = new OnekeyShareThemeImpl() {
			@Override
			protected void showPlatformPage(Context context) {
				PlatformPage page = landscape ? new PlatformPageLand(this) : new PlatformPagePort(this);
				page.show(context);
			}
		};
		theme.title = title;
		theme.titleUrl = titleUrl;
		theme.text = text;
		theme.siteUrl = siteUrl;
		theme.customizeCallback = customizeCallback;
		theme.callback = callback;
		theme.show(context);
	}
}
