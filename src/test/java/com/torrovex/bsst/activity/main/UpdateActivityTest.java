/*
 * Walks the forgot-password path. A user registered through RegisterActivityTest asks for an SMS
 * code on ModifypwdActivity, moves on to UpdateActivity and enters a new password twice.
 * resetScreen reaches the reset screen with either the right code or a wrong one, and twice
 * submits the two password fields. One test shows that only the new password logs in afterwards
 * and that it is not stored in userDate. The other shows that mismatched passwords send no request
 * and that a wrong code leaves the old password working.
 */
package com.torrovex.bsst.activity.main;

import static com.torrovex.bsst.activity.main.RegisterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: ModifypwdActivity (phone, SMS code) → UpdateActivity (new password twice). */
public class UpdateActivityTest extends PortalTest {

	/** From the login screen's 忘记密码 to the reset screen, for the given user and phone. */
	private static UpdateActivity resetScreen(UserLoginActivity login, String name, String phone, boolean rightCode)
			throws InterruptedException {
		// On the login screen the ck_autologin view starts the forgot-password screen, as the next
		// assertion checks.
		login.findViewById(R.id.ck_autologin).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(ModifypwdActivity.class.getName(), started.getComponent().getClassName());
		ModifypwdActivity m = Robolectric.buildActivity(ModifypwdActivity.class, started).setup().get();
		text(m, R.id.et_modifypwd_name, name);
		text(m, R.id.et_modifypwd_phone, phone);
		String code = RegisterActivityTest.smsCode(m, R.id.bt_modifypwd_code, phone);
		// A wrong code is chosen to differ from the real one: 111111 if the portal sent 000000,
		// else 000000.
		text(m, R.id.et_modifypwd_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
		m.findViewById(R.id.bt_modifypwd_next).performClick();
		// The next button finishes this screen even with a wrong code, because the code is only
		// judged when UpdateActivity commits.
		assertTrue(m.isFinishing());
		return Robolectric.buildActivity(UpdateActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
	}

	private static void twice(UpdateActivity u, String password, String config) {
		text(u, R.id.et_new_password, password);
		text(u, R.id.et_config, config);
		u.findViewById(R.id.btn_commit_sure).performClick();
	}

	@Test
	public void onlyTheNewPasswordLogsIn() throws Exception {
		// nanoTime modulo 1000000 gives up to six digits, so each run very likely gets a name the
		// portal has not seen.
		String name = "fp" + System.nanoTime() % 1000000;
		String phone = RegisterActivityTest.register(name, "oldpass1");
		UserLoginActivity login = UserLoginActivityTest.open();
		UpdateActivity u = resetScreen(login, name, phone, true);
		twice(u, "newpass1", "newpass1");
		assertTrue(idleUntil(u::isFinishing));
		assertEquals("密码修改成功，已自动登录", ShadowToast.getTextOfLatestToast());
		assertTrue(portal.log().contains("POST https://portal.example:8082/portal/f/sys/userApi/changePassword"));
		// The new password must not be saved as a plain value in the userDate preferences.
		assertFalse(UserLoginActivityTest.userDate().getAll().containsValue("newpass1"));
		// The same login screen is reused: the old password must now be refused before the new one
		// is accepted.
		UserLoginActivityTest.type(login, name, "oldpass1");
		assertTrue(idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		UserLoginActivityTest.type(login, name, "newpass1");
		assertTrue(idleUntil(login::isFinishing));
	}

	@Test
	public void differentPasswordsAndAWrongCodeChangeNothing() throws Exception {
		String name = "fp" + System.nanoTime() % 1000000;
		String phone = RegisterActivityTest.register(name, "oldpass1");
		UpdateActivity u = resetScreen(UserLoginActivityTest.open(), name, phone, false);
		// Records the log length before the submit, so only entries written afterwards are
		// searched.
		int from = portal.log().length();
		twice(u, "newpass1", "newpass2");
		// The mismatch toast is checked without waiting, and no changePassword request may have
		// been sent.
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		assertFalse(portal.log().substring(from).contains("changePassword"));
		twice(u, "newpass1", "newpass1");
		// With matching passwords the request goes out, but the wrong code from resetScreen makes
		// it fail and the screen stays open.
		assertTrue(idleUntil(() -> "密码修改失败。".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(u.isFinishing());
		// A fresh login screen proves the old password still works.
		UserLoginActivity login = UserLoginActivityTest.type(UserLoginActivityTest.open(), name, "oldpass1");
		assertTrue(idleUntil(login::isFinishing));
	}
}
