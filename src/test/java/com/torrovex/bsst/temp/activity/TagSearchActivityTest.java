/*
 * Tests the tag search screen, whose hot tags and results come from the portal and whose history
 * of opened results is kept in a greenDAO table. Each test builds the screen with open(), which
 * must come before view(), and then uses helpers. type() sets the search text and waits for
 * results. click() taps the view showing a given text and returns the activity started from the
 * application. texts() collects the shown texts depth first. dao() reaches the history table
 * through the GreenDaoManager singleton, which is cleared before and after each test. Rows
 * inserted before open() show up as history.
 */
package com.torrovex.bsst.temp.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.activity.main.ScannerOneDActiviy;
import com.torrovex.bsst.temp.green.DBHistoryDao;
import com.torrovex.bsst.temp.myentity.DBHistory;
import com.torrovex.bsst.temp.utils.GreenDaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Search by tag: hot tags, results from the portal, and the local history kept in greenDAO. */
public class TagSearchActivityTest extends PortalTest {
	/**
	 * Kept as a controller so a test can take the screen through pause, stop and destroy, then
	 * open a new one.
	 */
	private ActivityController<TagSearchActivity> screen;

	@Before
	@After
	public void forgetDatabaseSession() {
		// the session is a singleton: drop the one opened in the previous test's application
		ReflectionHelpers.setStaticField(GreenDaoManager.class, "instance", null);
	}

	@Test
	public void hotTagSearchOpensTheResultAndKeepsItInTheHistory() throws Exception {
		open();
		// With no saved history, the history block is hidden.
		assertEquals(View.GONE, view(R.id.ll_fm_tag_search_history_body).getVisibility());
		List<String> hot = texts(view(R.id.tfl_fm_tag_search_history_hot_tag));
		assertTrue(hot.toString(), hot.containsAll(asList("社保", "公积金", "违章", "公交", "缴费")));
		// Tapping a hot tag fills the search box and runs the search.
		click(view(R.id.tfl_fm_tag_search_history_hot_tag), "社保");
		assertEquals("社保", ((EditText) view(R.id.et_activity_main_tag_search_tag)).getText().toString());
		assertEquals(asList("社保查询"), results());
		Intent page = click(view(R.id.rv_fm_tag_search_result_body), "社保查询");
		assertEquals(FourSliderDetailsActivity.class.getName(), page.getComponent().getClassName());
		// The name is URL-encoded inside the page address.
		assertEquals("http://portal.example:8082/bst/app/menu/fourList?id=bs-sbcx&name=" + Uri.encode("社保查询") + "&noHead=true", page.getStringExtra("url"));
		screen.pause().stop().destroy();
		// A new screen reads the history back from the table, so the result that was opened now
		// shows.
		open();
		assertEquals(View.VISIBLE, view(R.id.ll_fm_tag_search_history_body).getVisibility());
		assertEquals(asList("社保查询"), texts(view(R.id.rv_fm_tag_search_history)));
	}

	@Test
	public void resultWithoutTypeOpensItsHrefAndIsSavedOnce() throws Exception {
		open();
		type("公积金");
		assertEquals(asList("公积金查询", "公积金贷款"), results());
		// Opening the same result twice must still leave a single history row.
		for (int i = 0; i < 2; i++) {
			String url = click(view(R.id.rv_fm_tag_search_result_body), "公积金贷款").getStringExtra("url");
			assertTrue(url, url.startsWith("http://portal.example:8082/bst/app/menu/page?id=bs-gjjdk&noHead=true&json=%7B"));
			// Waits for the result list again before the next tap.
			results();
		}
		List<DBHistory> saved = dao().loadAll();
		assertEquals(1, saved.size());
		// The row is keyed by the result's id.
		assertEquals("bs-gjjdk", saved.get(0).getId());
	}

	@Test
	public void foodTraceabilityResultOpensTheScannerAndNoMatchShowsNothing() throws Exception {
		open();
		type("食品");
		// This result starts the scanner instead of a page.
		assertEquals(ScannerOneDActiviy.class.getName(),
				click(view(R.id.rv_fm_tag_search_result_body), "食品追溯").getComponent().getClassName());
		type("不存在的标签");
		// A tag with no match leaves the result list empty.
		assertEquals(0, ((RecyclerView) view(R.id.rv_fm_tag_search_result_body)).getAdapter().getItemCount());
	}

	@Test
	public void historyRowOpensAgainAndRowsCanBeDeleted() throws Exception {
		// Inserted before open(), so the screen shows these rows in this order.
		dao().insert(history("h1", "外部服务", "http://other.example/p?a=1", "none"));
		dao().insert(history("h2", "公交查询", "/app/menu/page?id=jt-gjcx", "fourList"));
		open();
		assertEquals(asList("外部服务", "公交查询"), texts(view(R.id.rv_fm_tag_search_history)));
		String url = click(view(R.id.rv_fm_tag_search_history), "外部服务").getStringExtra("url");
		// An absolute href is kept as given, with noHead and a json parameter appended.
		assertTrue(url, url.startsWith("http://other.example/p?a=1&noHead=true&json="));
		view(R.id.iv_activity_main_tag_search_cancel).performClick();
		// Cancelling the search brings the history list back, so the test waits until it is there.
		idleUntil(() -> view(R.id.rv_fm_tag_search_history) != null);
		deleteRow(0);
		assertEquals(asList("公交查询"), texts(view(R.id.rv_fm_tag_search_history)));
		assertEquals(View.VISIBLE, view(R.id.ll_fm_tag_search_history_body).getVisibility());
		deleteRow(0);
		// Deleting the last row hides the history block.
		assertEquals(View.GONE, view(R.id.ll_fm_tag_search_history_body).getVisibility());
		assertEquals(0, dao().count());
	}

	@Test
	public void anAbsoluteHrefWithoutANameOpensAsGiven() throws Exception {
		dao().insert(history("h3", "", "http://other.example/q?b=2", "none"));
		open();
		((RecyclerView) view(R.id.rv_fm_tag_search_history)).getChildAt(0).findViewById(R.id.tv_item_tag_search_history).performClick();
		String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
		assertTrue(url, url.startsWith("http://other.example/q?b=2&noHead=true&json="));
	}

	@Test
	public void clearEmptiesTheHistoryForGood() throws Exception {
		dao().insert(history("h1", "外部服务", "http://other.example/p?a=1", "none"));
		dao().insert(history("h2", "公交查询", "/app/menu/page?id=jt-gjcx", "fourList"));
		open();
		view(R.id.tv_fm_tag_search_history_clear).performClick();
		assertEquals(View.GONE, view(R.id.ll_fm_tag_search_history_body).getVisibility());
		// Clear removes the rows from the table as well as from the screen.
		assertEquals(0, dao().count());
		screen.pause().stop().destroy();
		open();
		// A reopened screen still has nothing to show.
		assertEquals(View.GONE, view(R.id.ll_fm_tag_search_history_body).getVisibility());
	}

	private void open() throws InterruptedException {
		screen = Robolectric.buildActivity(TagSearchActivity.class).setup();
		// Hot tags arrive asynchronously; once they are present, the screen has loaded.
		idleUntil(() -> ((ViewGroup) view(R.id.tfl_fm_tag_search_history_hot_tag)).getChildCount() > 0);
	}

	private View view(int id) {
		return screen.get().findViewById(id);
	}

	private static DBHistoryDao dao() {
		return GreenDaoManager.getInstance().getmDaoSession().getDBHistoryDao();
	}

	private static DBHistory history(String id, String name, String href, String type) {
		DBHistory h = new DBHistory();
		h.setId(id);
		h.setName(name);
		h.setHref(href);
		h.setType(type);
		return h;
	}

	private void type(String text) throws InterruptedException {
		((EditText) view(R.id.et_activity_main_tag_search_tag)).setText(text);
		results();
	}

	/** Waits for the search result list of the text in the box and returns what it shows. */
	private List<String> results() throws InterruptedException {
		// The result list is replaced as the text changes, so the test waits until one exists and
		// has an adapter.
		idleUntil(() -> view(R.id.rv_fm_tag_search_result_body) != null
				&& ((RecyclerView) view(R.id.rv_fm_tag_search_result_body)).getAdapter() != null);
		return texts(view(R.id.rv_fm_tag_search_result_body));
	}

	private void deleteRow(int row) throws InterruptedException {
		((ViewGroup) ((RecyclerView) view(R.id.rv_fm_tag_search_history)).getChildAt(row)).findViewById(R.id.iv_item_tag_search_history).performClick();
		idleUntil(() -> true);
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// Empty texts are skipped, so a nameless row adds nothing to the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		// The instanceof check in the loop condition stops the loop at leaf views.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out;
	}

	private static Intent click(View view, String text) {
		find(view, text).performClick();
		// Started activities are read from the application's shadow; the result is null when the
		// tap started none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static View find(View view, String text) {
		// Searches depth first and returns the first view whose text equals the given one. It
		// returns null when there is none, which makes click() throw.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
