// Stand-in written for this project for the base-rvadapter library (com.zhy.adapter.recyclerview): no header or footer is
// ever added, so it passes everything through to the wrapped adapter.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final RecyclerView.Adapter mInnerAdapter;

	public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
		mInnerAdapter = adapter;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return mInnerAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		mInnerAdapter.onBindViewHolder(holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		return mInnerAdapter.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return mInnerAdapter.getItemCount();
	}
}
