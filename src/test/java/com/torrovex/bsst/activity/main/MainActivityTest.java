/*
 * Checks MainActivity's bottom tabs. Each of the seven children of ll_main_tabs is clicked in
 * turn. After each click the fragment manager must hold one more BaseFragment, and only the
 * fragment of the clicked tab may be visible. Going back to the first tab must reuse HomeFragment
 * rather than add another.
 */
package com.torrovex.bsst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseFragment;
import com.torrovex.bsst.fragment.main.BSFragment;
import com.torrovex.bsst.fragment.main.HomeFragment;
import com.torrovex.bsst.fragment.main.MyFragment;
import com.torrovex.bsst.fragment.main.MyFragmentNew;
import com.torrovex.bsst.fragment.main.UserCenterFragment;
import com.torrovex.bsst.fragment.main.XzspGridViewFragment;
import com.torrovex.bsst.fragment.main.ZhengwuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends PortalTest {

	@Test
	public void eachTabShowsItsFragmentAndHomeComesFirst() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] expected = {HomeFragment.class, BSFragment.class, ZhengwuFragment.class, XzspGridViewFragment.class,
				UserCenterFragment.class, MyFragmentNew.class, MyFragment.class};
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.ll_main_tabs);
		assertEquals(expected.length, tabs.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			tabs.getChildAt(i).performClick();
			// The condition never holds, so this runs the main looper for the full 1.5 seconds and
			// lets the fragment transaction finish.
			idleUntil(() -> false, 1500);
			List<Fragment> tabFragments = tabFragments(activity);
			// Tab fragments are created on their first visit and kept, so after the click at index
			// i there are i + 1 of them.
			assertEquals(i + 1, tabFragments.size());
			for (Fragment fragment : tabFragments) {
				assertEquals(fragment.getClass() == expected[i], fragment.isVisible());
			}
		}
		tabs.getChildAt(0).performClick();
		idleUntil(() -> false, 1500);
		// This relies on the manager listing fragments in the order they were added, with home
		// first.
		assertTrue(tabFragments(activity).get(0) instanceof HomeFragment);
		assertTrue(tabFragments(activity).get(0).isVisible());
		assertEquals(expected.length, tabFragments(activity).size());
	}

	private static List<Fragment> tabFragments(MainActivity activity) {
		List<Fragment> tabFragments = new ArrayList<>();
		// Fragments that are not a BaseFragment are left out of the count.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BaseFragment) {
				tabFragments.add(fragment);
			}
		}
		return tabFragments;
	}
}
