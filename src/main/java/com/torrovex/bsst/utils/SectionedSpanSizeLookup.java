/*
 * Tells a GridLayoutManager how many columns each adapter position takes, by asking the sectioned
 * adapter whether the position is a section header or footer.
 */
package com.torrovex.bsst.utils;

import android.support.v7.widget.GridLayoutManager;

import com.torrovex.bsst.adpter.main.SectionedRecyclerViewAdapter;

/**
 * 分组网格的跨列规则: section headers and footers span the whole row, items take one column.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private SectionedRecyclerViewAdapter<?, ?, ?> adapter;
	private GridLayoutManager layoutManager;

	public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
		this.adapter = adapter;
		this.layoutManager = layoutManager;
	}

	@Override
	public int getSpanSize(int position) {
		if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
			// The span count is read on each call. With 3 columns a header takes all 3 and items
			// fill rows of three, and this still holds if the count changes later.
			return layoutManager.getSpanCount();
		}
		return 1;
	}
}
