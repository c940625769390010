/*
 * Landscape variant of the classic platform page. It requests landscape orientation before the
 * base page's creation runs, and builds a landscape adapter for the platform cells.
 */
package com.torrovex.bsst.onekeyshare.themes.classic.land;

import com.torrovex.bsst.onekeyshare.OnekeyShareThemeImpl;
import com.torrovex.bsst.onekeyshare.themes.classic.PlatformPage;
import com.torrovex.bsst.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterLand(this, cells);
	}

}
