/*
 * Drives the change-phone screen against the test portal and reads both the SMS codes it sends and
 * the requests it receives from the portal's text log. Each test first opens the screen with
 * open(), which must run before type(), submit() or any use of getCode. It then fills the two
 * fields and presses a button. Checks on requests look only at the log written after logStart, so
 * traffic from earlier tests cannot match. When a test really rebinds the demo user, restorePhone
 * sends a fresh code for the old number after the test and binds that number again.
 */
package com.torrovex.bsst.temp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.MainActivity;
import com.torrovex.bsst.fragment.main.MyFragmentNewTest;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Response;

/** Personal info and binding a new phone number with an SMS code. */
public class ChangePhoneActivityTest extends PortalTest {
	private static final String NEW_PHONE = "13912345678";
	/**
	 * Log length taken when JUnit builds the instance for a test method; JUnit makes a new
	 * instance for each method, so each test sees only its own log entries from this point on.
	 */
	private final int logStart = portal.log().length();
	private ChangePhoneActivity screen;
	private TextView getCode;

	/** The last SMS code the portal logged for the phone. */
	private static String smsCode(String phone) {
		// The loop keeps going to the last match, so a code that was sent again wins over an older
		// one; the result is null when no code was logged. For example, log lines ending in 111111
		// and then 222222 give 222222.
		Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(portal.log());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Posts a form straight to the portal (through the proxy), to put back state a test changed. */
	public static void post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Allowing output turns the request into a POST; the form is written as UTF-8 bytes.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the status sends the request; any status but 200 fails the test, so a failed
		// restore shows up as a failure.
		assertEquals(200, c.getResponseCode());
	}

	/** Gives the demo user its number back, as other tests expect it. */
	@After
	public void restorePhone() throws Exception {
		// Only this test's part of the log is checked, so a change made by another test does not
		// start a restore.
		if (portal.log().substring(logStart).contains("phone of demo changed to " + NEW_PHONE)) {
			post("http://bst.example:8082/SDBST/api/sendVerificationCode", "phone=13800000000");
			// The code has to be sent first, because smsCode reads it from the log entry that the
			// previous request produced.
			post("http://bst.example:8082/SDBST/f/sys/userApi/changePhone", "loginName=demo&phone=13800000000&code=" + smsCode("13800000000"));
		}
	}

	private void open(Intent intent) {
		screen = Robolectric.buildActivity(ChangePhoneActivity.class, intent).setup().get();
		// Kept in a field because most tests press this button and poll its text and enabled
		// state.
		getCode = (TextView) screen.findViewById(R.id.tv_activity_main_change_phone_code);
	}

	private void type(String phone, String code) {
		((EditText) screen.findViewById(R.id.cet_activity_main_change_phone_phone)).setText(phone);
		((EditText) screen.findViewById(R.id.cet_activity_main_change_phone_code)).setText(code);
	}

	private void submit() {
		screen.findViewById(R.id.bt_activity_main_change_phone_submit).performClick();
	}

	@Test
	public void bindsAFreeNumberWithTheSmsCode() throws Exception {
		logIn();
		MainActivity main = MyFragmentNewTest.openTab(5);
		Intent toInfo = MyFragmentNewTest.tap(main, main.findViewById(R.id.activity_fm_my_part_ll_information));
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, toInfo).setup().get();
		assertEquals("昵称：demo", ((TextView) info.findViewById(R.id.tv_personal_info_name)).getText().toString());
		info.findViewById(R.id.tv_personal_info_phone).performClick();
		// Opens the intent the info screen started, so this screen gets whatever extras the info
		// screen passed, such as the name checked below.
		open(shadowOf(info).getNextStartedActivity());
		assertEquals("demo", ((EditText) screen.findViewById(R.id.et_activity_main_change_phone_name)).getText().toString());

		type(NEW_PHONE, "");
		getCode.performClick();
		// The countdown text looks like 59s, and the pattern only matches 59s down to 50s. So this
		// waits until the code request has finished and the countdown has begun.
		assertTrue(idleUntil(() -> getCode.getText().toString().matches("5\\ds")));
		assertFalse(getCode.isEnabled());
		// The code is read back from the portal log, in place of the SMS a user would receive.
		type(NEW_PHONE, smsCode(NEW_PHONE));
		submit();
		// The screen finishing is how a successful bind shows.
		assertTrue(idleUntil(screen::isFinishing));
		assertEquals("成功绑定新手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(portal.log().contains("POST https://bst.example:8082/SDBST/f/sys/userApi/changePhone"));
	}

	@Test
	public void aBoundNumberGetsNoCode() throws Exception {
		// Starts the screen with only the name extra, which skips login and the info screen.
		open(new Intent().putExtra("name", "demo"));
		type("13800000000", "");
		getCode.performClick();
		// The button is enabled again once the refusal arrives, and no code request may follow.
		assertTrue(idleUntil(getCode::isEnabled));
		assertEquals("该号码已绑定账号,请使用其他手机号码!", ShadowToast.getTextOfLatestToast());
		assertFalse(portal.log().substring(logStart).contains("sendVerificationCode"));
	}

	@Test
	public void aShortOrEmptyNumberIsRefusedBeforeAnyRequest() throws Exception {
		open(new Intent().putExtra("name", "demo"));
		// Ten digits, one short, is refused on the client side.
		type("1391234567", "");
		getCode.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// The button stays enabled because no countdown starts.
		assertTrue(getCode.isEnabled());
		type("", "123456");
		submit();
		assertEquals("手机号码和验证码都不能为空", ShadowToast.getTextOfLatestToast());
		type("1391234567", "123456");
		submit();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// None of the three attempts reached the user API.
		assertFalse(portal.log().substring(logStart).contains("userApi"));
	}

	@Test
	public void aWrongCodeShowsThePortalsMessage() throws Exception {
		open(new Intent().putExtra("name", "demo"));
		type("13712345678", "");
		getCode.performClick();
		assertTrue(idleUntil(() -> smsCode("13712345678") != null));
		// Picks a code that surely differs from the real one: 000000, or 111111 if the real code
		// happens to be 000000.
		type("13712345678", smsCode("13712345678").equals("000000") ? "111111" : "000000");
		submit();
		assertTrue(idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A wrong code leaves the screen open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theSessionCookieIsSentBackWhereverItsHeaderComes() throws Exception {
		List<String> cookies = new CopyOnWriteArrayList<>();
		// a server that sends its Date header first, as most do
		OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
			// String.valueOf records a request that has no cookie as the text null.
			cookies.add(String.valueOf(chain.request().header("Cookie")));
			Response r = chain.proceed(chain.request());
			// Rebuilds the headers with Date first and all the real headers after it, so the
			// session cookie header is no longer the first one.
			return r.newBuilder().headers(new Headers.Builder().add("Date", "Mon, 02 Jul 2018 08:00:00 GMT").addAll(r.headers()).build()).build();
		}).build());
		open(new Intent().putExtra("name", "demo"));
		type("13612345678", "");
		getCode.performClick();
		// One tap sends two requests, and the second one must carry a JSESSIONID cookie.
		assertTrue(idleUntil(() -> cookies.size() == 2));
		assertTrue(cookies.toString(), cookies.get(1).startsWith("JSESSIONID="));
	}
}
