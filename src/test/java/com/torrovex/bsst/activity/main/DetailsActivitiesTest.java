/*
 * Starts FiveTreeDetailsActivity and FourSliderDetailsActivity with url, name and an optional
 * extra. It then checks the toolbar title, the URL their WebView last loaded and, for the service
 * page, the disclaimer dialog. open builds the intent, title and loaded read the results, and
 * service fixes the URL and name so that only the disclaimer varies.
 */
package com.torrovex.bsst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The article page and the service page, started with the extras their callers give. */
public class DetailsActivitiesTest extends PortalTest {
	private static final String URL = "http://portal.example:8082/portal/app/menu/fourList?id=bs-sbcx&name=社保查询&noHead=true";

	private static <T extends Activity> T open(Class<T> type, String url, String name, String key, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url).putExtra("name", name);
		// A null value leaves the extra out altogether; this is how the service page is started
		// without a disclaimer.
		if (value != null) {
			intent.putExtra(key, value);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_toobar_tv)).getText().toString();
	}

	private static String loaded(Activity activity, int webView) {
		// The WebView shadow reports null when nothing has been loaded, and the disclaimer tests
		// rely on that.
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	private static FourSliderDetailsActivity service(String disclaimer) {
		return open(FourSliderDetailsActivity.class, URL, "社保查询", "disclaimer", disclaimer);
	}

	@Test
	public void articlePageLoadsTheArticleUnderItsTitle() {
		Activity page = open(FiveTreeDetailsActivity.class, "http://portal.example:8082/portal/f/view-a02.html",
				"第三代社保卡开始集中发放", "articleId", "a02");
		assertEquals("第三代社保卡开始集中发放", title(page));
		assertEquals("http://portal.example:8082/portal/f/view-a02.html", loaded(page, R.id.wv_five_tree_details));
	}

	@Test
	public void servicePageLoadsTheUrlUnderItsTitle() {
		FourSliderDetailsActivity page = service(null);
		assertEquals("社保查询", title(page));
		assertEquals(URL, loaded(page, R.id.wv_four_slider_details));
		// Without a disclaimer extra, no dialog is shown and the URL loads at once.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void disclaimerComesFirstAndCancelLeavesWithoutLoading() {
		FourSliderDetailsActivity page = service("本服务由第三方提供");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("本服务由第三方提供", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// While the dialog is up, the page holds back the load.
		assertNull(loaded(page, R.id.wv_four_slider_details));
		// btn_right cancels: the page closes and the URL is never loaded.
		dialog.findViewById(R.id.btn_right).performClick();
		assertTrue(page.isFinishing());
		assertNull(loaded(page, R.id.wv_four_slider_details));
	}

	@Test
	public void confirmingTheDisclaimerLoadsThePage() {
		FourSliderDetailsActivity page = service("本服务由第三方提供");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// btn_left confirms: the dialog closes, the page stays open, and only now is the URL
		// loaded.
		dialog.findViewById(R.id.btn_left).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(page.isFinishing());
		assertEquals(URL, loaded(page, R.id.wv_four_slider_details));
	}
}
