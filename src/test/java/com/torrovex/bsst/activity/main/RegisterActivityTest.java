/*
 * Drives the registration screen end to end against the portal. A random phone number gets an SMS
 * code, smsCode reads that code out of the portal's log, and the filled form is submitted until
 * the activity finishes. The static helpers newPhone, text, smsCode and register are reused by
 * UpdateActivityTest, which needs a freshly registered user with a known phone. The tests reach
 * the screen from the login activity's ck_remenber view. They check that a new name can log in,
 * and that a taken name, mismatched passwords and a wrong code each stop at their own toast.
 */
package com.torrovex.bsst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.temp.Temp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Register (RegisterActivity, the 注册 text of the login screen) with an SMS code from the portal. */
public class RegisterActivityTest extends PortalTest {
	private static final Random RANDOM = new Random();

	static String newPhone() {
		// Each phone is 139 followed by a number from 10000000 to 99999999, so numbers have 11
		// digits and rarely repeat between runs against the same portal. For example, nextInt 0
		// gives 13910000000.
		return "139" + (10000000 + RANDOM.nextInt(90000000));
	}

	static void text(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Asks for a code with the given button and returns the code the portal logged for the phone. */
	static String smsCode(Activity a, int button, String phone) throws InterruptedException {
		// The phone is all digits, so putting it into the pattern unquoted is harmless; the group
		// captures the code word that follows it.
		Pattern sent = Pattern.compile("SMS code for " + phone + ": (\\w+)");
		a.findViewById(button).performClick();
		// idleUntil's result must be true only once both the log line and the toast have appeared;
		// the toast shows the activity itself handled the reply, not merely that the portal sent a
		// code.
		assertTrue(idleUntil(() -> sent.matcher(portal.log()).find() && "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		Matcher m = sent.matcher(portal.log());
		String code = null;
		// Loops to the last match, so if the same phone asked for a code earlier in the log, the
		// newest code is returned.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	static RegisterActivity fill(String name, String password, String config, String phone) {
		// setup takes the activity through create, start and resume, so its views exist before the
		// fields are typed.
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		text(r, R.id.et_register_name, name);
		text(r, R.id.et_register_password, password);
		text(r, R.id.et_register_config, config);
		text(r, R.id.et_register_phone, phone);
		return r;
	}

	/** Registers a new user through the screen; returns the phone. */
	static String register(String name, String password) throws InterruptedException {
		String phone = newPhone();
		// The same password goes into both password fields, so the mismatch check passes.
		RegisterActivity r = fill(name, password, password, phone);
		text(r, R.id.et_register_code, smsCode(r, R.id.bt_register_code, phone));
		r.findViewById(R.id.bt_register_submit).performClick();
		// Finishing is the screen's sign of a successful registration; callers rely on the user
		// existing once this returns.
		assertTrue(idleUntil(r::isFinishing));
		return phone;
	}

	@Test
	public void aNewUserRegistersAndLogsIn() throws Exception {
		UserLoginActivity login = UserLoginActivityTest.open();
		// On the login screen it is the ck_remenber view that starts registration, as the next
		// assertion checks.
		login.findViewById(R.id.ck_remenber).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
		String name = "reg" + RANDOM.nextInt(1000000), phone = newPhone();
		// Built from the started intent, so the screen runs as the login screen launched it.
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
		text(r, R.id.et_register_name, name);
		text(r, R.id.et_register_password, "secret1");
		text(r, R.id.et_register_config, "secret1");
		text(r, R.id.et_register_phone, phone);
		text(r, R.id.et_register_code, smsCode(r, R.id.bt_register_code, phone));
		r.findViewById(R.id.bt_register_submit).performClick();
		assertTrue(idleUntil(r::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Logs in with the new name and password on the original login screen; the shared
		// Temp.userLoginInfo must then hold that name.
		UserLoginActivityTest.type(login, name, "secret1");
		assertTrue(idleUntil(login::isFinishing));
		assertEquals(name, Temp.userLoginInfo.getName());
	}

	@Test
	public void takenNameMismatchAndWrongCodeAreRefused() throws Exception {
		// demo is a name the portal already knows. A code is typed without one ever being
		// requested, and the taken-name toast is still the one expected.
		RegisterActivity r = fill("demo", "secret1", "secret1", newPhone());
		text(r, R.id.et_register_code, "000000");
		r.findViewById(R.id.bt_register_submit).performClick();
		assertTrue(idleUntil(() -> "该用户名已存在".equals(ShadowToast.getTextOfLatestToast())));

		String phone = newPhone();
		r = fill("reg" + RANDOM.nextInt(1000000), "secret1", "secret2", phone);
		String code = smsCode(r, R.id.bt_register_code, phone);
		text(r, R.id.et_register_code, code);
		r.findViewById(R.id.bt_register_submit).performClick();
		// Checked right after the click without idleUntil, so the password comparison happens on
		// the screen before any request goes out.
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());

		text(r, R.id.et_register_config, "secret1");
		// Picks a code guaranteed to differ from the real one: 111111 if the portal happened to
		// send 000000, else 000000.
		text(r, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
		r.findViewById(R.id.bt_register_submit).performClick();
		assertTrue(idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A wrong code must leave the screen open so the user can retry.
		assertFalse(r.isFinishing());
	}
}
