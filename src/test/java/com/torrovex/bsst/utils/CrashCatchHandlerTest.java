/*
 * Runs a worker thread that throws on purpose and checks two results of CrashCatchHandler.init: a
 * log file under the app's files dir with the thread name, version name and exception text, and
 * the same throwable reaching the handler that was the JVM default when init ran.
 */
package com.torrovex.bsst.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The crash log: an uncaught exception writes the log file and then reaches the handler that was there before. */
@RunWith(RobolectricTestRunner.class)
public class CrashCatchHandlerTest {
	/**
	 * Read when the test instance is built, which the assertion below expects to be after the
	 * application set up CrashCatchHandler.
	 */
	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		// Without this, the recording lambda would stay the JVM default for later tests.
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void anUncaughtExceptionIsLoggedThenPassedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(CrashCatchHandler.getInstance(), before); // installed by MyApplication.onCreate
		final Throwable[] passedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
		// The lambda is set first so that init finds it as the handler to pass exceptions on to.
		CrashCatchHandler.getInstance().init(app);
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom in worker");
		}, "worker");
		worker.start();
		// The JVM runs the uncaught handler on the worker before it ends, so after join the log
		// file is written.
		worker.join();
		File[] logs = new File(app.getFilesDir(), CrashCatchHandler.CRASH_DIR).listFiles();
		String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
		// The log text is the failure message, so a miss shows what was written.
		assertTrue(log, log.contains("thread=worker") && log.contains("versionName=1.0.0")
				&& log.contains("java.lang.IllegalStateException: boom in worker"));
		assertTrue(passedOn[0] instanceof IllegalStateException);
	}
}
