/*
 * Static helpers that show toasts and read the app's own version name.
 */
package com.torrovex.bsst.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 系统工具类：提示、版本号
 */
public class SystemUtil {

	private SystemUtil() {
	}

	/**
	 * 屏幕中间显示的提示
	 */
	public static void toastInCenter(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		// Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
		// its default place near the bottom.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 普通提示
	 */
	public static void toast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * 当前应用的版本名（versionName），取不到时为 ""
	 */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A package without a versionName also yields "", so callers never get null.
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
