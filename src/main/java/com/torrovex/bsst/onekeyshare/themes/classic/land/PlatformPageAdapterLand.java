package com.torrovex.bsst.onekeyshare.themes.classic.land;

import com.torrovex.bsst.onekeyshare.themes.classic.PlatformPage;
import com.torrovex.bsst.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Platform buttons in landscape: up to 6 per row.
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	private static final int COLUMNS = 6;

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	@Override
	public int getColumnCount() {
		return COLUMNS;
	}
}
