/*
 * Records uncaught exceptions to files before the process ends. init installs the single instance
 * as the JVM-wide default handler and remembers the handler it replaced. When a thread throws,
 * uncaughtException writes a report through saveCrashInfo, then passes the same thread and
 * exception to that earlier handler, or kills the process when there was none. mContext is set
 * only in init, so init must run before any crash can be recorded.
 */
package com.torrovex.bsst.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：未捕获的异常连同设备与应用信息写入应用 files 目录下的 crash 日志文件，
 * 然后交给原来的默认处理器（没有时结束进程）。
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

	/** 日志所在目录（files 目录下） */
	public static final String CRASH_DIR = "crash";

	private static CrashCatchHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashCatchHandler() {
	}

	public static synchronized CrashCatchHandler getInstance() {
		if (instance == null) {
			instance = new CrashCatchHandler();
		}
		return instance;
	}

	/**
	 * 注册为默认的未捕获异常处理器
	 */
	public void init(Context context) {
		// The handler lives as long as the process, so it holds the application context whenever
		// there is one.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself means a second init call cannot make the handler forward to itself and
		// recurse without end.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing the report is caught, so the exception still reaches the
		// earlier handler or the kill below.
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 写入 files/crash/crash-时间.log
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		// One timestamp serves both the time line and the file name, so a report matches its file.
		// The milliseconds in the name keep two crashes in the same second apart.
		Date now = new Date();
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)).append('\n');
		sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
		try {
			// When the package lookup fails, only versionName=unknown is written and the
			// versionCode line is left out.
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append('\n');
			sb.append("versionCode=").append(pi.versionCode).append('\n');
		} catch (PackageManager.NameNotFoundException e) {
			sb.append("versionName=unknown\n");
		}
		sb.append("brand=").append(Build.BRAND).append('\n');
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
		// The blank line separates the key=value header from the stack trace.
		sb.append('\n');
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());

		File dir = new File(mContext.getFilesDir(), CRASH_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log");
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// The report is written as UTF-8, and the stream is closed in finally even if the
			// write fails.
			fos.write(sb.toString().getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}
}
