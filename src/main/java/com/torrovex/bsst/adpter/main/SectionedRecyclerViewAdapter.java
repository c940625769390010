/*
 * Lays out sections as one flat RecyclerView list. ensureIndices builds lookup arrays from adapter
 * position to section, in-section index and row kind, and getItemViewType, onBindViewHolder and
 * the position queries all read those arrays. The observer registered in the constructor marks
 * them stale on any change notification, so the next lookup rebuilds them. Subclasses supply the
 * counts and create and bind the three kinds of holders.
 */
package com.torrovex.bsst.adpter.main;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组列表适配器: each section is a header, its items and an optional footer, laid out one after
 * another. Subclasses give the sections through the abstract methods; the adapter positions are
 * worked out again after every data-change notification.
 *
 * @param <H>  header ViewHolder
 * @param <VH> item ViewHolder
 * @param <F>  footer ViewHolder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * onCreateViewHolder maps any value other than the header and footer constants to an item
	 * holder.
	 */
	protected static final int TYPE_SECTION_HEADER = -1;
	protected static final int TYPE_SECTION_FOOTER = -2;
	protected static final int TYPE_ITEM = -3;

	/** per adapter position: its section, its index within the section, header / footer or item */
	private int[] sectionForPosition;
	private int[] positionWithinSection;
	private boolean[] isHeader;
	private boolean[] isFooter;
	/**
	 * Set to false by every observer callback and on attach; only ensureIndices sets it to true.
	 */
	private boolean indicesValid = false;

	public SectionedRecyclerViewAdapter() {
		registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				indicesValid = false;
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				indicesValid = false;
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				indicesValid = false;
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				indicesValid = false;
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				indicesValid = false;
			}
		});
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		indicesValid = false;
	}

	/**
	 * Recounted from the subclass on every call, without using the cache. For example, section 0
	 * with 3 items and a footer plus section 1 with no items and no footer gives (1+3+1)+(1+0+0) =
	 * 6.
	 */
	private int countItems() {
		int count = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
		}
		return count;
	}

	private void ensureIndices() {
		int count = countItems();
		// Rebuilds when the arrays are marked stale, were never built, or have a length that
		// differs from the new total, which catches a size change that came without a
		// notification.
		if (indicesValid && sectionForPosition != null && sectionForPosition.length == count) {
			return;
		}
		sectionForPosition = new int[count];
		positionWithinSection = new int[count];
		isHeader = new boolean[count];
		isFooter = new boolean[count];
		int index = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			set(index++, s, 0, true, false);
			int items = getItemCountForSection(s);
			for (int i = 0; i < items; i++) {
				set(index++, s, i, false, false);
			}
			if (hasFooterInSection(s)) {
				set(index++, s, 0, false, true);
			}
		}
		indicesValid = true;
	}

	private void set(int index, int section, int position, boolean header, boolean footer) {
		sectionForPosition[index] = section;
		positionWithinSection[index] = position;
		isHeader[index] = header;
		isFooter[index] = footer;
	}

	@Override
	public int getItemCount() {
		return countItems();
	}

	@Override
	public int getItemViewType(int position) {
		ensureIndices();
		if (isHeader[position]) {
			return TYPE_SECTION_HEADER;
		}
		if (isFooter[position]) {
			return TYPE_SECTION_FOOTER;
		}
		return TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case TYPE_SECTION_HEADER:
				return onCreateSectionHeaderViewHolder(parent, viewType);
			case TYPE_SECTION_FOOTER:
				return onCreateSectionFooterViewHolder(parent, viewType);
			default:
				return onCreateItemViewHolder(parent, viewType);
		}
	}

	/**
	 * The casts hold only if the subclass's create methods return H, VH and F for the matching
	 * view types; a mismatch fails here with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ensureIndices();
		int section = sectionForPosition[position];
		if (isHeader[position]) {
			onBindSectionHeaderViewHolder((H) holder, section);
		} else if (isFooter[position]) {
			onBindSectionFooterViewHolder((F) holder, section);
		} else {
			onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
		}
	}

	/**
	 * 是否为分组头
	 */
	public boolean isSectionHeaderPosition(int position) {
		// Positions outside 0 to getItemCount()-1 throw from the array lookup.
		ensureIndices();
		return isHeader[position];
	}

	/**
	 * 是否为分组尾
	 */
	public boolean isSectionFooterPosition(int position) {
		ensureIndices();
		return isFooter[position];
	}

	protected abstract int getSectionCount();

	protected abstract int getItemCountForSection(int section);

	protected abstract boolean hasFooterInSection(int section);

	protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

	protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

	protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

	protected abstract void onBindSectionFooterViewHolder(F holder, int section);

	protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
