package com.torrovex.bsst.utils;

import static org.junit.Assert.assertTrue;

import com.torrovex.bsst.PortalTest;
import com.torrovex.bsst.interfaces.xHttpCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class HttpUtilTest extends PortalTest {
	/** The instance get helper sends a GET. */
	@Test
	public void getSendsAGet() throws Exception {
		String url = "http://portal.example:8082/SDBST/app/menu/find1To3Menu";
		// Requests logged earlier by PortalTest's setup or other calls are skipped by reading the
		// log from here.
		int from = portal.log().length();
		new HttpUtil().get(new RequestParams(url), new xHttpCallback() {
			public void onSuccess(String result) {}
			public void onError(Throwable ex, boolean isOnCallback) {}
			public void onCancelled(Callback.CancelledException cex) {}
			public void onFinished() {}
		}, RuntimeEnvironment.getApplication());
		// The trailing space requires the logged url to end there, so a longer path with the same
		// start does not match.
		assertTrue(idleUntil(() -> portal.log().substring(from).contains("GET " + url + " ")));
	}
}
