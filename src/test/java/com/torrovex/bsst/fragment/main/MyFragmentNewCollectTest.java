/*
 * Logs in, opens the Me tab and presses the favourites and footprints entries one after the other.
 * Each press must show no toast at once and the busy notice only after waiting.
 */
package com.torrovex.bsst.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Favourites and footprints of the Me tab, logged in, answer with the busy notice after a short delay. */
public class MyFragmentNewCollectTest extends PortalTest {
	private static final String BUSY = "新版上线,人数过多,请稍候再试!";

	@Test
	public void favouritesAndFootprintsShowTheBusyNotice() throws Exception {
		logIn();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) activity.findViewById(R.id.ll_main_tabs)).getChildAt(5).performClick();
		// Waits until the Me page's layout, which holds both entries, is in the activity.
		idleUntil(() -> activity.findViewById(R.id.activity_fm_my_part_ll_collect) != null);
		for (int id : new int[]{R.id.activity_fm_my_part_ll_collect, R.id.activity_fm_my_part_ll_track}) {
			// Reset so the toast from the first entry cannot satisfy the checks for the second.
			ShadowToast.reset();
			activity.findViewById(id).performClick();
			// No toast directly after the click shows that the notice is delayed.
			assertNull(ShadowToast.getTextOfLatestToast());
			assertTrue(idleUntil(() -> BUSY.equals(ShadowToast.getTextOfLatestToast())));
		}
	}
}
