/*
 * Drives the launcher through a login and then through each of two logout paths, checking the Me
 * page name, the home grid and the portal log afterwards. The static helpers tab, page, meName and
 * grid are shared with other tests. tab must come before page or meName, since a fragment's view
 * exists only once its tab has been selected. loggedInLauncher keeps the launcher stopped during
 * logIn and brings it back, so the screens see the login as they would on a return from the login
 * screen. The static exit flag that logout sets is reset after each test.
 */
package com.torrovex.bsst.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.MainActivity;
import com.torrovex.bsst.temp.Temp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Log out from the Me page (MyFragmentNew) and from the older MyFragment row (local only). */
public class LogoutTest extends PortalTest {

	@After
	public void resetExit() {
		// Temp.ACTION_IS_EXIT is static, so without this reset a value left by one test's logout
		// would carry into the next test in the same JVM.
		Temp.ACTION_IS_EXIT = false;
	}

	/** Opens tab i of the launcher (0 首页 … 5 我的, 6 设置). */
	public static void tab(MainActivity a, int i) {
		((ViewGroup) a.findViewById(R.id.ll_main_tabs)).getChildAt(i).performClick();
		// Runs the fragment transaction the click queued, so the selected page's view can be
		// looked up right after this returns.
		a.getSupportFragmentManager().executePendingTransactions();
	}

	public static View page(MainActivity a, Class<? extends Fragment> type) {
		// Returns the view of the first added fragment of the type, or null when that tab has not
		// been opened yet.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	public static String meName(MainActivity a) {
		// Requires tab 5 to have been opened; otherwise page returns null here.
		return ((TextView) page(a, MyFragmentNew.class).findViewById(R.id.activity_fr_my_tv_name)).getText().toString();
	}

	/** The titles of the home module grid, all pages. */
	public static List<String> grid(MainActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		List<String> titles = new ArrayList<>();
		// Only the GridViews the pager currently holds as children are read.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView page = (GridView) pager.getChildAt(i);
			for (int j = 0; j < page.getAdapter().getCount(); j++) {
				titles.add((String) page.getAdapter().getItem(j));
			}
		}
		return titles;
	}

	/** The launcher with the demo user logged in through the login screen, as after returning from it. */
	static MainActivity loggedInLauncher() throws InterruptedException {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Pausing and stopping the launcher before logIn and restarting it afterwards mirrors
		// leaving for the login screen and coming back.
		main.pause().stop();
		logIn();
		main.restart().start().resume();
		MainActivity a = main.get();
		// "办事指南" is in the grid only while logged in, as the local-logout test shows by waiting
		// for it to disappear. Waiting here makes every caller start from a settled logged-in
		// grid.
		assertTrue(idleUntil(() -> grid(a).contains("办事指南")));
		return a;
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void meItemLogsOutOnThePortal() throws Exception {
		MainActivity a = loggedInLauncher();
		// The session id is read before logout so the portal log can be matched against it
		// afterwards.
		String sid = Temp.userLoginInfo.getSessionid();
		tab(a, 5);
		assertEquals("demo", meName(a));
		RecyclerView list = (RecyclerView) page(a, MyFragmentNew.class).findViewById(R.id.activity_fm_my_rv);
		// Row 6 may lie below the visible area; scrolling and waiting until its holder is bound
		// makes the click land on a laid-out row.
		list.scrollToPosition(6);
		idleUntil(() -> list.findViewHolderForAdapterPosition(6) != null);
		list.findViewHolderForAdapterPosition(6).itemView.performClick();
		confirm();
		assertTrue(idleUntil(() -> "立即登录".equals(meName(a))));
		// Both the portal's own record and the request URL, with the session id as a ;JSESSIONID
		// path parameter, must carry the captured id.
		assertTrue(portal.log().contains("logout session " + sid));
		assertTrue(portal.log().contains("POST https://portal.example:8082/SDBST/a/logout;JSESSIONID=" + sid));
		tab(a, 0);
		assertTrue(idleUntil(() -> grid(a).contains("公交查询")));
	}

	@Test
	public void olderRowLogsOutLocallyAndEveryPageFollows() throws Exception {
		MainActivity a = loggedInLauncher();
		tab(a, 5);
		assertEquals("demo", meName(a));
		// Tab 5 is opened first so MyFragmentNew exists with the logged-in name; after logging out
		// on tab 6 it must show the logged-out name too.
		tab(a, 6);
		View my = page(a, MyFragment.class);
		assertEquals(View.VISIBLE, my.findViewById(R.id.rv_logout).getVisibility());
		my.findViewById(R.id.rv_logout).performClick();
		confirm();
		idleUntil(() -> my.findViewById(R.id.rv_logout).getVisibility() == View.GONE);
		assertEquals("立即登录", ((TextView) my.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.GONE, my.findViewById(R.id.rv_logout).getVisibility());
		tab(a, 0);
		assertTrue(idleUntil(() -> grid(a).contains("公交查询") && !grid(a).contains("办事指南")));
		tab(a, 5);
		assertEquals("立即登录", meName(a));
	}

	@Test
	public void aNewLoginAfterALocalLogoutOutlivesTheNextLauncher() throws Exception {
		MainActivity a = loggedInLauncher();
		tab(a, 6);
		page(a, MyFragment.class).findViewById(R.id.rv_logout).performClick();
		confirm();
		// A second login after the local logout must still be seen by a launcher built from
		// scratch.
		logIn();
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(next, 5);
		assertEquals("demo", meName(next));
	}
}
