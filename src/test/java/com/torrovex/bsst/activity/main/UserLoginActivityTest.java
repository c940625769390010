/*
 * Exercises the login screen against the portal. type fills name and password and clicks login,
 * open builds a fresh screen, and userDate reads the preferences the screen saves to; other tests
 * reuse all three. The tests cover logging in from MainActivity's me tab, the empty-field and
 * wrong-password toasts, and how the remember and auto checkboxes depend on each other. They also
 * cover refilling a remembered login and a reply that is an HTML page instead of a login answer.
 * Success is seen as the screen finishing, with the session stored both in Temp.userLoginInfo and
 * in userDate.
 */
package com.torrovex.bsst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.fragment.main.LogoutTest;
import com.torrovex.bsst.fragment.main.MyFragmentNew;
import com.torrovex.bsst.temp.Temp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import portal.PortalServer;

/** Log in with name and password: storage, checkboxes, input checks, the portal's refusal and a reply that is no login answer. */
public class UserLoginActivityTest extends PortalTest {

	/**
	 * Returns the same screen so a caller can chain a wait on it, since a login sent to the portal
	 * is answered later.
	 */
	static UserLoginActivity type(UserLoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_account)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	static UserLoginActivity open() {
		return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	static SharedPreferences userDate() {
		// Reads the userDate preferences file through the application context.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userDate", Context.MODE_PRIVATE);
	}

	@Test
	public void logInFromTheMePageShowsTheName() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		// Tab 5 is the me page; before login, its name view shows the log-in prompt.
		LogoutTest.tab(a, 5);
		assertEquals("立即登录", LogoutTest.meName(a));
		LogoutTest.page(a, MyFragmentNew.class).findViewById(R.id.activity_fr_my_tv_name).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
		// The main activity is paused and stopped while login is on top, then restarted. Its name
		// is therefore refreshed through that lifecycle, not by a direct call.
		main.pause().stop();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, started).setup().get();
		((CheckBox) login.findViewById(R.id.activity_user_login_cb_auto)).setChecked(true);
		type(login, "demo", "demo123");
		assertTrue(idleUntil(login::isFinishing));
		main.restart().start().resume();
		assertEquals("demo", LogoutTest.meName(a));
		SharedPreferences pref = userDate();
		// u1001 is the id the portal gives demo. The stored session must match the in-memory one
		// and the portal's own log line for this login.
		assertEquals("u1001", pref.getString("userid", ""));
		assertEquals(Temp.userLoginInfo.getSessionid(), pref.getString("sessionid", ""));
		assertTrue(portal.log().contains("login demo -> session " + pref.getString("sessionid", "?")));
		// Only auto was checked, yet remember is saved as true too, because checking auto also
		// checks remember.
		assertTrue(pref.getBoolean("isAuto", false) && pref.getBoolean("isRemember", false));
		// The login must not go to the plain http login URL.
		assertFalse(portal.log().contains("http://portal.example:8082/SDBST/a/login"));
		// Remember is on here, yet no userDate value may equal the typed password; the refill test
		// still gets that password back onto the screen.
		assertFalse(pref.getAll().containsValue("demo123"));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		UserLoginActivity login = open();
		type(login, "", "demo123");
		// The empty-field toasts are checked without waiting, so they come before any request; the
		// wrong password's refusal needs idleUntil.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, "demo", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, "demo", "wrong1");
		assertTrue(idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		// A refused login leaves Temp.userLoginInfo logged out.
		assertFalse(Temp.userLoginInfo.isLogin());
	}

	@Test
	public void rememberRefillsTheScreenAndAutoNeedsRemember() throws Exception {
		UserLoginActivity login = open();
		CheckBox remember = (CheckBox) login.findViewById(R.id.activity_user_login_cb_remember);
		CheckBox auto = (CheckBox) login.findViewById(R.id.activity_user_login_cb_auto);
		// Checking auto forces remember on, and unchecking remember forces auto off.
		auto.setChecked(true);
		assertTrue(remember.isChecked());
		remember.setChecked(false);
		assertFalse(auto.isChecked());
		remember.setChecked(true);
		type(login, "demo", "demo123");
		assertTrue(idleUntil(login::isFinishing));
		// The default here is true, so the assertion only passes if false was actually stored.
		assertFalse(userDate().getBoolean("isAuto", true));
		UserLoginActivity again = open();
		// A new screen refills the name, the password and the remember box from the saved login.
		assertEquals("demo", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
		assertEquals("demo123", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.activity_user_login_cb_remember)).isChecked());
	}

	@Test
	public void aReplyThatIsNoLoginAnswerClosesTheWaitAndSaysSo() throws Exception {
		UserLoginActivity login = open();
		// a proxy that tunnels the https login to a page with the portal's key, instead of the portal's answer
		SSLContext tls = PortalServer.tls(new File("stubs/portal/data/portal.p12"));
		// Port 0 lets the system pick a free loopback port, with a backlog of 5; the thread below
		// serves one connection only.
		ServerSocket page = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = page.accept()) {
				BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				while (!r.readLine().isEmpty()) ;
				// The 200 reply opens the tunnel; from here on the client speaks TLS over this
				// socket.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.UTF_8));
				// Wraps the plain socket as a TLS server using the portal's key, with autoClose
				// true, so the client's handshake for portal.example succeeds.
				SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(s, "portal.example", 8082, true);
				t.setUseClientMode(false);
				r = new BufferedReader(new InputStreamReader(t.getInputStream(), StandardCharsets.UTF_8));
				while (!r.readLine().isEmpty()) ;
				byte[] b = "<html><body>系统维护中</body></html>".getBytes(StandardCharsets.UTF_8);
				// Content-Length is the UTF-8 byte count, which is larger than the character count
				// for this text. Connection close ends the reply.
				t.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + b.length
						+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				t.getOutputStream().write(b);
				t.getOutputStream().flush();
			} catch (IOException ignored) {
			}
		}).start();
		// Points the https proxy port at this socket so the login request passes through it; the
		// finally block restores the portal's port.
		System.setProperty("https.proxyPort", String.valueOf(page.getLocalPort()));
		try {
			type(login, "demo", "demo123");
			// String.valueOf keeps the check working while there is no toast yet; any toast
			// starting with 登录失败 counts.
			assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败")));
			// The wait dialog must be dismissed and the screen left open.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(login.isFinishing());
		} finally {
			System.setProperty("https.proxyPort", String.valueOf(portal.getPort()));
			page.close();
		}
	}
}
