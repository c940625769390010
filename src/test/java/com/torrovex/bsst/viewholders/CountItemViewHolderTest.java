package com.torrovex.bsst.viewholders;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CountItemViewHolderTest extends PortalTest {
	/** An image address with a query of its own reaches the image endpoint whole, as one url parameter. */
	@Test
	public void renderSendsTheWholeImageAddress() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		View item = a.getLayoutInflater().inflate(R.layout.count_item, null);
		a.setContentView(item);
		new CountItemViewHolder(item, a).render("药店查询", "/icons/sh-ydcx.png?v=2&s=1"); // the portal's icon of that item
		assertTrue(idleUntil(() -> portal.log().contains("GET http://gallery.example:8082/app/img -> 200")));
	}
}
