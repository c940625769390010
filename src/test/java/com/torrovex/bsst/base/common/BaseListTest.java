/*
 * Hosts BaseListActivity and BaseListFragment in minimal subclasses whose refresh and load-more
 * requests both go to a portal path that does not exist. failuresEndTheSpinners starts a pull
 * refresh, then a load-more, and waits for each indicator to clear, so a failed request must end
 * its spinner just as a success does. The parsers and adapter do nothing and the data size is
 * zero, so only the request-failure path runs.
 */
package com.torrovex.bsst.base.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.component.crLayout.SwipeRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The paged list bases: a failed refresh or load-more ends its spinner, as a successful one does. */
public class BaseListTest extends PortalTest {
	static final String MISSING = "http://portal.example:8082/portal/no/such/list";

	static SwipeRefreshListView list(Context c) {
		SwipeRefreshListView list = new SwipeRefreshListView(c);
		// The list is built in code rather than inflated, so it is given the id R.id.swipeRefresh
		// by hand.
		list.setId(R.id.swipeRefresh);
		return list;
	}

	public static class ListActivity extends BaseListActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The content view is set before initView and initEvent run, so the list exists when
			// they use it.
			setContentView(list(this));
			initView();
			initEvent();
		}
		@Override protected void parseRefreshRequestListResult(String result) {}
		@Override protected GetBuilder getRefreshRequestParam() { return OkHttpUtils.get().url(MISSING); }
		@Override protected GetBuilder getRequestParam() { return OkHttpUtils.get().url(MISSING); }
		@Override protected void parseRequestListResult(String response) {}
		@Override protected void setAdapter() {}
		@Override protected int getListDataSize() { return 0; }
	}

	public static class ListFragment extends BaseListFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// view is assigned before the base onCreateView runs, and the test then checks that
			// the fragment ends up with a view.
			view = list(getActivity());
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		@Override protected void parseRefreshRequestListResult(String result) {}
		@Override protected GetBuilder getRefreshRequestParam() { return OkHttpUtils.get().url(MISSING); }
		@Override protected GetBuilder getRequestParam() { return OkHttpUtils.get().url(MISSING); }
		@Override protected void parseRequestListResult(String response) {}
		@Override protected void setAdapter() {}
		@Override protected int getListDataSize() { return 0; }
	}

	private static void failuresEndTheSpinners(SwipeRefreshListView list) throws InterruptedException {
		list.autoRefresh();
		// Each wait gives up after 5000 ms; the message names whichever of the two phases never
		// ended.
		assertTrue("refreshing", idleUntil(() -> !list.getSwipeRefreshLayout().isRefreshing(), 5000));
		list.loadData();
		assertTrue("loading", idleUntil(() -> !list.isLoading(), 5000));
	}

	@Test
	public void activityEndsRefreshAndLoadMoreOnFailure() throws Exception {
		failuresEndTheSpinners(Robolectric.buildActivity(ListActivity.class).setup().get().swipeRefreshListView);
	}

	@Test
	public void fragmentShowsItsListAndEndsRefreshAndLoadMoreOnFailure() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListFragment f = new ListFragment();
		// commitNow attaches the fragment immediately, so its view exists before the assertion.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		assertNotNull(f.getView());
		failuresEndTheSpinners(f.swipeRefreshListView);
	}
}
