/*
 * Tests the four category tabs that follow the home tab in MainActivity's tab bar, using the
 * portal's menu tree and the traffic news. launch() builds a fresh MainActivity before each test,
 * and tab() clicks a tab by its index and waits until that tab's RecyclerView shows items. The
 * helpers texts(), click() and clickView() walk the view tree depth-first. They read what is shown
 * and return the Intent that a click starts. Some tests call parseRequestListResult with a
 * hand-made tree to check how a tab filters and sorts the menu. The tall screen qualifier lets the
 * RecyclerView lay out every item as a child view, so the helpers can find them.
 */
package com.torrovex.bsst.fragment.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.activity.main.MainActivity;
import com.torrovex.bsst.activity.main.ScannerOneDActiviy;
import com.torrovex.bsst.temp.activity.NewListActivity;
import com.torrovex.bsst.temp.activity.TagSearchActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** The 办事, 政务, 交通 and 生活 tabs of the launcher: their menu grids, the traffic news and their links. */
@Config(qualifiers = "w360dp-h2000dp")
public class CategoryTabsTest extends PortalTest {
	/**
	 * Rebuilt in launch() before each test, so no tab state carries between tests.
	 */
	private MainActivity main;

	@Before
	public void launch() {
		// setup() runs the activity up to resume, so the tabs and their portal requests start from
		// a fresh state.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void servicesTabOpensAModuleByItsType() throws Exception {
		BSFragment tab = tab(1, BSFragment.class);
		assertEquals(asList("社会保障", "社保查询", "医保缴费", "养老金测算", "住房公积金", "公积金查询", "公积金贷款", "证件办理",
				"身份证办理", "出入境预约"), texts(grid(tab)));
		Intent page = click(grid(tab), "社保查询");
		assertEquals(FourSliderDetailsActivity.class.getName(), page.getComponent().getClassName());
		// A fourList module's url is the service base, then the module id, the URI-encoded name
		// and noHead=true.
		assertEquals("http://service.example:8082/portal/app/menu/fourList?id=bs-sbcx&name=" + Uri.encode("社保查询") + "&noHead=true", page.getStringExtra("url"));
		assertEquals("社保查询", page.getStringExtra("name"));
		// The search field in the title bar opens TagSearchActivity. The other tabs use an icon or
		// a layout for this.
		assertEquals(TagSearchActivity.class.getName(), clickView(tab.getView().findViewById(R.id.et_title_for_fragment_search)).getComponent().getClassName());
	}

	@Test
	public void governmentTabOpensAModuleByItsHrefWithTheDeviceJson() throws Exception {
		ZhengwuFragment tab = tab(2, ZhengwuFragment.class);
		assertEquals(asList("政务公开", "政策文件", "办事指南", "便民服务", "预约办事", "12345热线", "投诉举报"), texts(grid(tab)));
		String url = click(grid(tab), "政策文件").getStringExtra("url");
		// A module opened by its href gets noHead=true and then a URL-encoded JSON object with the
		// device details.
		String prefix = "http://service.example:8082/portal/app/menu/page?id=zw-zcwj&noHead=true&json=";
		assertTrue(url, url.startsWith(prefix));
		// The json value is URL-decoded back into JSON, and its brand field is read from that.
		assertEquals("android", new JSONObject(URLDecoder.decode(url.substring(prefix.length()), "UTF-8")).getString("brand"));
		assertEquals(TagSearchActivity.class.getName(), clickView(tab.getView().findViewById(R.id.iv_title_for_fragment_search)).getComponent().getClassName());
	}

	@Test
	public void trafficTabShowsModulesAndNewsByCategory() throws Exception {
		XzspGridViewFragment tab = tab(3, XzspGridViewFragment.class);
		assertEquals(asList("出行服务", "公交查询", "实时路况", "停车场查询", "车驾管", "违章查询", "驾驶证业务"), texts(grid(tab)));
		final ViewGroup articles = (ViewGroup) tab.getView().findViewById(R.id.article_ll_jt);
		// The news list fills in after the tab appears, so the test waits for it before reading
		// the category row.
		idleUntil(() -> articles.getChildCount() > 0);
		assertEquals(asList("路况信息", "出行提示", "交通新闻"), texts(tab.getView().findViewById(R.id.column_ll_jt)));
		// Each article adds two texts, its title and then its date. The first category, 路况信息, is
		// the one shown at first.
		assertEquals(asList("早高峰主干道车流量较大", "2018-05-08", "滨江大道施工半幅通行", "2018-05-06", "高速出口匝道临时封闭", "2018-05-01"), texts(articles));
		click(tab.getView().findViewById(R.id.column_ll_jt), "出行提示");
		// A click on another category reloads the article list. The wait ends when an article of
		// 出行提示 is shown.
		idleUntil(() -> texts(articles).contains("雨天行车注意安全"));
		assertEquals(asList("五一假期出行高峰提示", "2018-04-29", "雨天行车注意安全", "2018-04-25", "地铁二号线延时运营", "2018-04-20"), texts(articles));
		Intent article = click(articles, "雨天行车注意安全");
		assertEquals(FourSliderDetailsActivity.class.getName(), article.getComponent().getClassName());
		// An article opens at the portal's f/view-<article id>.html page.
		assertEquals("http://portal.example:8082/SDBST/f/view-a15.html", article.getStringExtra("url"));
		Intent more = clickView(tab.getView().findViewById(R.id.iv_activity_fm_jt_more));
		assertEquals(NewListActivity.class.getName(), more.getComponent().getClassName());
		// The more icon opens the news list with the trafficTAG tag, so the list shows traffic
		// news.
		assertEquals("trafficTAG", more.getStringExtra("TAG"));
	}

	@Test
	public void lifeTabOpensTheScannerForFoodTraceability() throws Exception {
		UserCenterFragment tab = tab(4, UserCenterFragment.class);
		assertEquals(asList("食品安全", "食品追溯", "餐饮公示", "生活缴费", "水费查询", "电费查询", "燃气缴费", "医疗健康", "预约挂号",
				"药店查询"), texts(grid(tab)));
		assertEquals(ScannerOneDActiviy.class.getName(), click(grid(tab), "食品追溯").getComponent().getClassName());
		assertEquals(TagSearchActivity.class.getName(), clickView(tab.getView().findViewById(R.id.ll_title_for_fragment_search)).getComponent().getClassName());
	}

	/** Each tab keeps only the visible items of its own top-level menu, sections and items in sort order; a row with no parent joins none. */
	@Test
	public void everyTabKeepsItsOwnBranchInSortOrder() throws Exception {
		String[] names = {"办事", "政务", "交通", "生活"};
		List<Class<? extends Fragment>> tabs = asList(BSFragment.class, ZhengwuFragment.class, XzspGridViewFragment.class, UserCenterFragment.class);
		for (int i = 0; i < 4; i++) {
			Fragment tab = tab(i + 1, tabs.get(i));
			// Worked tree: h with hs and hi is another top-level menu, and t0 has the tab's name
			// but mobileShow 0, so both branches drop. Under the visible t, group a (sort 10)
			// comes before b (sort 20), and a1 and a2 come in sort order. Inside b, b0 is hidden.
			// Row e has an empty parent and joins nothing. What is left is 甲组, 甲, 乙, 乙组, 丙, five
			// texts in all.
			String tree = "{\"data\":[" + row("h", "1", "其他", "1", 1) + "," + row("hs", "h", "他组", "1", 1) + ","
					+ row("hi", "hs", "他项", "1", 1) + "," + row("t0", "1", names[i], "0", 2) + "," + row("x", "t0", "隐组", "1", 1) + ","
					+ row("xi", "x", "隐项", "1", 1) + "," + row("t", "1", names[i], "1", 3) + "," + row("b", "t", "乙组", "1", 20) + ","
					+ row("a", "t", "甲组", "1", 10) + "," + row("b1", "b", "丙", "1", 3) + "," + row("b0", "b", "藏", "0", 1) + ","
					+ row("a2", "a", "乙", "1", 2) + "," + row("a1", "a", "甲", "1", 1) + "," + row("e", "", "无父组", "1", 5) + "]}";
			// Called by reflection because the loop holds each tab only as a Fragment of its
			// class.
			tab.getClass().getDeclaredMethod("parseRequestListResult", String.class).invoke(tab, tree);
			// Waits for exactly five texts, so the menu loaded from the portal has been replaced
			// by the tree above.
			idleUntil(() -> texts(grid(tab)).size() == 5);
			assertEquals(names[i], asList("甲组", "甲", "乙", "乙组", "丙"), texts(grid(tab)));
		}
	}

	/** The traffic tab taken away before its news categories arrive: their late answer is dropped, nothing throws. */
	@Test
	public void trafficTabLeftBeforeItsNewsArriveDropsTheLateAnswer() throws Exception {
		((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(3).performClick();
		// The tab click only queues the fragment transaction. Running it here adds the traffic
		// fragment, so the next line can remove it while its requests are still running.
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().remove(fragment(XzspGridViewFragment.class)).commitNow();
		final okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
		// Waits until OkHttp has no call running, so each answer has come back after the fragment
		// was removed.
		assertTrue(idleUntil(() -> calls.runningCallsCount() == 0));
		// Runs the main-thread callbacks those late answers posted. The test passes if none of
		// them throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A module without a type opens its absolute href as given (http or https), with the disclaimer when set. */
	@Test
	public void moduleWithAbsoluteHrefOpensItAsGiven() throws Exception {
		BSFragment tab = tab(1, BSFragment.class);
		// h1 has type none and an http href, a modelid and a disclaimer. h2 has no type, an https
		// href and disclaimer 0.
		tab.parseRequestListResult("{\"data\":[" + row("t", "1", "办事", "1", 1) + "," + row("s", "t", "组", "1", 1) + ","
				+ "{\"id\":\"h1\",\"parentId\":\"s\",\"name\":\"甲\",\"mobileShow\":\"1\",\"sort\":1,\"type\":\"none\","
				+ "\"href\":\"http://other.example/p?a=1\",\"modelid\":\"m1\",\"disclaimer\":\"请阅读须知\"},"
				+ "{\"id\":\"h2\",\"parentId\":\"s\",\"name\":\"乙\",\"mobileShow\":\"1\",\"sort\":2,"
				+ "\"href\":\"https://other.example/q?b=2\",\"disclaimer\":\"0\"}]}");
		idleUntil(() -> texts(grid(tab)).equals(asList("组", "甲", "乙")));
		Intent http = click(grid(tab), "甲");
		// The href already has a query, so noHead and json are appended after an ampersand.
		assertTrue(http.getStringExtra("url").startsWith("http://other.example/p?a=1&noHead=true&json="));
		assertEquals("m1", http.getStringExtra("modelId"));
		assertEquals("请阅读须知", http.getStringExtra("disclaimer"));
		Intent https = click(grid(tab), "乙");
		assertTrue(https.getStringExtra("url").startsWith("https://other.example/q?b=2&noHead=true&json="));
		// A disclaimer of 0 leaves the extra out altogether.
		assertFalse(https.hasExtra("disclaimer"));
	}

	/** A group without visible items of its own shows no section, neither empty nor with another group's items. */
	@Test
	public void groupWithoutItemsShowsNoSection() throws Exception {
		BSFragment tab = tab(1, BSFragment.class);
		tab.parseRequestListResult("{\"data\":[" + row("t", "1", "办事", "1", 1) + "," + row("a", "t", "甲组", "1", 1) + ","
				+ row("b", "t", "乙组", "1", 2) + "," + row("b1", "b", "乙", "1", 1) + "," + row("c", "t", "丙组", "1", 3) + "]}");
		idleUntil(() -> texts(grid(tab)).contains("乙"));
		assertEquals(asList("乙组", "乙"), texts(grid(tab)));
	}

	/**
	 * Builds one menu row of type fourList. The names passed in contain no quotes or backslashes,
	 * so they go into the JSON without escaping.
	 */
	private static String row(String id, String parentId, String name, String mobileShow, int sort) {
		return "{\"id\":\"" + id + "\",\"parentId\":\"" + parentId + "\",\"name\":\"" + name + "\",\"mobileShow\":\"" + mobileShow
				+ "\",\"sort\":" + sort + ",\"type\":\"fourList\"}";
	}

	/** Clicks the launcher tab and waits until its grid shows the portal's menu. */
	private <T extends Fragment> T tab(int index, Class<T> type) throws InterruptedException {
		((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(index).performClick();
		// Waits for both the fragment's view and at least one grid child, since the fragment and
		// its menu data arrive at different times.
		idleUntil(() -> fragment(type) != null && grid(fragment(type)).getChildCount() > 0);
		return fragment(type);
	}

	private <T extends Fragment> T fragment(Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// A fragment without a view, whether removed or not yet created, is skipped. The first
			// match in the manager's order is returned.
			if (type.isInstance(f) && f.getView() != null) {
				return type.cast(f);
			}
		}
		return null;
	}

	private static RecyclerView grid(Fragment tab) {
		return find(tab.getView(), RecyclerView.class);
	}

	/**
	 * Depth-first and pre-order: returns the first view of the type it finds, or null when the
	 * subtree has none.
	 */
	private static <V> V find(View view, Class<V> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			V found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts the view shows, in screen order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// A view that is invisible or gone adds no text, and neither do its children, so hidden
		// sections never show up in the lists.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty TextViews are left out, so blank labels do not count.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out;
	}

	/** Clicks the shown text (or the row around it that takes the click) and returns the activity it starts. */
	private static Intent click(View root, String text) {
		View view = findText(root, text);
		// Climbs from the label to the nearest ancestor with a click listener, which is usually
		// the whole grid cell or row.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return clickView(view);
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Intent clickView(View view) {
		view.performClick();
		// Asks the application's shadow, so the helper sees activities started from any context.
		// It returns null when the click started none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
