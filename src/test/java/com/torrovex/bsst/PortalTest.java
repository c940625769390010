package com.torrovex.bsst;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.torrovex.bsst.activity.main.UserLoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Base of the app's tests: starts the stand-in portal in-process on a free port and points the JVM's proxy
 * settings at it, as the README's start command does, so the app's own URLs reach it unchanged; the JVM's default
 * trust store is the stand-in's, as a device trusts its servers' certificates (the OkHttp client trusts test.cer).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
	protected static PortalServer portal;

	@BeforeClass
	public static void startPortal() throws Exception {
		if (portal == null) {
			portal = PortalServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(portal.getPort()));
		System.setProperty("javax.net.ssl.trustStore", "stubs/portal/data/portal.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
	}

	/** Logs in as the portal's demo user through the app's own login screen. */
	protected static void logIn() throws InterruptedException {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText("demo");
		((EditText) login.findViewById(R.id.et_password)).setText("demo123");
		login.findViewById(R.id.bt_login).performClick();
		idleUntil(login::isFinishing);
	}

	/** Runs the main looper, and its clock, until the condition holds or ten seconds have passed. */
	protected static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		return idleUntil(done, 10000);
	}

	/** Runs the main looper, and its clock, until the condition holds or the given time has passed. */
	protected static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
