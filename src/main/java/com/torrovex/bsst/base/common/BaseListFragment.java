/*
 * Paged pull-to-refresh list base for fragments, in the same shape as BaseListActivity. The
 * differences: no loading dialog, and a refresh runs on every onStart, so each return to the
 * fragment reloads from page 1. initView, initData and initEvent are overrides of BaseFragment's
 * hooks. The subclass must assign this class's view field before initView reads the swipeRefresh
 * view from it. Each response is parsed by the subclass, which also sets pageCount to the total
 * item count. After that the list size is compared with pageCount to turn load-more off.
 */
package com.torrovex.bsst.base.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovex.bsst.R;
import com.torrovex.bsst.component.crLayout.SwipeRefreshAdapterView;
import com.torrovex.bsst.component.crLayout.SwipeRefreshListView;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public abstract class BaseListFragment extends BaseFragment {

    protected SwipeRefreshListView swipeRefreshListView;

    protected int pageNo = 1; // 页码

    protected int pageSize = 10; // 每页的条数

    protected int pageCount = 0; // 总条数

    /**
     * Declared here as well as in BaseFragment; initView reads this one, which the subclass must
     * set.
     */
    protected View view;

    /**
     * 请求网络数据
     */
    protected abstract GetBuilder getRefreshRequestParam();
    /**
     * 加载更多数据
     */
    protected abstract GetBuilder getRequestParam();

    /**
     * 解析刷新数据
     *
     * @param response
     */
    protected abstract void parseRefreshRequestListResult(String response);

    /**
     * 解析数据
     *
     * @param response
     */
    protected abstract void parseRequestListResult(String response);

    /**
     * 设置适配器
     */
    protected abstract void setAdapter();

    protected abstract int getListDataSize();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The copy runs before BaseFragment's onCreateView, so that call sees the view the
        // subclass placed in this class's field.
        super.view = view;// 子类赋值的是本类的 view，BaseFragment 返回的是它自己的 view
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        swipeRefreshListView = (SwipeRefreshListView) view.findViewById(R.id.swipeRefresh);

        swipeRefreshListView.setLoadAnimator(true);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        swipeRefreshListView.setOnListLoadListener(new SwipeRefreshAdapterView.OnListLoadListener() {
            @Override
            public void onListLoad() {//加载更多
                onLoadMoreList();
            }
        });
        swipeRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//下拉刷新
                onRefreshList();
            }
        });
    }


    /**
     * 刷新列表
     */
    private void onRefreshList() {
        pageNo = 1;// 重置页码
        // Load-more is turned back on before the request, so it stays on after a failed refresh as
        // well.
        swipeRefreshListView.setEnabledLoad(true);// 刷新之后上拉加载可用
        OkHttpUtil.getInstance().get(getRefreshRequestParam(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On error the page number has already been reset to 1, so a later load-more asks
                // for page 1.
                swipeRefreshListView.setRefreshing(false);// 下拉刷新结束
            }

            @Override
            public void onResponse(String response, int id) {
                parseRefreshRequestListResult(response);
                swipeRefreshListView.setRefreshing(false);// 下拉刷新完成
                if (getListDataSize() == 0) {// 没有数据时
                    swipeRefreshListView.setBackgroundResource(R.drawable.ic_no_data);
                } else {
                    swipeRefreshListView.setBackgroundResource(R.color.white);
                }
                // Moves past page 1, so the next load-more asks for page 2.
                pageNo++;// 页码
                setAdapter();// 设置适配器
                // Example: pageCount 12 and 10 loaded items keeps load-more on; once 12 or more
                // are loaded it is turned off. With pageCount left at 0, load-more is turned off
                // after the first response.
                if (getListDataSize() >= pageCount) {// 已加载全部数据
                    swipeRefreshListView.setEnabledLoad(false);// 关闭上拉加载
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void onLoadMoreList() {
        OkHttpUtil.getInstance().get(getRequestParam(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshListView.setLoading(false);
            }

            @Override
            public void onResponse(String response, int id) {
                parseRequestListResult(response);
                swipeRefreshListView.setLoading(false);
                // Increments only after success, so a failed load-more retries the same page.
                pageNo++;
                setAdapter();
                if (getListDataSize() >= pageCount) {// 已加载全部数据
                    swipeRefreshListView.setEnabledLoad(false);// 关闭上拉加载
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so data is refetched each time the fragment
        // becomes visible.
        onRefreshList();  // 初始化加载列表
    }
}
