package com.torrovex.bsst.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FiveTreeDetailsActivity;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.activity.main.MainActivity;
import com.torrovex.bsst.activity.main.PersonalCustomizationActivity;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.entity.main.Article;
import com.torrovex.bsst.temp.activity.NewListActivity;
import com.torrovex.bsst.temp.activity.TagSearchActivity;
import com.torrovex.bsst.temp.myentity.HomeOneKeyItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The launcher's home tab with the stand-in portal's home data. */
public class HomeFragmentTest extends PortalTest {
	/**
	 * The base URL that the home data's relative links are joined to.
	 */
	private static final String PORTAL = "http://portal.example:8082/portal";
	private MainActivity activity;

	private View home() throws InterruptedException {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View v = activity.findViewById(R.id.drawer_layout);
		// The articles, the fifth shortcut label and the grid adapter each come from separate
		// requests, so all three must be present before any test reads the tab.
		assertTrue("home tab loaded", idleUntil(() -> ((LinearLayout) v.findViewById(R.id.article_ll)).getChildCount() == 3
				&& ((TextView) v.findViewById(R.id.tv_one_key_05)).getText().length() > 0
				&& ((ViewPager) v.findViewById(R.id.viewpager)).getAdapter() != null));
		return v;
	}

	/** The next started activity, which must be of the given class. */
	private Intent opened(Class<?> target) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static List<String> texts(LinearLayout parent, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View c = parent.getChildAt(i);
			// An id of 0 means the child itself is the TextView. Otherwise the child's descendant
			// with that id is read.
			out.add(((TextView) (id == 0 ? c : c.findViewById(id))).getText().toString());
		}
		return out;
	}

	/**
	 * Looks only at pages the ViewPager has already created as child GridViews. It throws an
	 * AssertionError when no cell has that label.
	 */
	private static View cell(ViewPager pager, String name) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView g = (GridView) pager.getChildAt(i);
			for (int j = 0; j < g.getChildCount(); j++) {
				if (((TextView) g.getChildAt(j).findViewById(R.id.tv_title)).getText().toString().equals(name)) {
					return g.getChildAt(j);
				}
			}
		}
		throw new AssertionError("no cell " + name);
	}

	private static List<String> gridPage(ViewPager pager, int page) {
		GridView grid = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView g = (GridView) pager.getChildAt(i);
			// A page is found by its adapter's first item id, which is page times four. For
			// example, page 1 starts at id 4.
			if (g.getAdapter().getItemId(0) == page * 4) {
				grid = g;
			}
		}
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add((String) grid.getAdapter().getItem(i));
		}
		return out;
	}

	@Test
	public void homeTabShowsThePortalsHomeAndOpensAnArticle() throws Exception {
		View v = home();
		LinearLayout columns = (LinearLayout) v.findViewById(R.id.column_ll);
		assertEquals("[要闻, 通知公告, 便民资讯]", texts(columns, 0).toString());
		// The selected column shows in red. The other test checks that a column that is not
		// selected turns black.
		assertEquals(Color.RED, ((TextView) columns.getChildAt(0)).getCurrentTextColor());
		LinearLayout articles = (LinearLayout) v.findViewById(R.id.article_ll);
		assertEquals("[市政务服务大厅工作日延长服务至晚八点, 第三代社保卡开始集中发放, 公积金提取材料精简为两项]",
				texts(articles, R.id.article_title).toString());
		assertEquals("[2018-05-08, 2018-05-06, 2018-05-03]", texts(articles, R.id.article_date).toString());
		articles.getChildAt(1).performClick();
		Intent intent = opened(FiveTreeDetailsActivity.class);
		// An article of link type 0 opens at the portal's f/view-<article id>.html page.
		assertEquals(PORTAL + "/f/view-a02.html", intent.getStringExtra("url"));
		assertEquals("第三代社保卡开始集中发放", intent.getStringExtra("name"));
		assertEquals("a02", intent.getStringExtra("articleId"));
	}

	@Test
	public void sliderShowsPositionOneArticlesAndOpensOne() throws Exception {
		SliderLayout slider = (SliderLayout) home().findViewById(R.id.slider);
		List<String> captions = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			// Jumps without animation, so getCurrentSlider() returns the slide at position i.
			slider.setCurrentPosition(i, false);
			captions.add(slider.getCurrentSlider().getDescription());
		}
		assertEquals("[政务服务大厅延长服务时间, 新版社保卡开始发放, 夏季用电高峰提示]", captions.toString());
		slider.setCurrentPosition(2, false);
		slider.getCurrentSlider().getView().performClick();
		Intent intent = opened(FiveTreeDetailsActivity.class);
		assertEquals(PORTAL + "/f/view-a08.html", intent.getStringExtra("url"));
		// The opened name is the article's full title, not the slide caption shown above.
		assertEquals("夏季用电高峰期间安全用电提示", intent.getStringExtra("name"));
		assertEquals("a08", intent.getStringExtra("articleId"));
	}

	@Test
	public void anotherColumnListsItsOwnArticlesAndLinksFollowTheLinkType() throws Exception {
		View v = home();
		final LinearLayout columns = (LinearLayout) v.findViewById(R.id.column_ll);
		final LinearLayout articles = (LinearLayout) v.findViewById(R.id.article_ll);
		columns.getChildAt(1).performClick();
		assertTrue(idleUntil(() -> texts(articles, R.id.article_title).toString().equals(
				"[关于端午节假期政务服务安排的通知, 网上办事系统周六凌晨维护, 出入境办证窗口迁址公告]")));
		assertEquals(Color.RED, ((TextView) columns.getChildAt(1)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) columns.getChildAt(0)).getCurrentTextColor());
		// a link that is not of type "0" is a path under the portal
		Article article = (Article) articles.getChildAt(2).getTag();
		// The Article is changed in place in the row's tag, and the click reads it only when it
		// happens.
		article.setLinkType("1");
		article.setLink("f/view-a07.html");
		articles.getChildAt(2).performClick();
		assertEquals(PORTAL + "/f/view-a07.html", opened(FiveTreeDetailsActivity.class).getStringExtra("url"));
	}

	@Test
	public void oneKeyRowShowsFiveColouredCellsInSortOrder() throws Exception {
		View v = home();
		// The five shortcut cells are children of one row, and each cell's second child is its
		// label.
		LinearLayout row = (LinearLayout) v.findViewById(R.id.ll_one_key_01).getParent();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			names.add(((TextView) ((LinearLayout) row.getChildAt(i)).getChildAt(1)).getText().toString());
		}
		assertEquals("[社保查询, 公积金查询, 违章查询, 预约挂号, 12345热线]", names.toString());
		assertEquals(Color.parseColor("#F5A623"),
				((GradientDrawable) v.findViewById(R.id.ll_one_key_02).getBackground()).getColor().getDefaultColor());
		v.findViewById(R.id.ll_one_key_03).performClick();
		Intent intent = opened(FourSliderDetailsActivity.class);
		// A page-type module's URL has its id and noHead=true but no name, unlike the fourList
		// URL.
		assertEquals(PORTAL + "/app/menu/page?id=jt-wzcx&noHead=true", intent.getStringExtra("url"));
		assertEquals("违章查询", intent.getStringExtra("name"));
		assertEquals("jt-wzcx", intent.getStringExtra("modelId"));
		// fewer than five shortcuts from the server fill as many cells, in sort order
		HomeFragment home = null;
		// Scans all fragments for the HomeFragment and keeps the last one found.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			home = f instanceof HomeFragment ? (HomeFragment) f : home;
		}
		Method fill = HomeFragment.class.getDeclaredMethod("handlerGridLayout", List.class);
		fill.setAccessible(true);
		List<HomeOneKeyItem> few = new Gson().fromJson("[{\"name\":\"甲\",\"color\":\"#3F8AE0\",\"sort\":2},"
				+ "{\"name\":\"乙\",\"color\":\"#2EB872\",\"sort\":1}]", new TypeToken<List<HomeOneKeyItem>>() {}.getType());
		fill.invoke(home, few);
		// Sorted by sort, 乙 (1) fills the first cell and 甲 (2) fills the second.
		assertEquals("乙", ((TextView) v.findViewById(R.id.tv_one_key_01)).getText().toString());
		assertEquals("甲", ((TextView) v.findViewById(R.id.tv_one_key_02)).getText().toString());
	}

	@Test
	public void visitorsGridPagesFourPerPageAndPersonalCustomizationAsksToLogIn() throws Exception {
		ViewPager pager = (ViewPager) home().findViewById(R.id.viewpager);
		// The visitor grid holds eight modules, 个人定制 included, so four a page gives two pages and
		// two dots.
		assertEquals(2, pager.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_points);
		assertEquals(2, dots.getChildCount());
		pager.setCurrentItem(1, false);
		assertEquals(R.drawable.ic_xunzhong_no, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// After the move to page 1, dot 1 shows ic_xunzhong_no and dot 0 shows ic_xunzhong.
		assertEquals(R.drawable.ic_xunzhong, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals("[社保查询, 公积金查询, 违章查询, 公交查询]", gridPage(pager, 0).toString());
		assertEquals("[水费查询, 预约挂号, 食品追溯, 个人定制]", gridPage(pager, 1).toString());
		cell(pager, "个人定制").performClick();
		// A visitor who opens 个人定制 is sent to the login screen.
		opened(UserLoginActivity.class);
		cell(pager, "社保查询").performClick();
		Intent intent = opened(FourSliderDetailsActivity.class);
		assertEquals(PORTAL + "/app/menu/fourList?id=bs-sbcx&name=" + Uri.encode("社保查询") + "&noHead=true", intent.getStringExtra("url"));
		assertEquals("bs-sbcx", intent.getStringExtra("modelId"));
	}

	@Test
	public void afterLoginTheGridShowsTheUsersModulesAndOpensPersonalCustomization() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertTrue(idleUntil(() -> pager.getAdapter() != null));
		// The activity is stopped before logIn(), so the restart and resume below make the tab
		// reload for the logged-in user.
		controller.pause().stop();
		logIn();
		controller.restart().start().resume();
		// The user's six modules fill page 0 and leave 办事指南 and 个人定制 on page 1.
		assertTrue(idleUntil(() -> pager.getAdapter().getCount() == 2 && gridPage(pager, 1).toString().equals("[办事指南, 个人定制]")));
		assertEquals("[社保查询, 公积金查询, 违章查询, 预约挂号]", gridPage(pager, 0).toString());
		cell(pager, "个人定制").performClick();
		// Once logged in, 个人定制 opens PersonalCustomizationActivity itself.
		opened(PersonalCustomizationActivity.class);
	}

	@Test
	public void searchBarOpensTagSearchAndMoreOpensTheNewsList() throws Exception {
		View v = home();
		// Each of the three search views in the app bar opens TagSearchActivity.
		for (int id : new int[]{R.id.et_app_bar_main_search, R.id.iv_app_bar_main_search, R.id.ll_app_bar_main_search}) {
			v.findViewById(id).performClick();
			opened(TagSearchActivity.class);
		}
		View more = v.findViewById(R.id.iv_activity_fm_home_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The home tab's more icon opens the news list with the homeTAG tag.
		assertEquals("homeTAG", opened(NewListActivity.class).getStringExtra("TAG"));
	}
}
