package com.torrovex.bsst.activity.main;

import static org.junit.Assert.assertTrue;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.fragment.main.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends PortalTest {

	@Test
	public void launcherShowsTheHomeTab() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> false);
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
	}
}
