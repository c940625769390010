/*
 * Checks that the login screen's test button opens FourSliderDetailsActivity on an authorize URL
 * whose redirect_uri is built from the typed host.
 */
package com.torrovex.bsst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The test link of the login screen opens the authorize page built with the typed host. */
public class UserLoginTestLinkTest extends PortalTest {

	@Test
	public void testLinkOpensTheAuthorizePageWithTheTypedHost() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_activity_user_login_test)).setText(" 192.168.1.20 ");
		login.findViewById(R.id.bt_activity_user_login_test).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(FourSliderDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The host gets port 8080 and a fixed path, and the whole redirect_uri is percent-encoded,
		// so colons become %3A and slashes %2F.
		assertEquals("http://auth.example/am/oauth2/authorize?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET"
				+ "&service=initService&response_type=code&scope=all"
				+ "&redirect_uri=http%3A%2F%2F192.168.1.20%3A8080%2Fshundemap%2Fshengting%2Fgetstuserinfo",
				intent.getStringExtra("url"));
		// No name extra is passed, and modelId is 1234.
		assertNull(intent.getStringExtra("name"));
		assertEquals("1234", intent.getStringExtra("modelId"));
	}
}
