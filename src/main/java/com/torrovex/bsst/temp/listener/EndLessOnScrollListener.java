package com.torrovex.bsst.temp.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore(page) once when a downward scroll reaches the last item, then waits until the
 * list has grown before it asks again. A list that shrinks (e.g. cleared for another tab) starts
 * the count again.
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager mLinearLayoutManager;
    /** 当前页, the first page is 1 */
    private int currentPage = 1;
    /** item count when the last load was asked for */
    private int previousTotal = 0;
    /** true from onLoadMore until the item count grows */
    private boolean loading = false;

    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        if (totalItemCount < previousTotal) {
            // the list was cleared or replaced by a shorter one
            previousTotal = totalItemCount;
            currentPage = 1;
            loading = false;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (dy <= 0 || loading || totalItemCount == 0) {
            return;
        }
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (lastVisibleItem >= totalItemCount - 1) {
            loading = true;
            previousTotal = totalItemCount;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    /**
     * 加载下一页
     *
     * @param currentPage the page to load, 2 for the first load-more
     */
    public abstract void onLoadMore(int currentPage);
}
