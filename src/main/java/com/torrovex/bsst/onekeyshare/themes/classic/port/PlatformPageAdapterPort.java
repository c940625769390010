package com.torrovex.bsst.onekeyshare.themes.classic.port;

import com.torrovex.bsst.onekeyshare.themes.classic.PlatformPage;
import com.torrovex.bsst.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Platform buttons in portrait: up to 4 per row.
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

	private static final int COLUMNS = 4;

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	@Override
	public int getColumnCount() {
		return COLUMNS;
	}
}
