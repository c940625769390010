/*
 * Checks the settings screen's update check, cache clearing and about page. checkForUpdate sets up
 * a portal with a given minimum version and isUpdate flag through portalWithVersion, clicks the
 * update row and expects the up-to-date toast at once. Each test then checks whether a
 * DoubleBtnDialog offer appears. An offer is expected when the minimum is above the installed
 * 1.0.0, whatever isUpdate says, and not when it is equal or lower. Accepting downloads and
 * installs the new version; declining closes the offer without a download.
 */
package com.torrovex.bsst.activity.main;

import static com.torrovex.bsst.common.AppUpdaterTest.installedVersion;
import static com.torrovex.bsst.common.AppUpdaterTest.portalWithVersion;
import static com.torrovex.bsst.common.AppUpdaterTest.sharedPortal;
import static com.torrovex.bsst.common.AppUpdaterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.common.AppUpdaterTest;
import com.torrovex.bsst.component.main.DoubleBtnDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The settings screen that the 设置 tab's 系统设置 row opens. */
public class SystemSettingActivityTest extends PortalTest {

	@After
	public void after() {
		// sharedPortal runs after every test, failing ones included, so each test sets up its
		// update check through portalWithVersion rather than inheriting a previous test's setting.
		sharedPortal();
	}

	private static SystemSettingActivity checkForUpdate(String minVersion, String isUpdate) throws Exception {
		portalWithVersion(minVersion, isUpdate);
		SystemSettingActivity a = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		a.findViewById(R.id.rv_autoUpdate).performClick();
		// The up-to-date toast is asserted right after the click and before any idleUntil, even in
		// tests where an offer follows, so it appears before the check's answer arrives.
		assertEquals("当前版本已经是最新版本", ShadowToast.getTextOfLatestToast());
		return a;
	}

	@Test
	public void checkForUpdateOffersTheNewVersionAndInstallsIt() throws Exception {
		SystemSettingActivity a = checkForUpdate("1.1.0", "1");
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DoubleBtnDialog));
		Dialog d = ShadowDialog.getLatestDialog();
		// btn_left is the accept button and btn_right the decline button, as their labels show.
		assertEquals("立即更新", text(d, R.id.btn_left));
		assertEquals("以后再说", text(d, R.id.btn_right));
		d.findViewById(R.id.btn_left).performClick();
		// installedVersion must read back 1.1.0, the offered minimum, once the accept click has
		// run.
		assertEquals("1.1.0", installedVersion(a));
		// The download is a GET on the uploadFile path, looked for in the log of
		// AppUpdaterTest.own rather than in the shared portal's log.
		assertTrue(AppUpdaterTest.own.log().contains("GET https://portal.example:8082/portal/a/sys/uploadFile/kpiForAndroid -> 200"));
	}

	@Test
	public void laterClosesTheOfferWithoutDownloading() throws Exception {
		SystemSettingActivity a = checkForUpdate("1.1.0", "1");
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DoubleBtnDialog));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		// Declining must dismiss the offer, start no activity and leave uploadFile out of the log.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(AppUpdaterTest.own.log().contains("uploadFile"));
	}

	@Test
	public void anOlderAppIsOfferedTheUpdateWhateverIsUpdateSays() throws Exception {
		// isUpdate 0 still gets the offer, because 1.1 is above the installed 1.0.0.
		checkForUpdate("1.1", "0");
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DoubleBtnDialog));
	}

	@Test
	public void noOfferUnlessMinVersionIsHigherPartByPart() throws Exception {
		// 1.0.0 equals the installed version, and 0.9.10 has a larger last part but a lower first
		// part. Comparing part by part from the left must therefore refuse both.
		for (String min : new String[]{"1.0.0", "0.9.10"}) {
			checkForUpdate(min, "1");
			// versionChecked runs before the dialog assertion; the version string is the assertion
			// message, so a failure names the version that caused it.
			AppUpdaterTest.versionChecked();
			assertNull(min, ShadowDialog.getLatestDialog());
			sharedPortal();
		}
	}

	@Test
	public void clearCacheEmptiesTheCache() throws Exception {
		SystemSettingActivity a = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		File cached = new File(a.getCacheDir(), "img/x.png");
		// The file sits in a subdirectory, so clearing the cache must also remove nested entries.
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[100]);
		a.findViewById(R.id.rv_clean).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Nothing is cleared until the confirm dialog's positive button is clicked.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> !cached.exists()));
		// The img directory must be gone as well as the file, leaving the cache dir with no
		// entries at all.
		assertEquals(0, a.getCacheDir().list().length);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheAppsNameAndVersion() throws Exception {
		SystemSettingActivity a = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		a.findViewById(R.id.rv_about_app).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		assertEquals(a.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_about_name)).getText().toString());
		// The about page shows version 1.0.0, the same version the update tests compare against.
		assertEquals("版本号：V 1.0.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
	}
}
