/*
 * Checks which intent a grid cell starts when tapped, for a menu of type none. click() builds one
 * menu entry under the title 医保缴费 and puts it first of two titles. It then creates the adapter's
 * view for position 0 on a plain activity and taps it. Before returning the started intent,
 * click() checks the name and modelId extras, so each test only checks the url and disclaimer.
 */
package com.torrovex.bsst.temp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.entity.main.MenuEnitity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The click rules of the home grid's cells, which open the service page, for modules without a type. */
public class MyGridAdapterTest extends PortalTest {

	private static Intent click(String href, String disclaimer) {
		MenuEnitity menu = new MenuEnitity();
		menu.setId("m1");
		menu.setName("医保缴费");
		menu.setType("none");
		menu.setHref(href);
		menu.setModelid("md1");
		menu.setDisclaimer(disclaimer);
		List<String> titles = new ArrayList<>();
		Map<String, MenuEnitity> menus = new HashMap<>();
		titles.add("医保缴费");
		// The second title has no entry in the menu map.
		titles.add("个人定制");
		menus.put("医保缴费", menu);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyGridAdapter adapter = new MyGridAdapter(activity, titles, menus, 40, 0, 4);
		adapter.getView(0, null, new GridView(activity)).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("医保缴费", intent.getStringExtra("name"));
		assertEquals("md1", intent.getStringExtra("modelId"));
		return intent;
	}

	@Test
	public void aPathIsOpenedUnderThePortalWithoutADisclaimerOfZero() {
		Intent intent = click("/app/menu/page?id=m1", "0");
		// A relative href is placed under the portal's base with noHead appended, and a disclaimer
		// of 0 adds no extra.
		assertEquals("http://portal.example:8082/portal/app/menu/page?id=m1&noHead=true", intent.getStringExtra("url"));
		assertFalse(intent.hasExtra("disclaimer"));
	}

	@Test
	public void anAbsoluteHrefIsOpenedAsGivenWithItsDisclaimer() {
		Intent intent = click("https://pay.example/yb?id=m1", "缴费由银行办理");
		// An absolute href keeps its host, gets noHead appended, and its disclaimer text is passed
		// on.
		assertEquals("https://pay.example/yb?id=m1&noHead=true", intent.getStringExtra("url"));
		assertEquals("缴费由银行办理", intent.getStringExtra("disclaimer"));
	}

	@Test
	public void aRecycledCellOpensTheRowItNowShows() {
		MenuEnitity menu = new MenuEnitity();
		menu.setName("医保缴费");
		menu.setType("none");
		menu.setHref("/app/menu/page?id=m1");
		Map<String, MenuEnitity> menus = new HashMap<>();
		menus.put("医保缴费", menu);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyGridAdapter adapter = new MyGridAdapter(activity, Arrays.asList("个人定制", "医保缴费"), menus, 40, 0, 4);
		GridView grid = new GridView(activity);
		// The view made for position 0 is passed back as the recycled view for position 1. The tap
		// must open position 1's menu, so the click has to use the row that was bound last.
		adapter.getView(1, adapter.getView(0, null, grid), grid).performClick();
		assertEquals("医保缴费", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
	}
}
