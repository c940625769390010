// Stand-in written for this project for ShareSDK (cn.sharesdk.framework): a share target that hands the content to the
// system share sheet (ACTION_SEND).
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;
	/** 系统分享面板这个平台的名称。 */
	public static final String SYSTEM_SHARE = "SystemShare";

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	/** 是否有应用能接收分享的文本。 */
	public boolean isClientValid() {
		// Checks only that some app accepts a plain-text ACTION_SEND, unlike ShareSDK, where this
		// asks whether the platform's own client app is installed.
		return context != null && !context.getPackageManager().queryIntentActivities(buildSendIntent(new ShareParams()), 0).isEmpty();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 把标题、文本和链接交给系统分享面板，然后向监听器报告 onComplete（出错时报告 onError）。 */
	public void share(ShareParams params) {
		try {
			Intent chooser = Intent.createChooser(buildSendIntent(params), params.getTitle());
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(chooser);
		} catch (RuntimeException e) {
			if (listener != null) {
				listener.onError(this, ACTION_SHARE, e);
			}
			return;
		}
		// onComplete is reported as soon as the chooser starts, whatever the user picks, and
		// onCancel is never called, unlike ShareSDK, which reports the outcome on the target
		// platform.
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	private static Intent buildSendIntent(ShareParams params) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		String link = params.getUrl() != null ? params.getUrl() : params.getTitleUrl() != null ? params.getTitleUrl() : params.getSiteUrl();
		String text = params.getText() == null ? "" : params.getText();
		if (link != null && !text.contains(link)) {
			text = text.length() == 0 ? link : text + "\n" + link;
		}
		if (params.getTitle() != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		}
		send.putExtra(Intent.EXTRA_TEXT, text);
		return send;
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String titleUrl;
		private String site;
		private String siteUrl;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public String getSite() {
			return site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public String getSiteUrl() {
			return siteUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public int getShareType() {
			return shareType;
		}
	}
}
