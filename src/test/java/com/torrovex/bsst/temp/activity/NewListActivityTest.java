/*
 * Opens the news list with a TAG extra and checks the columns and articles it loads from the
 * portal. open() waits until the column bar has the expected number of tabs and the list shows
 * rows; tabNames() and title() then read those views. The last test swaps every portal response
 * for an empty one through an interceptor on the shared OkHttpUtils client.
 */
package com.torrovex.bsst.temp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** The news list, opened with the TAG its callers give (homeTAG from home, trafficTAG from 交通). */
public class NewListActivityTest extends PortalTest {
	private NewListActivity activity;
	private LinearLayout tabs;
	private RecyclerView list;

	private void open(String tag, int tabCount) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewListActivity.class).putExtra("TAG", tag);
		activity = Robolectric.buildActivity(NewListActivity.class, intent).setup().get();
		tabs = (LinearLayout) activity.findViewById(R.id.activity_main_newlist_column_ll);
		list = (RecyclerView) activity.findViewById(R.id.activity_main_newlist_recyclerview);
		// Both conditions are needed, because tabs and rows fill in from separate loads.
		assertTrue(idleUntil(() -> tabs.getChildCount() == tabCount && list.getAdapter().getItemCount() > 0));
	}

	private List<String> tabNames() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			out.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return out;
	}

	private String title(int position) throws InterruptedException {
		list.scrollToPosition(position);
		// RecyclerView binds only rows near the visible area, so the holder stays null until the
		// scroll has been laid out.
		idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_new_list_title)).getText().toString();
	}

	@Test
	public void homeNewsListsAColumnLoadsTenMoreAtTheEndAndOpensAnArticle() throws Exception {
		open("homeTAG", 3);
		assertEquals("新闻", ((TextView) activity.findViewById(R.id.tv_toobar_tv)).getText().toString());
		assertEquals("[要闻, 通知公告, 便民资讯]", tabNames().toString());
		// The first column, 要闻, starts with four rows.
		assertEquals(4, list.getAdapter().getItemCount());
		tabs.getChildAt(2).performClick();
		assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 10));
		assertEquals("夏季用电高峰期间安全用电提示", title(0));
		// Scrolling far past the end reaches the last row, which asks for the next page.
		list.scrollBy(0, 100000);
		// 13 is the first page of 10 plus 3 rows from the next page.
		assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 13));
		assertEquals("小区新能源汽车充电桩加快建设", title(12));
		// Row 12, the last one loaded, opens the article page with its URL and title.
		list.findViewHolderForAdapterPosition(12).itemView.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FourSliderDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://portal.example:8082/bst/f/view-bm10.html", intent.getStringExtra("url"));
		assertEquals("小区新能源汽车充电桩加快建设", intent.getStringExtra("name"));
	}

	@Test
	public void trafficNewsHasTheTrafficCategoriesAsTabs() throws Exception {
		open("trafficTAG", 3);
		// The traffic columns take the place of the home ones.
		assertEquals("[路况信息, 出行提示, 交通新闻]", tabNames().toString());
		assertEquals("早高峰主干道车流量较大", title(0));
		tabs.getChildAt(2).performClick();
		assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 4));
	}

	@Test
	public void noColumnsLeaveTheBarEmpty() throws Exception {
		OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
			Response r = chain.proceed(chain.request());
			// The original body is closed before a fixed JSON body with no data replaces it; the
			// content type is kept.
			r.close();
			return r.newBuilder().body(ResponseBody.create(r.body().contentType(), "{\"isTrue\":true,\"count\":0,\"data\":[]}")).build();
		}).build());
		activity = Robolectric.buildActivity(NewListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewListActivity.class).putExtra("TAG", "homeTAG")).setup().get();
		// A condition that never holds makes idleUntil run until its 1500 limit, which gives late
		// responses time to arrive.
		idleUntil(() -> false, 1500);
		// With no columns, no tabs are added.
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.activity_main_newlist_column_ll)).getChildCount());
	}
}
