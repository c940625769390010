// Stand-in written for this project for the Baidu map SDK (com.baidu.mapapi): keeps the application context, nothing more.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context == null ? null : context.getApplicationContext();
	}

	/** initialize 传入的应用 Context；未初始化时为 null。 */
	public static Context getContext() {
		return sContext;
	}
}
