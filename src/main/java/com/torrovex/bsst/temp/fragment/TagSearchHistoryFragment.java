/*
 * Shows the user's saved search history together with a list of hot tags fetched from the server.
 * onCreateView loads every DBHistory row through the greenDAO session into a list that the adapter
 * displays. It wires a clear button that deletes all rows and hides the body, then requests the
 * hot tags. The hot-tag response is parsed with Gson into hotTagList, which feeds the
 * TagFlowLayout adapter and also maps a clicked position back to its tag string. Clicks on history
 * items and hot tags go to the host activity, which must implement TagSearchFragmentListener.
 */
package com.torrovex.bsst.temp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torrovex.bsst.R;
import com.torrovex.bsst.temp.activity.TagSearchActivity;
import com.torrovex.bsst.temp.adapter.TagSearchHistoryAdapter;
import com.torrovex.bsst.temp.green.DBHistoryDao;
import com.torrovex.bsst.temp.green.DaoSession;
import com.torrovex.bsst.temp.listener.TagSearchFragmentListener;
import com.torrovex.bsst.temp.myentity.DBHistory;
import com.torrovex.bsst.temp.myentity.TagSearchHotTag;
import com.torrovex.bsst.temp.utils.GreenDaoManager;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索界面，具体是显示用户搜索历史，并且监听用户删除事件。
 */

public class TagSearchHistoryFragment extends Fragment {
    //搜索历史
    private RecyclerView rv_history;
    private LinearLayoutManager linearLayoutManager;
    private TagSearchHistoryAdapter tagSearchHistoryAdapter;
    //搜索历史数据
    private List<DBHistory> dbHistoryList;
    //数据数据库数据管理
    private DBHistoryDao dbHistoryDao;
    //数据库会话
    private DaoSession daoSession;
    //清空搜索历史
    private TextView tv_clear;
    //整个主体
    private LinearLayout ll_body;
    //热搜标签
    private TagFlowLayout tfl_hotTag;
    /**
     * Assigned from the host activity in onCreateView. That cast throws ClassCastException if the
     * activity does not implement the interface.
     */
    private TagSearchFragmentListener tagSearchFragmentListener;
    /**
     * Refilled in the hot-tag response callback and read by the tag click listener, so flow-layout
     * position i resolves to hotTagList.get(i).
     */
    private List<String> hotTagList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fm_tag_search_history,null);
        tfl_hotTag = view.findViewById(R.id.tfl_fm_tag_search_history_hot_tag);
        tfl_hotTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // This only runs on a click, and by then tagSearchFragmentListener has been
                // assigned further down in onCreateView.
                tagSearchFragmentListener.adapterClickAction(view,TagSearchActivity.TYPE_TAG_SEARCH_TAG_STRING,hotTagList.get(position));
                return false;
            }
        });
        tagSearchFragmentListener = (TagSearchFragmentListener) getActivity();
        dbHistoryList = new ArrayList<>();
        //从数据库中获取搜索历史
        daoSession = GreenDaoManager.getInstance().getmDaoSession();
        dbHistoryDao = daoSession.getDBHistoryDao();
        // loadAll replaces the empty list created above. The adapter receives this same list
        // object, so clearing it later empties what the adapter shows.
        dbHistoryList = dbHistoryDao.loadAll();
        rv_history = view.findViewById(R.id.rv_fm_tag_search_history);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        tagSearchHistoryAdapter = new TagSearchHistoryAdapter(getActivity(),dbHistoryList);
        tagSearchHistoryAdapter.setTagSearchFragmentListener((TagSearchFragmentListener) getActivity());
        rv_history.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        rv_history.setLayoutManager(linearLayoutManager);
        rv_history.setAdapter(tagSearchHistoryAdapter);
        //设置搜索历史清空事件
        ll_body = view.findViewById(R.id.ll_fm_tag_search_history_body);
        tv_clear = view.findViewById(R.id.tv_fm_tag_search_history_clear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行数据库操作
                dbHistoryDao.deleteAll();
                // Both the table and the in-memory list are cleared before notifyDataSetChanged.
                // Without clearing the list, the deleted rows would stay on screen.
                dbHistoryList.clear();
                tagSearchHistoryAdapter.notifyDataSetChanged();
                //清空后隐藏主体
                ll_body.setVisibility(View.GONE);
            }
        });
        tagSearchHistoryAdapter.setLl_body(ll_body);
        // When there are no saved rows, the whole history section starts hidden.
        if (dbHistoryList.size()<1) {
            ll_body.setVisibility(View.GONE);
        }
        requestHotTag();
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void addTextViews(List<String> params) {
        // Each tag gets a new TextView with the tag background, 15sp text, and 20px horizontal and
        // 10px vertical padding.
        tfl_hotTag.setAdapter(new TagAdapter<String>(params) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(getActivity());
                tv.setBackgroundResource(R.drawable.bg_tag_search_hot_tag_item);
                tv.setTextSize(15);
                tv.setPadding(20, 10, 20, 10);
                tv.setText(s);
                return tv;
            }
        });
    }

    private void requestHotTag() {
        // The request sends mobileLogin=true. onError is empty, so on a failed request the hot-tag
        // area keeps whatever it showed before.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobileLogin", "true");
        OkHttpUtil.getInstance().post(
                getRequestParam("http://search.example:8082/app/a/sys/menu/findHotTag", paramsMap),
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        TagSearchHotTag tsht = gson.fromJson(response,TagSearchHotTag.class);
                        // The list is cleared before refilling, so a repeated response does not
                        // duplicate tags.
                        hotTagList.clear();
                        for (int i = 0; i < tsht.getData().size(); i++) {
                            hotTagList.add(tsht.getData().get(i).getTag());
                        }
                        addTextViews(hotTagList);
                    }
                });
    }

    /**
     * Builds a GET request for apiUrl with each map entry as a query parameter, and returns the
     * builder unsent.
     */
    protected GetBuilder getRequestParam(String apiUrl, HashMap<String, String> paramsMap) {
        GetBuilder get = OkHttpUtils.get().url(apiUrl);
        get.params(paramsMap);
        return get;
    }
}
