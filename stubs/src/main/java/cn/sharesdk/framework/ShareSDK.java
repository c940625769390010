// Stand-in written for this project for ShareSDK (cn.sharesdk.framework): one share target, the system share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context sContext;

	public static synchronized void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	/** 唯一的平台把内容交给系统分享面板。未调用 initSDK 时用当前应用的 Context。 */
	public static synchronized Platform[] getPlatformList() {
		return new Platform[]{new Platform(context(), Platform.SYSTEM_SHARE)};
	}

	private static Context context() {
		if (sContext == null) {
			try {
				sContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				sContext = null;
			}
		}
		return sContext;
	}
}
