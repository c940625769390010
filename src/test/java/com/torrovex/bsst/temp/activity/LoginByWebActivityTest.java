/*
 * Exercises the JavaScript bridge the login screen registers on its WebView, calling its methods
 * directly as page script would. open() starts the screen on a portal URL. bridge() first checks
 * that this URL was loaded, then gets the object registered as loginInterface through
 * Robolectric's WebView shadow. Results show up in Temp.userLoginInfo, in the userDate preferences
 * and in whether the activity is finishing. The last test checks that the bridge and the
 * geolocation prompt serve only pages from the portal's origin.
 */
package com.torrovex.bsst.temp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.RegisterActivity;
import com.torrovex.bsst.temp.Temp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Log in through a page: the JavaScript bridge loginInterface of LoginByWebActivity. */
public class LoginByWebActivityTest extends PortalTest {

	private static final String URL = "http://portal.example:8082/SDBST/a/login";

	private static LoginByWebActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByWebActivity.class).putExtra("url", URL);
		return Robolectric.buildActivity(LoginByWebActivity.class, intent).setup().get();
	}

	private static LoginByWebActivity.LoginCallBackInterface bridge(LoginByWebActivity a) {
		WebView web = (WebView) a.findViewById(R.id.wv_activity_main_login_by_web);
		// Fails early if the screen loaded a URL other than the one passed in the url extra.
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		return (LoginByWebActivity.LoginCallBackInterface) shadowOf(web).getJavascriptInterface("loginInterface");
	}

	@Test
	public void thePageLogsTheUserIn() throws Exception {
		LoginByWebActivity a = open();
		bridge(a).saveUserInfo("{\"userName\":\"demo\",\"password\":\"demo123\",\"isRemember\":true,\"isAuto\":false,"
				+ "\"sessionId\":\"S-web\",\"userId\":\"u1001\"}");
		// A saved login finishes the screen.
		assertTrue(a.isFinishing());
		assertTrue(Temp.userLoginInfo.isLogin());
		assertEquals("S-web", Temp.userLoginInfo.getSessionid());
		assertEquals("demo", Temp.userLoginInfo.getName());
		// The userId from the JSON is kept in the userDate preferences under the key userid.
		assertEquals("u1001", RuntimeEnvironment.getApplication().getSharedPreferences("userDate", Context.MODE_PRIVATE)
				.getString("userid", ""));
	}

	@Test
	public void thePageReadsTheKeptUserAndOpensRegister() throws Exception {
		logIn();
		LoginByWebActivity a = open();
		// getUserInfo returns the kept user as JSON text; after logIn() it holds demo's name and
		// password.
		JSONObject kept = new JSONObject(bridge(a).getUserInfo());
		assertEquals("demo", kept.getString("userName"));
		assertEquals("demo123", kept.getString("password"));
		assertEquals(false, kept.getBoolean("isAuto"));
		bridge(a).register();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlyThePortalsPagesGetTheKeptUserAndTheLocation() throws Exception {
		logIn();
		LoginByWebActivity a = open();
		WebView web = (WebView) a.findViewById(R.id.wv_activity_main_login_by_web);
		// An array, so the lambdas can store each prompt callback's answer.
		boolean[] allowed = new boolean[2];
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://portal.example:8082/", (o, allow, keep) -> allowed[0] = allow);
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example/", (o, allow, keep) -> allowed[1] = allow);
		assertTrue(allowed[0]);
		assertFalse(allowed[1]);
		// the user follows a link off the portal
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/news", null);
		assertFalse(new JSONObject(bridge(a).getUserInfo()).has("password"));
		bridge(a).saveUserInfo("{\"userName\":\"other\",\"password\":\"p1\",\"isRemember\":true,\"isAuto\":true,"
				+ "\"sessionId\":\"S-other\",\"userId\":\"u9\"}");
		assertFalse(a.isFinishing());
		// The earlier login stays in place.
		assertEquals("demo", Temp.userLoginInfo.getName());
	}
}
