/*
 * Starts LocationService with the intent bmcxActivity itself sends, feeds it GPS fixes through the
 * shadow LocationManager, and reads the portal log for track posts. A post is expected for each
 * fix while a user is logged in and the service is alive. After destroy, or without a login, the
 * log must stay free of them.
 */
package com.torrovex.bsst.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.activity.main.bmcxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** While the location service runs, each fix is posted to the portal's track call for the logged-in user. */
public class LocationServiceTest extends PortalTest {

	/** Starts the service with the intent a screen started it with. */
	private static ServiceController<LocationService> startedByAScreen() {
		Intent started = shadowOf(Robolectric.buildActivity(bmcxActivity.class).setup().get()).getNextStartedService();
		// Confirms the screen really asks for this service before the intent is reused.
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) delivers the captured intent with no flags and start id 1, as the
		// first start would.
		return Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
	}

	private static void fix(double lng, double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lng);
		l.setLatitude(lat);
		// Current wall-clock and elapsed times make the fix look fresh to a listener that checks
		// its age.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
	}

	@Test
	public void eachFixIsPostedForTheLoggedInUserUntilStopped() throws Exception {
		logIn();
		ServiceController<LocationService> service = startedByAScreen();
		fix(117.12, 36.65);
		assertTrue(idleUntil(() -> portal.log().contains("track point of demo: 117.12,36.65")));
		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // past the service's minimum interval
		fix(117.5, 36.5);
		// Expected to time out; the wait only gives the destroyed service a chance to post before
		// the absence is asserted.
		idleUntil(() -> portal.log().contains("track point of demo: 117.5,36.5"));
		assertFalse(portal.log().contains("track point of demo: 117.5,36.5"));
	}

	@Test
	public void nothingIsPostedWithoutALogin() throws Exception {
		startedByAScreen();
		// Only log text written after this point is searched, so earlier entries cannot match.
		int before = portal.log().length();
		fix(117.3, 36.3);
		// assertFalse means the wait ended without a track save request ever appearing.
		assertFalse(idleUntil(() -> portal.log().substring(before).contains("/a/track/save")));
	}
}
