/*
 * Exercises MyFragmentNew inside a freshly built launcher, with and without a login: the header
 * name, the header entries, the list rows and the dialogs they open. The static helpers openTab,
 * row, tap and confirm are reused by other test classes, so their behaviour is shared. Rows are
 * found by title among the RecyclerView's laid-out children. That is why the class runs on a tall
 * screen, where every row is laid out at once. Started activities are read from the launcher's
 * shadow, one per tap.
 */
package com.torrovex.bsst.fragment.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.activity.main.MainActivity;
import com.torrovex.bsst.activity.main.PersonalCustomizationActivity;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.temp.activity.AccountBindingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The Me page (tab 我的): login state, its entries and its list. */
@Config(qualifiers = "w360dp-h1600dp")
public class MyFragmentNewTest extends PortalTest {

	/** Starts the launcher and selects one of its tabs. */
	public static MainActivity openTab(int tab) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(tab).performClick();
		// The condition is already true; the call is used here to let the tab switch's queued work
		// run before the caller looks at the page.
		idleUntil(() -> true);
		return main;
	}

	/** The row of the Me page's list whose title starts with the prefix, or null. */
	public static View row(MainActivity main, String prefix) {
		RecyclerView rv = (RecyclerView) main.findViewById(R.id.activity_fm_my_rv);
		for (int i = 0; i < rv.getChildCount(); i++) {
			// A prefix match lets callers find the cache row, whose title carries the size, e.g.
			// "清除缓存(0KB)", by "清除缓存" alone.
			if (title(rv.getChildAt(i)).startsWith(prefix)) {
				return rv.getChildAt(i);
			}
		}
		// Null when no laid-out row matches, for instance the logout row while logged out.
		return null;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.row_my_adapter_new_title)).getText().toString();
	}

	/** The titles of the list, each followed by a comma. */
	private static String titles(MainActivity main) {
		RecyclerView rv = (RecyclerView) main.findViewById(R.id.activity_fm_my_rv);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rv.getChildCount(); i++) {
			b.append(title(rv.getChildAt(i))).append(',');
		}
		return b.toString();
	}

	/** Presses the positive button of the latest dialog and lets its click run. */
	public static void confirm() throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> true);
	}

	/** Taps the view and gives the activity the tap started. */
	public static Intent tap(MainActivity main, View v) {
		v.performClick();
		// Gives the next intent the launcher started, or null if the tap started none; each call
		// consumes one intent.
		return shadowOf(main).getNextStartedActivity();
	}

	private static String name(MainActivity main) {
		return ((TextView) main.findViewById(R.id.activity_fr_my_tv_name)).getText().toString();
	}

	@Test
	public void loggedInListItemsWork() throws Exception {
		logIn();
		MainActivity main = openTab(5);
		assertEquals("demo", name(main));
		assertEquals(AccountBindingActivity.class.getName(), tap(main, row(main, "账号绑定管理")).getComponent().getClassName());
		String[][] pages = {{"满意度调查", "person/satisfaction"}, {"投诉建议", "app/menu/advice"}, {"关于软件", "person/about"}};
		for (String[] page : pages) {
			Intent web = tap(main, row(main, page[0]));
			assertEquals(page[0], web.getStringExtra("name"));
			// The row's intent is replayed into a real FourSliderDetailsActivity to see which URL
			// its WebView loaded.
			FourSliderDetailsActivity shown = Robolectric.buildActivity(FourSliderDetailsActivity.class, web).setup().get();
			assertEquals("http://portal.example:8082/SDBST/" + page[1],
					shadowOf((WebView) shown.findViewById(R.id.wv_four_slider_details)).getLastLoadedUrl());
		}
		assertEquals(PersonalCustomizationActivity.class.getName(),
				tap(main, main.findViewById(R.id.activity_fm_my_part_ll_custom)).getComponent().getClassName());

		row(main, "退出").performClick();
		confirm();
		assertTrue(idleUntil(() -> "立即登录".equals(name(main))));
		// Once logged out, the logout row is no longer in the list.
		assertNull(row(main, "退出"));
		assertTrue(portal.log().contains("/SDBST/a/logout;JSESSIONID="));
	}

	@Test
	public void loggedOutEntriesLeadToLogin() throws Exception {
		MainActivity main = openTab(5);
		assertEquals("立即登录", name(main));
		// The cache row's size is matched loosely because it depends on what the cache holds.
		assertTrue(titles(main).matches("账号绑定管理,满意度调查,投诉建议,关于软件,清除缓存\\(.*\\),分享,"));
		int[] entries = {R.id.activity_fr_my_civ_photos, R.id.activity_fr_my_tv_name, R.id.activity_fm_my_part_ll_information,
				R.id.activity_fm_my_part_ll_collect, R.id.activity_fm_my_part_ll_track, R.id.activity_fm_my_part_ll_custom};
		for (int id : entries) {
			// While logged out, every header entry opens the login screen instead of its own page.
			assertEquals(UserLoginActivity.class.getName(), tap(main, main.findViewById(id)).getComponent().getClassName());
		}
	}

	@Test
	public void clearCacheEmptiesTheFolderAndUpdatesTheSize() throws Exception {
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
		// 5 * 1024 * 1024 = 5,242,880 zero bytes, which the row shows as 5 point two digits MB.
		// The digits stay open because other files may share the cache folder.
		Files.write(junk.toPath(), new byte[5 * 1024 * 1024]);
		MainActivity main = openTab(5);
		assertTrue(title(row(main, "清除缓存")).matches("清除缓存\\(5\\.\\d\\dMB\\)"));
		row(main, "清除缓存").performClick();
		confirm();
		// The file is gone right after confirm, so deletion happens in the dialog's click
		// handling.
		assertFalse(junk.exists());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// The size label changes to 0KB only after queued work has run, hence the wait.
		assertTrue(idleUntil(() -> titles(main).equals("账号绑定管理,满意度调查,投诉建议,关于软件,清除缓存(0KB),分享,")));
	}

	@Test
	public void shareHandsTitleTextAndLinkToTheShareSheet() throws Exception {
		MainActivity main = openTab(5);
		row(main, "分享").performClick();
		GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_platform_page_grid);
		// getView with a null convertView makes a fresh view for the first platform; clicking it
		// starts the chooser.
		platforms.getAdapter().getView(0, null, platforms).performClick();
		Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String title = send.getStringExtra(Intent.EXTRA_SUBJECT);
		assertFalse(title.isEmpty());
		// The shared text is the subject, a CR LF pair and the share link.
		assertEquals(title + "\r\nhttp://portal.example:8082/SDBST/app/menu/myShare", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
