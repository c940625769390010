/*
 * Toggles the shadow ConnectivityManager between a connected Wi-Fi network and none, and
 * broadcasts the connectivity change. It then checks the no-network panel of every launcher tab
 * and of the login screen. network must be called after the screens exist, since the panels react
 * to the broadcast. Each panel's button is pressed once and must start the wireless settings
 * screen.
 */
package com.torrovex.bsst.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.MainActivity;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.base.common.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The offline banner of the tabs and of the login screen, driven by NetReceiver's NetEvent. */
public class NetReceiverTest extends PortalTest {

	private static void network(boolean up) throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network stands for being offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(up
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the broadcast and the event it leads to reach the screens before visibility is
		// read.
		idleUntil(() -> true);
	}

	private static void assertPanels(List<View> panels, int visibility) {
		for (View panel : panels) {
			assertEquals(visibility, panel.getVisibility());
		}
	}

	private static void assertButtonOpensSettings(Activity activity, View panel) {
		panel.findViewById(R.id.btnstart).performClick();
		// Reads and consumes one started intent, so each panel's button is checked on its own.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void tabsShowTheirPanelWhileOfflineAndItsButtonOpensNetworkSettings() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabBar = (ViewGroup) activity.findViewById(R.id.ll_main_tabs);
		// Clicking tabs 1 to 6 adds their pages, so a fragment exists for every tab besides the
		// one shown by setup.
		for (int i = 1; i <= 6; i++) { // 办事 政务 交通 生活 我的 设置
			tabBar.getChildAt(i).performClick();
			idleUntil(() -> true);
		}
		List<View> panels = new ArrayList<>();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof BaseFragment) {
				panels.add(f.getView().findViewById(R.id.no_net));
			}
		}
		// Seven BaseFragment pages, one for each tab 0 to 6; a missing page would leave its panel
		// unchecked.
		assertEquals(7, panels.size());
		network(false);
		assertPanels(panels, View.VISIBLE);
		// Every panel's button is tried while offline, when the panels are visible.
		for (View panel : panels) {
			assertButtonOpensSettings(activity, panel);
		}
		network(true);
		assertPanels(panels, View.GONE);
	}

	@Test
	public void loginScreenShowsItsPanelWhileOffline() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		View panel = login.findViewById(R.id.no_net);
		network(false);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertButtonOpensSettings(login, panel);
		network(true);
		assertEquals(View.GONE, panel.getVisibility());
	}
}
