// Stand-in written for this project for the xUtils3 library (org.xutils): entry point; HTTP goes to okhttp3, images to Glide.
package org.xutils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Only http() and image() are offered here, whereas the xUtils3 entry point also has task(),
 * view() and db().
 */
public final class x {
	private static HttpManager httpManager;
	private static ImageManager imageManager;

	private x() {
	}

	public static Application app() {
		return Ext.app;
	}

	public static synchronized HttpManager http() {
		if (httpManager == null) {
			httpManager = new HttpManager();
		}
		return httpManager;
	}

	public static synchronized ImageManager image() {
		if (imageManager == null) {
			imageManager = new ImageManager();
		}
		return imageManager;
	}

	/** 主线程的 Handler，回调都从这里发出。 */
	static Handler mainHandler() {
		return Ext.handler;
	}

	public static class Ext {
		private static Application app;
		private static boolean debug;
		private static final Handler handler = new Handler(Looper.getMainLooper());

		private Ext() {
		}

		public static void init(Application app) {
			Ext.app = app;
		}

		public static void setDebug(boolean debug) {
			Ext.debug = debug;
		}

		static boolean isDebug() {
			return debug;
		}
	}
}
