package com.torrovex.bsst.component.gridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torrovex.bsst.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页网格: a horizontally paged grid of rows x columns items per page (attributes page_grid_rows /
 * page_grid_columns, default 2 x 4). setAdapter with a PagingAdapter pads the adapter's data with
 * getEmpty() to whole pages and reorders it in place so every page reads row by row; positions
 * reported to the OnItemClickListener index that reordered getData(). Scrolling stops on page
 * borders, and a MyPageIndicator given to setPageIndicator follows the page.
 */
public class PageGridView extends RecyclerView {

	private static final int DEFAULT_ROWS = 2;
	private static final int DEFAULT_COLUMNS = 4;

	private int rows = DEFAULT_ROWS;
	private int columns = DEFAULT_COLUMNS;
	private OnItemClickListener onItemClickListener;
	private MyPageIndicator pageIndicator;
	private int currentPage;

	private final View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getChildAdapterPosition(v);
			if (onItemClickListener == null || position == NO_POSITION) {
				return;
			}
			Adapter adapter = getAdapter();
			if (adapter instanceof PagingAdapter) {
				PagingAdapter pagingAdapter = (PagingAdapter) adapter;
				Object item = pagingAdapter.getData().get(position);
				Object empty = pagingAdapter.getEmpty();
				if (item == empty || (item != null && item.equals(empty))) {
					// filler cell of the last page
					return;
				}
			}
			onItemClickListener.onItemClick(PageGridView.this, position);
		}
	};

	public PageGridView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public PageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageGridView, defStyle, 0);
		rows = Math.max(1, a.getInt(R.styleable.PageGridView_page_grid_rows, DEFAULT_ROWS));
		columns = Math.max(1, a.getInt(R.styleable.PageGridView_page_grid_columns, DEFAULT_COLUMNS));
		a.recycle();
		setLayoutManager(new GridLayoutManager(context, rows, GridLayoutManager.HORIZONTAL, false));
		addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				// one column is a page's width / columns; an unset height fills the row
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.width = getColumnWidth();
				if (lp.height == 0) {
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				view.setOnClickListener(itemClickListener);
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
				view.setOnClickListener(null);
			}
		});
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (adapter instanceof PagingAdapter) {
			arrange((PagingAdapter) adapter);
		}
		super.setAdapter(adapter);
		currentPage = 0;
		updateIndicator();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setPageIndicator(MyPageIndicator pageIndicator) {
		this.pageIndicator = pageIndicator;
		updateIndicator();
	}

	/**
	 * Pads the data to whole pages and reorders it from row-by-row pages to the column-by-column
	 * order in which a horizontal grid fills its cells.
	 */
	@SuppressWarnings("unchecked")
	private void arrange(PagingAdapter adapter) {
		List data = adapter.getData();
		int pageSize = rows * columns;
		int pages = (data.size() + pageSize - 1) / pageSize;
		List arranged = new ArrayList(pages * pageSize);
		for (int page = 0; page < pages; page++) {
			for (int column = 0; column < columns; column++) {
				for (int row = 0; row < rows; row++) {
					int index = page * pageSize + row * columns + column;
					arranged.add(index < data.size() ? data.get(index) : adapter.getEmpty());
				}
			}
		}
		data.clear();
		data.addAll(arranged);
	}

	private int getColumnWidth() {
		LayoutManager layoutManager = getLayoutManager();
		int width = layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
		return Math.max(0, width / columns);
	}

	private int getPageWidth() {
		return getColumnWidth() * columns;
	}

	private int getPageCount() {
		Adapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		int pageSize = rows * columns;
		return (adapter.getItemCount() + pageSize - 1) / pageSize;
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		int pageWidth = getPageWidth();
		if (pageWidth <= 0 || Math.abs(velocityX) < getMinFlingVelocity()) {
			return false;
		}
		int page = computeHorizontalScrollOffset() / pageWidth;
		scrollToPage(velocityX > 0 ? page + 1 : page);
		return true;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE) {
			return;
		}
		int pageWidth = getPageWidth();
		if (pageWidth <= 0) {
			return;
		}
		int offset = computeHorizontalScrollOffset();
		int page = Math.round(offset / (float) pageWidth);
		if (offset != page * pageWidth) {
			scrollToPage(page);
		} else {
			currentPage = page;
			updateIndicator();
		}
	}

	private void scrollToPage(int page) {
		int last = Math.max(0, getPageCount() - 1);
		page = Math.max(0, Math.min(page, last));
		smoothScrollBy(page * getPageWidth() - computeHorizontalScrollOffset(), 0);
	}

	private void updateIndicator() {
		if (pageIndicator != null) {
			pageIndicator.setPageCount(getPageCount());
			pageIndicator.setCurrentPage(currentPage);
		}
	}

	/**
	 * Adapter of a PageGridView. getData() is the adapter's own mutable list (setAdapter reorders it);
	 * getEmpty() is the item that fills the rest of the last page.
	 */
	public static abstract class PagingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

		public abstract List getData();

		public abstract Object getEmpty();
	}

	public interface OnItemClickListener {
		void onItemClick(PageGridView pageGridView, int position);
	}
}
