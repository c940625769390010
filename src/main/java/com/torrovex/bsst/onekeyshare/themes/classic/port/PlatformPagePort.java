/*
 * Portrait variant of the classic platform page. It requests portrait orientation before the base
 * page's creation runs, and builds a portrait adapter for the platform cells.
 */
package com.torrovex.bsst.onekeyshare.themes.classic.port;

import com.torrovex.bsst.onekeyshare.OnekeyShareThemeImpl;
import com.torrovex.bsst.onekeyshare.themes.classic.PlatformPage;
import com.torrovex.bsst.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterPort(this, cells);
	}

}
