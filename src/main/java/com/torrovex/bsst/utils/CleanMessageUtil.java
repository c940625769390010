/*
 * Measures and clears the app's cache. getFolderSize walks a directory tree and sums the file
 * lengths, getFormatSize turns that byte count into a text with two decimals, and clearAllCache
 * empties the internal cache directory and also the external one when it is mounted. All methods
 * are static and share no state.
 */
package com.torrovex.bsst.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除
 */
public class CleanMessageUtil {

	private CleanMessageUtil() {
	}

	/**
	 * 文件夹（含子目录）中所有文件的总字节数；文件则为其大小
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		File[] files = file.listFiles();
		// listFiles returns null when a directory cannot be read, and such a directory then adds
		// nothing to the total.
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 字节数格式化为 B/KB/MB/GB/TB（保留两位小数）
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Anything under 1024 bytes reads "0KB". Each step divides by 1024, so 1536 bytes gives
		// 1.5 KB, shown as "1.50KB".
		if (kiloByte < 1) {
			return "0KB";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return format(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return format(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return format(gigaByte) + "GB";
		}
		return format(teraBytes) + "TB";
	}

	private static String format(double value) {
		// Going through Double.toString keeps the short decimal form, so 1.005 rounds half-up to
		// "1.01" rather than being read as its slightly smaller binary value.
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 清除应用的内部缓存目录和（已挂载时）外部缓存目录中的内容
	 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除目录下的所有内容（保留目录本身）
	 */
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Children are emptied first because File.delete removes only empty directories.
			if (child.isDirectory()) {
				deleteContents(child);
			}
			child.delete();
		}
	}
}
