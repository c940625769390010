/*
 * Tests the silent login that MainActivity's home tab runs from what the login screen keeps, and
 * the module grid it then shows. Each test writes the kept login through keep() before it builds
 * the activity, because the home tab reads those preferences when setup() creates it. The grid
 * texts come from LogoutTest.grid, and the portal's request log shows which requests the login
 * made. Temp.ACTION_IS_EXIT and Temp.userLoginInfo are static state that every test shares.
 */
package com.torrovex.bsst.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.activity.main.MainActivity;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.utils.AESEncryptor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The silent login of the home tab (HomeFragment.initData) and the module grid that follows it. */
public class AutoLoginTest extends PortalTest {

	@After
	public void resetExit() {
		// The flag is static, so a true value left by afterALocalLogoutTheKeptSessionIsDropped
		// would carry into the next test's MainActivity.
		Temp.ACTION_IS_EXIT = false;
	}

	/** What the login screen keeps after a login with 自动登录, once the session itself is no longer kept. */
	private static SharedPreferences keep(String password) {
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("userDate", Context.MODE_PRIVATE);
		// The password is stored in the form AESEncryptor.encryptPassword gives, and sessionid is
		// blanked, so the home tab has only the backup name and password to log in with.
		pref.edit().putString("loginNameBack", "demo").putString("passwordBack", AESEncryptor.encryptPassword(password))
				.putBoolean("isRemember", true).putBoolean("isAuto", true).putString("sessionid", "").commit();
		return pref;
	}

	@Test
	public void homeTabLogsInAndShowsTheUsersModules() throws Exception {
		SharedPreferences pref = keep("demo123");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(idleUntil(() -> LogoutTest.grid(a).contains("办事指南")));
		assertFalse(LogoutTest.grid(a).contains("公交查询"));
		// The session id the home tab stored after its login must be the one the portal logged for
		// user demo.
		String sid = pref.getString("sessionid", "");
		assertTrue(portal.log().contains("login demo -> session " + sid));
		// The silent login must not go through the portal's /portal/a/login address.
		assertFalse(portal.log().contains("http://portal.example:8082/portal/a/login"));
		assertEquals("u1001", pref.getString("userid", ""));
		assertTrue(Temp.userLoginInfo.isLogin());
	}

	@Test
	public void refusedAutoLoginShowsTheMessageAndTheVisitorsModules() throws Exception {
		keep("wrong1");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The portal refuses wrong1, and the tab shows the portal's own message as a toast.
		assertTrue(idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(idleUntil(() -> LogoutTest.grid(a).contains("公交查询")));
		assertFalse(Temp.userLoginInfo.isLogin());
	}

	@Test
	public void afterALocalLogoutTheKeptSessionIsDropped() throws Exception {
		logIn();
		SharedPreferences pref = keep("demo123");
		// Copies the live session from logIn() back into sessionid, so a usable session is kept
		// when the exit flag is set.
		pref.edit().putString("sessionid", pref.getString("sessionidBack", "")).commit();
		assertTrue(Temp.userLoginInfo.isLogin());
		Temp.ACTION_IS_EXIT = true;
		// Marks the log length, so the check below sees only requests made after this point.
		int from = portal.log().length();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(idleUntil(() -> LogoutTest.grid(a).contains("公交查询")));
		assertFalse(Temp.userLoginInfo.isLogin());
		assertFalse(portal.log().substring(from).contains("/portal/a/login"));
	}
}
