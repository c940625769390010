package com.torrovex.bsst.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.MainActivity;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.component.main.DoubleBtnDialog;
import com.torrovex.bsst.component.main.DownLoadDialog;
import com.torrovex.bsst.entity.main.DownLoadInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipFile;

import portal.PortalServer;

/** The update check that each tab and the login screen run at start. */
public class AppUpdaterTest extends PortalTest {
	public static PortalServer own;

	/**
	 * Starts a portal of its own on a copy of the portal's data whose Android version record is 1.1.0 with the given
	 * minVersion and isUpdate, and sends the app's requests to it.
	 */
	public static void portalWithVersion(String minVersion, String isUpdate) throws Exception {
		File dir = Files.createTempDirectory("portal").toFile();
		for (File f : new File("stubs/portal/data").listFiles()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		File app = new File(dir, "app.json");
		JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(app.toPath()), StandardCharsets.UTF_8), JsonObject.class);
		JsonObject v = data.getAsJsonArray("versions").get(0).getAsJsonObject();
		v.addProperty("version", "1.1.0");
		v.addProperty("minVersion", minVersion);
		v.addProperty("isUpdate", isUpdate);
		Files.write(app.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		ownPortal(dir);
		// FileProvider keeps the roots it found (in an earlier test's data dir) in a static map: let it look again
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@After
	public void after() {
		sharedPortal();
	}

	/** Starts a portal of its own on the data in dir and sends the app's requests to it, till sharedPortal(). */
	public static void ownPortal(File dir) {
		System.setProperty("portal.data", dir.getPath());
		own = PortalServer.start(0);
		System.clearProperty("portal.data");
		System.setProperty("http.proxyPort", String.valueOf(own.getPort()));
		System.setProperty("https.proxyPort", String.valueOf(own.getPort()));
	}

	/** Stops the own portal and sends the app's requests to the shared one again. */
	public static void sharedPortal() {
		if (own != null) own.stop();
		own = null;
		System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
		System.setProperty("https.proxyPort", String.valueOf(portal.getPort()));
	}

	/** Runs the looper until the version answer has been handled. */
	public static void versionChecked() throws InterruptedException {
		idleUntil(() -> own.log().contains("getCurrentVersion"));
		Thread.sleep(300);
		idleUntil(() -> true);
	}

	public static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The install request the app made: the version inside the APK its FileProvider URI ("cache" = the cache dir) names. */
	public static String installedVersion(Activity a) throws Exception {
		assertTrue(idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.torrovex.bsst.fileprovider", install.getData().getAuthority());
		assertEquals("cache", install.getData().getPathSegments().get(0));
		File apk = new File(a.getCacheDir(), install.getData().getPath().substring("/cache/".length()));
		try (ZipFile zip = new ZipFile(apk)) {
			return new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), StandardCharsets.UTF_8).split("\n")[0];
		}
	}

	@Test
	public void forcedUpdateFromTheHomeTabDownloadsAndInstalls() throws Exception {
		portalWithVersion("1.1.0", "0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DoubleBtnDialog));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("立即更新", text(d, R.id.btn_left));
		assertEquals("退出软件", text(d, R.id.btn_right));
		d.findViewById(R.id.btn_left).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DownLoadDialog);
		assertEquals("1.1.0", installedVersion(main));
		assertTrue(own.log().contains("GET https://update-server.example:8082/SDBST/a/sys/uploadFile/kpiForAndroid -> 200"));
	}

	/** A download moved into the save folder of its DownLoadInfo is installed from where it now is. */
	@Test
	public void aDownloadMovedToItsSavePathIsInstalledFromThere() throws Exception {
		portalWithVersion("1.0.0", "0"); // only for its fresh FileProvider roots
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File got = new File(a.getCacheDir(), "download.tmp"), dir = new File(a.getCacheDir(), "apk");
		Files.write(got.toPath(), new byte[]{1});
		dir.mkdirs();
		DownLoadManager m = new DownLoadManager(false, "1.1.0", new DownLoadCallBack(), a);
		DownLoadInfo info = new DownLoadInfo("http://update-server.example:8082/SDBST/a/sys/uploadFile/kpiForAndroid");
		info.setSavePath(dir.getPath());
		m.setDownInfo(info);
		m.successed(got);
		assertEquals("/cache/apk/kpiForAndroid", shadowOf(a).getNextStartedActivity().getData().getPath());
	}

	/** The middle button opens the download in any browser when the stock one is missing; labels set early show. */
	@Test
	public void updateDialogsOpenTheDownloadWithoutTheStockBrowserAndKeepEarlyLabels() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String apk = "https://app.example:8082/APP/static/last-android.apk";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "some.browser";
		browser.activityInfo.name = "some.browser.Main";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)), browser);
		shadowOf(a.getApplication()).checkActivities(true);
		DoubleBtnDialog d = new DoubleBtnDialog(a, "1.0.0", "1.1.0");
		d.setFlag(true);
		d.findViewById(R.id.btn_moddle).performClick();
		assertEquals(apk, shadowOf(a).getNextStartedActivity().getDataString());
		DownLoadDialog dl = new DownLoadDialog(a, "1.1.0");
		dl.setBtnLeftStr("隐藏");
		dl.show();
		assertEquals("隐藏", text(dl, R.id.btn_left));
	}

	@Test
	public void quitSoftwareFinishesEveryActivity() throws Exception {
		portalWithVersion("1.0.0.1", "0"); // higher by a fourth segment
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DoubleBtnDialog));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void aHigherVersionNotForcedOnlyTellsOfIt() throws Exception {
		portalWithVersion("1.1.0", "1");
		Robolectric.buildActivity(UserLoginActivity.class).setup();
		assertTrue(idleUntil(() -> "发现新版本啦!".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void anEqualOrLowerVersionShowsNothing() throws Exception {
		for (String min : new String[]{"1.0.0", "1.0", "0.10.0"}) { // equal string, equal by segments, lower
			portalWithVersion(min, "0");
			Robolectric.buildActivity(UserLoginActivity.class).setup();
			versionChecked();
			assertNull(min, ShadowDialog.getLatestDialog());
			assertNull(min, ShadowToast.getTextOfLatestToast());
			sharedPortal();
		}
	}

	@Test
	public void aFailedCheckSaysSo() throws Exception {
		portalWithVersion("1.1.0", "0");
		own.stop();
		Robolectric.buildActivity(UserLoginActivity.class).setup();
		assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("版本管理请求失败!")));
		assertFalse(ShadowDialog.getLatestDialog() instanceof DoubleBtnDialog);
	}
}
