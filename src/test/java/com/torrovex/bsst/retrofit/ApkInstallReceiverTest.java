/*
 * Simulates the system's download-complete broadcast for a download whose id the test stored in
 * the default shared preferences. It then checks whether the app starts the package installer or
 * shows a failure toast. enqueue runs before each test and sets up both the download entry and the
 * stored id. complete marks that entry's status and delivers the broadcast for a chosen id.
 */
package com.torrovex.bsst.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The installer starts when the system reports the download whose id the app stored. */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallReceiverTest {
	private Application app;
	private long id;

	@Before
	public void enqueue() {
		app = RuntimeEnvironment.getApplication();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://app.example:8082/APP/static/last-android.apk")));
		// The stored id is kept under the key named DownloadManager.EXTRA_DOWNLOAD_ID. commit
		// writes it synchronously, so it is in place before any broadcast.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong(DownloadManager.EXTRA_DOWNLOAD_ID, id).commit();
	}

	private void complete(long downloadId, int status) {
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The status is always set on the stored download, whatever downloadId is. So the
		// ignored-download test differs from the installed one only in the broadcast's id.
		shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
		// sendBroadcast only queues the delivery; idling the main looper runs the receiver before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theStoredDownloadIsInstalled() {
		complete(id, DownloadManager.STATUS_SUCCESSFUL);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install URI ends with the download id, e.g. ".../7" for id 7.
		assertTrue(install.getData().toString().endsWith("/" + id));
	}

	@Test
	public void anotherDownloadIsIgnored() {
		complete(id + 1, DownloadManager.STATUS_SUCCESSFUL);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Neither an install nor a toast: an unrelated id is dropped quietly.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedDownloadSaysSo() {
		complete(id, DownloadManager.STATUS_FAILED);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}
}
