/*
 * Two network helpers for screens: isConnected reports whether the active network is up, and
 * startToSettings opens the system wireless settings.
 */
package com.torrovex.bsst.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络工具类
 */
public class NetUtils {

	private NetUtils() {
	}

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A missing active network, or one that is not yet connected, gives false.
		return info != null && info.isConnected();
	}

	/**
	 * 打开系统的网络设置界面
	 */
	public static void startToSettings(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// A context that is not an Activity has no task to start into, so the platform requires a
		// new one.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
