/*
 * Holds one small dot View per page and marks the current page by setting the selected state on
 * its dot, so the dot drawable's selected look shows the page. setPageCount rebuilds the dots, and
 * setCurrentPage only changes which one is selected.
 */
package com.torrovex.bsst.component.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torrovex.bsst.R;

/**
 * 页码指示器: one dot per page, the current page's dot selected (PageGridView drives it).
 */
public class MyPageIndicator extends LinearLayout {

	public MyPageIndicator(Context context) {
		super(context);
		init();
	}

	public MyPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setPageCount(int pageCount) {
		// With the same count, the existing dots and their selected state are kept. A new count
		// removes all dots, so setCurrentPage must be called again.
		if (pageCount == getChildCount()) {
			return;
		}
		removeAllViews();
		// Each dot is 6 dp square, with 3 dp margins on every side.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		for (int i = 0; i < pageCount; i++) {
			View dot = new View(getContext());
			dot.setBackgroundResource(R.drawable.widget_page_indicator_dot);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(dot, lp);
		}
	}

	public void setCurrentPage(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			// A page outside 0 to count - 1 leaves no dot selected.
			getChildAt(i).setSelected(i == page);
		}
	}
}
