/*
 * Tests ChildMenuFragment, which turns the children of one menu into titled groups with three
 * labels a row and opens the route of each label. Each test builds its menus with menu(), which
 * adds them to a shared list. show() puts that list into MyApplication and then adds the fragment
 * for the parent. group() writes one group out as text, and tap() clicks a cell of the first
 * group. It reports the activity class that was started, or else the latest toast.
 */
package com.torrovex.bsst.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.AboutActivity;
import com.torrovex.bsst.activity.main.ModifypwdActivity;
import com.torrovex.bsst.activity.map.MapActivity;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.entity.main.MenuEnitity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The children of one menu as groups, three labels a row, and the map opened through the "/map/map" route. */
public class ChildMenuFragmentTest extends PortalTest {
	/**
	 * JUnit creates a new instance for each test method, so each test starts with an empty list.
	 */
	private final List<MenuEnitity> menus = new ArrayList<>();
	private FragmentActivity host;

	private MenuEnitity menu(String id, String parentId, String name, int sort, String href, String mobileShow) {
		MenuEnitity m = new MenuEnitity();
		m.setId(id);
		m.setParentId(parentId);
		m.setName(name);
		m.setSort(sort);
		m.setHref(href);
		m.setMobileShow(mobileShow);
		menus.add(m);
		return m;
	}

	/** Shows ChildMenuFragment.newInstance(parent) once the application holds the menus; returns its groups. */
	private LinearLayout show(MenuEnitity parent) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		((MyApplication) host.getApplication()).setmAllMenuListData(menus);
		// The menu list is set first because commitNow builds the fragment's view at once.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ChildMenuFragment.newInstance(parent)).commitNow();
		return (LinearLayout) host.findViewById(R.id.ll_menu);
	}

	/** A group as "title: a b c | d _ _" (rows split by "|", blank cells "_"). */
	private static String group(LinearLayout groups, int i) {
		View g = groups.getChildAt(i);
		StringBuilder s = new StringBuilder(((TextView) g.findViewById(R.id.tv_parent_title)).getText()).append(':');
		ViewGroup rows = (ViewGroup) g.findViewById(R.id.ll_child_menu);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			// A row separator goes before every row except the first.
			s.append(r == 0 ? "" : " |");
			for (int c = 0; c < row.getChildCount(); c++) {
				CharSequence t = ((TextView) row.getChildAt(c)).getText();
				// An empty cell pads the last row out to three and shows as an underscore.
				s.append(' ').append(t.length() == 0 ? "_" : t);
			}
		}
		return s.toString();
	}

	private String tap(LinearLayout groups, int row, int cell) {
		ViewGroup rows = (ViewGroup) groups.getChildAt(0).findViewById(R.id.ll_child_menu);
		((ViewGroup) rows.getChildAt(row)).getChildAt(cell).performClick();
		// A cell that starts no activity falls back to the latest toast. This is null when the
		// cell shows no toast either.
		Intent next = shadowOf(host).getNextStartedActivity();
		return next != null ? next.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsTheVisibleChildrenSortedThreeARow() {
		MenuEnitity top = menu("t", "1", "我的工作台", 1, "", "1");
		menu("b", "t", "常用", 2, "", "1");
		menu("a", "t", "系统", 1, "", "1");
		menu("h", "t", "隐藏", 0, "", "0");
		// Added in reverse sort order (4 down to 1), so the expected order shows that the fragment
		// sorts them.
		for (int i = 4; i >= 1; i--) menu("a" + i, "a", "功能" + i, i, "/x/" + i, "1");
		menu("b2", "b", "关于", 2, "about", "1");
		menu("b1", "b", "地图", 1, "/map/map", "1");
		LinearLayout groups = show(top);
		assertEquals(2, groups.getChildCount());
		// The hidden group h is dropped. Group a (sort 1) comes before b (sort 2). Its four items
		// fill one row of three and then 功能4 with two blank cells.
		assertEquals("系统: 功能1 功能2 功能3 | 功能4 _ _", group(groups, 0));
		assertEquals("常用: 地图 关于 _", group(groups, 1));
	}

	@Test
	public void labelsRouteThroughIntentFoctory() {
		MenuEnitity top = menu("t", "1", "我的工作台", 1, "", "1");
		menu("a", "t", "系统", 1, "", "1");
		menu("a1", "a", "修改密码", 1, "/sys/user/modifyPwd", "1");
		menu("a2", "a", "关于", 2, "about", "1");
		menu("a3", "a", "工作台", 3, "/act/bmpWorkspace/home", "1");
		menu("a4", "a", "历史轨迹", 4, "/track/historytrack", "1");
		LinearLayout groups = show(top);
		assertEquals(ModifypwdActivity.class.getName(), tap(groups, 0, 0));
		assertEquals(AboutActivity.class.getName(), tap(groups, 0, 1));
		// The third cell of the first row, with the workspace route, starts no activity and shows
		// no toast.
		assertNull(tap(groups, 0, 2));
		// The fourth item wraps to the second row. The history track route shows a not-implemented
		// toast.
		assertEquals("该功能暂未实现", tap(groups, 1, 0));
	}

	@Test
	public void aParentWithoutChildrenIsItsOwnGroupAndOpensTheMap() {
		LinearLayout groups = show(menu("m", "1", "地图", 1, "/map/map", "1"));
		// A parent with no children is shown as a group of its own, with a title and no rows.
		assertEquals("地图:", group(groups, 0));
		assertEquals(View.GONE, groups.getChildAt(0).findViewById(R.id.ll_child_menu).getVisibility());
		// The header takes the click and routes through the parent's own href, /map/map.
		groups.getChildAt(0).findViewById(R.id.ll_parend_menu).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		// The started Intent is used to build MapActivity, so the extras it carries are what set
		// the title and show the map view.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
		assertEquals("百度地图", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_baidu).getVisibility());
	}
}
