/*
 * Supplies a plain ListView as the scrollable child of SwipeRefreshAdapterView, from which all
 * refresh and load-more behaviour comes.
 */
package com.torrovex.bsst.component.crLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新 + 上拉加载的 ListView (see SwipeRefreshAdapterView).
 */
public class SwipeRefreshListView extends SwipeRefreshAdapterView<ListView> {

	public SwipeRefreshListView(Context context) {
		super(context);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected ListView createScrollView(Context context) {
		ListView listView = new ListView(context);
		// Gives the list the standard list id. Views without an id do not save or restore their
		// state, such as the scroll position.
		listView.setId(android.R.id.list);
		return listView;
	}
}
