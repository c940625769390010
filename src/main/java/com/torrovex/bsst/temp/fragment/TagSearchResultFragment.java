/*
 * Displays the search results for a tag handed over by the previous screen. onCreate reads the tag
 * from the fragment arguments, falling back to an empty string when there are none. onCreateView
 * then sets up the RecyclerView and requests results for that tag. When the server answers, the
 * JSON is parsed into TagSearchResultBean, and its list is shown through a new
 * TagSearchResultAdapter wrapped in a HeaderAndFooterWrapper. Item clicks reach the host activity
 * through TagSearchFragmentListener.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.torrovex.bsst.R;
import com.torrovex.bsst.temp.adapter.TagSearchResultAdapter;
import com.torrovex.bsst.temp.listener.TagSearchFragmentListener;
import com.torrovex.bsst.temp.myentity.TagSearchResultBean;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 搜索结果界面，根据传过来的标签检索并显示结果。
 */

public class TagSearchResultFragment extends Fragment {
    //搜索结果
    private RecyclerView rv_result;
    private LinearLayoutManager linearLayoutManager;
    //搜索结果Adapter
    private TagSearchResultAdapter tagSearchResultAdapter;
    //传过来的标签
    private String tag;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private TagSearchResultBean tagSearchResultBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fm_tag_search_result,null);
        rv_result = view.findViewById(R.id.rv_fm_tag_search_result_body);
        // The layout manager and divider are attached before the request, so the response callback
        // only needs to set an adapter.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_result.setLayoutManager(linearLayoutManager);
        rv_result.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        requestFindTag();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取上一界面传来的标签
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString returns null when the bundle has no "tag" key. Only a missing bundle leads
            // to the empty-string fallback.
            tag = bundle.getString("tag");
        }else {
            tag = "";
        }
    }

    private void requestFindTag() {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (tag.length()>=0) {
            paramsMap.put("tag", tag);
            OkHttpUtil.getInstance().post(
                    getRequestParam("http://search.example:8082/app/sys/menu/findByTag", paramsMap),
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The callback can arrive after the fragment has left its activity; in
                            // that case getActivity is null and no toast is shown.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "网络出错,请稍候再试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            tagSearchResultBean = gson.fromJson(response,TagSearchResultBean.class);
                            // Every response builds a new adapter and wrapper, which replace any
                            // adapter the RecyclerView already had.
                            tagSearchResultAdapter = new TagSearchResultAdapter(getActivity(), tagSearchResultBean.getList());
                            // The host activity must implement TagSearchFragmentListener, or this
                            // cast throws ClassCastException.
                            tagSearchResultAdapter.setTagSearchFragmentListener((TagSearchFragmentListener) getActivity());
                            headerAndFooterWrapper = new HeaderAndFooterWrapper(tagSearchResultAdapter);
                            rv_result.setAdapter(headerAndFooterWrapper);
                        }
                    });
        }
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
