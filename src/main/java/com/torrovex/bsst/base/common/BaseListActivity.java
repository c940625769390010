/*
 * Paged pull-to-refresh list base for activities. Subclasses call initView, initData and initEvent
 * themselves, as onCreate does not. The subclass also builds each request from pageNo, parses the
 * response into its own list, and sets pageCount to the total item count. A refresh starts at page
 * 1 and a load-more asks for the next page. After each response the loaded item count is compared
 * with pageCount to turn load-more off.
 */
package com.torrovex.bsst.base.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.torrovex.bsst.R;
import com.torrovex.bsst.component.crLayout.SwipeRefreshAdapterView;
import com.torrovex.bsst.component.crLayout.SwipeRefreshListView;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public abstract class BaseListActivity extends BaseActivity {

    protected SwipeRefreshListView swipeRefreshListView;

    protected int pageNo = 1; // 页码

    protected int pageSize = 10; // 每页的条数

    /**
     * Starts at 0, so unless the parse method sets it, load-more is turned off after the first
     * response.
     */
    protected int pageCount = 0; // 总条数

    /**
     * Called with the page-1 response; it should replace the list contents and set pageCount.
     */
    protected abstract void parseRefreshRequestListResult(String result);
    /**
     * 请求网络数据
     */
    protected abstract GetBuilder getRefreshRequestParam();

    /**
     * 加载更多数据
     */
    protected abstract GetBuilder getRequestParam();

    /**
     * Called with a later page's response; it should append to the list.
     */
    protected abstract void parseRequestListResult(String response);

    /**
     * 设置适配器
     */
    protected abstract void setAdapter();

    protected abstract int getListDataSize();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initView() {
        swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.swipeRefresh);
        swipeRefreshListView.setLoadAnimator(true);
    }

    protected void initData() {
        // Only this first load shows the loading dialog; a pull-down refresh relies on the swipe
        // spinner.
        showProgressDialog("正在加载中...");
        onRefreshList();  // 初始化加载列表
    }

    protected void initEvent() {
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
    protected void onRefreshList() {
        // The page number is reset before the request is built, so getRefreshRequestParam sees
        // page 1.
        pageNo = 1;// 重置页码
        OkHttpUtil.getInstance().get(getRefreshRequestParam(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                // On error pageNo is left alone and load-more keeps its old state.
                swipeRefreshListView.setRefreshing(false);// 下拉刷新结束
            }

            @Override
            public void onResponse(String result, int id) {
                dismissProgressDialog();
                parseRefreshRequestListResult(result);
                swipeRefreshListView.setRefreshing(false);// 下拉刷新完成
                swipeRefreshListView.setEnabledLoad(true);// 刷新之后上拉加载可用
                if (getListDataSize() == 0) {// 没有数据时
                    swipeRefreshListView.setBackgroundResource(R.drawable.ic_no_data);
                } else {
                    swipeRefreshListView.setBackgroundResource(R.color.white);
                }
                // Moves past the page just loaded, so the next load-more asks for page 2.
                pageNo++;// 页码
                setAdapter();// 设置适配器
                // Example: pageCount 25 and 10 items enables load-more; after pages 2 and 3 the
                // count reaches 25 and load-more is turned off.
                if (pageCount <= getListDataSize()) {// 已加载全部数据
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
                dismissProgressDialog();
                swipeRefreshListView.setLoading(false);
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                parseRequestListResult(response);
                swipeRefreshListView.setLoading(false);
                // Increments only after success, so a failed load-more retries the same page next
                // time.
                pageNo++;
                setAdapter();
                if (pageCount <= getListDataSize()) {// 已加载全部数据
                    swipeRefreshListView.setEnabledLoad(false);// 关闭上拉加载
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
