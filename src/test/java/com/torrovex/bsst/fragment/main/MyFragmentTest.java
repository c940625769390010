/*
 * Checks the older MyFragment page on tab 6: which activities its rows start, the survey intent's
 * extras, and what a logout does to the page and to Temp.userLoginInfo. It borrows openTab, tap
 * and confirm from MyFragmentNewTest. It resets the static exit flag after each test.
 */
package com.torrovex.bsst.fragment.main;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.MainActivity;
import com.torrovex.bsst.activity.main.PersonalCustomizationActivity;
import com.torrovex.bsst.activity.main.SystemSettingActivity;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.temp.Temp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The older Me page, the launcher's last tab. */
public class MyFragmentTest extends PortalTest {

	@After
	public void resetExitFlag() {
		Temp.ACTION_IS_EXIT = false;
	}

	private static String started(MainActivity main, int id) {
		// Gives the class name of the activity the view's click started; throws a
		// NullPointerException if the click started none.
		return MyFragmentNewTest.tap(main, main.findViewById(id)).getComponent().getClassName();
	}

	@Test
	public void loggedInShowsTheNameAndLogsOut() throws Exception {
		logIn();
		MainActivity main = MyFragmentNewTest.openTab(6);
		TextView name = (TextView) main.findViewById(R.id.tv_name);
		assertEquals("demo", name.getText().toString());
		assertEquals(PersonalCustomizationActivity.class.getName(), started(main, R.id.grdz));
		assertEquals(SystemSettingActivity.class.getName(), started(main, R.id.rv_setting));
		Intent survey = MyFragmentNewTest.tap(main, main.findViewById(R.id.rv_Satisfied));
		// Unlike the newer page, this survey link points at the service host under /APP.
		assertEquals("http://service.example:8082/APP/person/satisfaction", survey.getStringExtra("url"));
		assertEquals("满意度调查", survey.getStringExtra("name"));

		main.findViewById(R.id.rv_logout).performClick();
		MyFragmentNewTest.confirm();
		assertEquals("已退出当前登录账号！", ShadowToast.getTextOfLatestToast());
		// The TextView found before the logout now shows the logged-out text, so the page updates
		// its views in place.
		assertEquals("立即登录", name.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.rv_logout).getVisibility());
		// The logout also clears the shared login state, not just the page.
		assertFalse(Temp.userLoginInfo.isLogin());
	}

	@Test
	public void loggedOutAsksToLogIn() throws Exception {
		MainActivity main = MyFragmentNewTest.openTab(6);
		assertEquals("立即登录", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.rv_logout).getVisibility());
		// While logged out, the name and grdz both open the login screen.
		assertEquals(UserLoginActivity.class.getName(), started(main, R.id.tv_name));
		assertEquals(UserLoginActivity.class.getName(), started(main, R.id.grdz));
	}
}
