/*
 * Contract for a list container that loads more when pulled up. It can be switched on or off and
 * moved between loading and completed states. It reports to an OnListLoadListener and hands out a
 * LoadConfig for its footer view.
 */
package com.torrovex.bsst.component.crLayout;

public interface ILoadSwipeRefresh {
    boolean isEnabledLoad();

    void setEnabledLoad(boolean enabled);
    /** 设置上拉加载的动画 */
    void setLoadAnimator(boolean loadAnimator);
    /** 设置加载更多视图的布局 */
    void setLoadLayoutResource(int layoutId);

    void setLoading(boolean enabled);

    void setLoadCompleted(boolean enabled);

    boolean isLoading();

    void loadData();

    void setOnListLoadListener(SwipeRefreshAdapterView.OnListLoadListener onListLoadListener);

    LoadConfig getLoadConfig();
}
