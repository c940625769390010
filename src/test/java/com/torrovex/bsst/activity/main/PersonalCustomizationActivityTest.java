/*
 * Exercises PersonalCustomizationActivity against the portal started by PortalTest. The first test
 * logs in and opens the screen from the last cell of the home grid. It moves modules between the
 * chosen grid dgl_main_show and the category grids, hits the limit of seven, saves, and checks the
 * home grid after a resume. The second test runs logged out, and the third gives the demo user a
 * module placed right under a category. labels and texts turn a view tree into comparable strings,
 * and restoreModules undoes any save found in the portal log.
 */
package com.torrovex.bsst.activity.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.common.AppUpdaterTest;
import com.torrovex.bsst.temp.activity.ChangePhoneActivityTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Personal customization: choosing at most seven home modules, saving them and the home grid showing them. */
public class PersonalCustomizationActivityTest extends PortalTest {
	/**
	 * JUnit builds a new instance for each test, so this marks where the current test's part of
	 * the portal log begins.
	 */
	private final int logStart = portal.log().length();
	private PersonalCustomizationActivity screen;

	/** Gives the demo user its modules back, as other tests expect them. */
	@After
	public void restoreModules() throws Exception {
		// Only a save made during this test triggers the restore, which posts the demo user's
		// original five module ids.
		if (portal.log().substring(logStart).contains("saved home modules of demo")) {
			ChangePhoneActivityTest.post("http://service.example:8082/portal/a/sys/sysUserMenu/saveUserMenu",
					"id=u1001&menuIds=bs-sbcx,bs-gjjcx,jt-wzcx,sh-yygh,zw-bszn");
		}
		// Runs after every test, including the one that switched to a portal of its own.
		AppUpdaterTest.sharedPortal();
	}

	/** The visible TextViews under the view, depth first. */
	public static List<TextView> labels(View v, List<TextView> out) {
		// Only the TextView's own visibility is checked, so a visible label inside a hidden parent
		// is still collected.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add((TextView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			labels(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	/** The texts of the visible TextViews under the view, each followed by a comma. */
	public static String texts(View v) {
		// Two labels "A" and "B" give "A,B,", so an exact list always ends with a comma.
		StringBuilder b = new StringBuilder();
		for (TextView tv : labels(v, new ArrayList<TextView>())) {
			b.append(tv.getText()).append(',');
		}
		return b.toString();
	}

	private String names(int id) {
		return texts(screen.findViewById(id));
	}

	@Test
	public void chosenModulesAreSavedAndShownOnTheHomeGrid() throws Exception {
		logIn();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		View pager = main.findViewById(R.id.viewpager);
		// The home grid has finished loading once its last label is 个人定制, the entry to this
		// screen.
		assertTrue(idleUntil(() -> texts(pager).endsWith("个人定制,")));
		List<TextView> cells = labels(pager, new ArrayList<TextView>());
		((View) cells.get(cells.size() - 1).getParent()).performClick();
		// The screen is built from the intent the home screen started, so it gets whatever extras
		// the cell passes.
		screen = Robolectric.buildActivity(PersonalCustomizationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(idleUntil(() -> names(R.id.dgl_main_show).equals("社保查询,公积金查询,违章查询,预约挂号,办事指南,")
				&& names(R.id.dgl_main_bottom4).equals("医保缴费,养老金测算,公积金贷款,身份证办理,出入境预约,")));
		assertEquals("政务", ((TextView) screen.findViewById(R.id.tv_pd_1)).getText().toString());
		assertEquals("办事", ((TextView) screen.findViewById(R.id.tv_pd_4)).getText().toString());

		((ViewGroup) screen.findViewById(R.id.dgl_main_show)).getChildAt(0).performClick();
		// Tapping a chosen module removes it from the chosen grid and appends it to its category
		// grid, which leaves four modules chosen.
		assertTrue(names(R.id.dgl_main_bottom4).endsWith(",社保查询,"));
		ViewGroup life = (ViewGroup) screen.findViewById(R.id.dgl_main_bottom2);
		for (int i = 0; i < 4; i++) {
			// Each tap moves the current first item of dgl_main_bottom2. The first three taps
			// raise the chosen count to seven, and the fourth is refused.
			life.getChildAt(0).performClick();
		}
		assertEquals("最多能选择7个模块!", ShadowToast.getTextOfLatestToast());
		assertEquals("公积金查询,违章查询,预约挂号,办事指南,食品追溯,餐饮公示,水费查询,", names(R.id.dgl_main_show));
		assertEquals("电费查询,燃气缴费,药店查询,", names(R.id.dgl_main_bottom2));
		screen.findViewById(R.id.tv_btn_edit).performClick();
		assertTrue(idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));

		// Pausing and resuming makes the home screen fetch the saved modules again.
		home.pause().resume();
		assertTrue(idleUntil(() -> texts(pager).equals("公积金查询,违章查询,预约挂号,办事指南,食品追溯,餐饮公示,水费查询,个人定制,")));
	}

	@Test
	public void loggedOutThePortalsRefusalIsShown() throws Exception {
		screen = Robolectric.buildActivity(PersonalCustomizationActivity.class).setup().get();
		// Without a login the portal answers 401, and the toast reports the failed request along
		// with that code.
		assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请求失败")));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("401"));
		assertEquals("", names(R.id.dgl_main_show));
		screen.findViewById(R.id.tv_btn_edit).performClick();
		// Saving while logged out is stopped with a login prompt.
		assertTrue(idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aChosenModuleRightUnderItsCategoryGoesBackToIt() throws Exception {
		// a portal of its own whose demo user has chosen 信访事项, a module right under 政务 (parentIds "0,1,<政务>,")
		File dir = Files.createTempDirectory("portal").toFile();
		// Copies the portal data into a temporary directory. In the JSON files, the new module
		// entry is inserted before zw1 and its id is put first in the demo user's menuIds.
		for (File f : new File("stubs/portal/data").listFiles()) {
			byte[] bytes = Files.readAllBytes(f.toPath()); // the JSON files changed, the key store as it is
			String text = !f.getName().endsWith(".json") ? null : new String(bytes, StandardCharsets.UTF_8)
					.replace("{\"id\": \"zw1\"", "{\"id\": \"zw-xf\", \"parentId\": \"1d87c70238694e89a13a59ffaa86a3cd\", \"name\": \"信访事项\"},{\"id\": \"zw1\"")
					.replace("\"menuIds\": [\"bs-sbcx\"", "\"menuIds\": [\"zw-xf\", \"bs-sbcx\"");
			Files.write(new File(dir, f.getName()).toPath(), text == null ? bytes : text.getBytes(StandardCharsets.UTF_8));
		}
		AppUpdaterTest.ownPortal(dir);
		logIn();
		screen = Robolectric.buildActivity(PersonalCustomizationActivity.class).setup().get();
		// The chosen grid shows the added module first. Waiting for dgl_main_bottom as well makes
		// sure the category grids have loaded before the tap.
		assertTrue(idleUntil(() -> names(R.id.dgl_main_show).startsWith("信访事项,") && !names(R.id.dgl_main_bottom).isEmpty()));
		((ViewGroup) screen.findViewById(R.id.dgl_main_show)).getChildAt(0).performClick();
		assertEquals("社保查询,公积金查询,违章查询,预约挂号,办事指南,", names(R.id.dgl_main_show));
		// Once removed, the module returns to dgl_main_bottom, the grid of its category, as the
		// last entry.
		assertTrue(names(R.id.dgl_main_bottom).endsWith(",信访事项,"));
	}
}
