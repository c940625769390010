/*
 * Contract for a swipe-to-refresh wrapper around a scrollable view of type T. It exposes the
 * underlying SwipeRefreshLayout and scroll view and can show an empty view or empty text. A
 * refresh starts either from a user swipe, which is reported to the OnRefreshListener, or from
 * code through autoRefresh.
 */
package com.torrovex.bsst.component.crLayout;

import android.support.annotation.ColorRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

public interface ISwipeRefresh<T> {

  SwipeRefreshLayout getSwipeRefreshLayout();

  void setEnabled(boolean enabled);

  void setEmptyView(View emptyView);

  void setEmptyText(int resId);

  void setEmptyText(CharSequence emptyText);

  View getEmptyView();

  T getScrollView();

  void setRefreshing(boolean refreshing);

  void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    /** 自动刷新
     *@param dialog 对话框
     * @param text 加载文本
     * @param color 加载颜色
     * */
  void autoRefresh(boolean dialog, int color, int text, @ColorRes int... colorResIds);

  void autoRefresh(@ColorRes int... colorResIds);

  void autoRefresh();
}
