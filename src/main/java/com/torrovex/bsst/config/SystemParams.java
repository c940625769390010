package com.torrovex.bsst.config;

import android.content.Context;
import android.util.DisplayMetrics;

import com.torrovex.bsst.utils.SystemUtil;

/**
 * 启动时记录的设备与应用参数
 */
public class SystemParams {

	/** 屏幕宽（像素） */
	public static int screenWidth;
	/** 屏幕高（像素） */
	public static int screenHeight;
	/** 屏幕密度 */
	public static float density;
	/** 应用版本名 */
	public static String versionName;

	private SystemParams() {
	}

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		versionName = SystemUtil.getVersion(context);
	}
}
