/*
 * Lists news articles grouped into columns shown as a row of tabs. onCreate reads the "TAG" extra,
 * and initData fetches a column list from one of two endpoints. initNewTab turns that list into
 * tab views and selects the first tab, and every tab change ends in showNewList. showNewList
 * always asks for page 0 with a page size of refreshCount times a fixed size, so loading more on
 * scroll re-fetches one larger page. It ignores a reply whose column id no longer matches listID,
 * and tapping an item opens the detail screen with its link and title.
 */
package com.torrovex.bsst.temp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.temp.adapter.NewListAdapter;
import com.torrovex.bsst.temp.listener.EndLessOnScrollListener;
import com.torrovex.bsst.temp.listener.OnItemClickListener;
import com.torrovex.bsst.temp.myentity.HomeNewsType;
import com.torrovex.bsst.temp.myentity.JTJson;
import com.torrovex.bsst.temp.myentity.JTnew;
import com.torrovex.bsst.temp.myentity.NewsInfo;
import com.torrovex.bsst.temp.myentity.NewsTittle;
import com.torrovex.bsst.temp.myentity.TrafficNewsType;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class NewListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,OnItemClickListener{

    /**
     * Column ids and names behind the tabs. The constructor creates it so the traffic branch of
     * initData can append to it, while the home branch swaps in the parsed list.
     */
    private List<NewsTittle> mNewsTittleList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private List<NewsInfo> mList;
    private NewListAdapter mNewListAdapter;
    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout columnLinearLayout,columnLinearLayouts;
    /**
     * Set at construction so the back button's listener can reach the activity to finish it.
     */
    private Context mContext=this;
    /**
     * Page multiplier for createMap, starting at 1. Only onLoadMore changes it, and tab switches
     * keep its value, so a newly chosen column is fetched with the already grown page size.
     */
    private int refreshCount=1;
    private HashMap<String,String> map;
    private String tag=null;
    /**
     * Id of the selected column. showNewList compares each reply's column id against it to decide
     * whether to apply the reply.
     */
    private String listID=null;
    /**
     * Index of the highlighted tab, used by chanageTab to decide whether the shown list must be
     * cleared.
     */
    private int preIndex=0;

    public NewListActivity(){
        mNewsTittleList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.red);

        setContentView(R.layout.activity_main_newlist);
        // Selects which column source initData uses. Only "homeTAG" and "trafficTAG" trigger a
        // request.
        tag=getIntent().getStringExtra("TAG");
        initView();
        initData();
    }


    private void initView(){
        iv_back = (ImageView)findViewById(R.id.toobar_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }
        });
        tv_title = (TextView)findViewById(R.id.tv_toobar_tv);
        tv_title.setText("新闻");
        columnLinearLayout = (LinearLayout)findViewById(R.id.activity_main_newlist_column_ll);
        columnLinearLayouts = (LinearLayout)findViewById(R.id.activity_main_newlist_column_lls);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.activity_main_newlist_swipe_refresh);
        mRecyclerView = (RecyclerView)findViewById(R.id.activity_main_newlist_recyclerview);
		mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Starts empty and is shared with the adapter until the first reply replaces both
        // references in showNewList.
        mList = new ArrayList<>();
        mNewListAdapter = new NewListAdapter(this, mList);
        mRecyclerView.setAdapter(mNewListAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Example: going from 1 to 2 makes the next request ask for twice the base page
                // size from index 0, which covers the first two pages in one reply.
                refreshCount++;
                showNewList("http://portal.example:8082/bst/f/cms/articleApi/articleMapTwo", listID);
            }
        });
        mNewListAdapter.setOnItemClickListener(this);
    }

    private void initData(){
        // With any other tag value no request is made, so the tab bar and the list stay empty.
        if(tag.equals("homeTAG"))
        OkHttpUtil.getInstance().get(getRequestParams("/f/cms/categoryApi/homeColumn"), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String s, int i) {
                Gson gson=new Gson();
                HomeNewsType homeNewsType = gson.fromJson(s, HomeNewsType.class);
                // Replaces the list created in the constructor with the server's column list as
                // parsed.
                mNewsTittleList=homeNewsType.getData();
                initNewTab();
            }
        });
        else if(tag.equals("trafficTAG"))
            OkHttpUtil.getInstance().get(getRequestParams("/f/cms/categoryApi/getList"), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String s, int i) {
                    Gson gson=new Gson();
                    TrafficNewsType trafficNewsType = gson.fromJson(s, TrafficNewsType.class);
                    List<JTnew> data = trafficNewsType.getData();
                    for(JTnew jTnew:data){
                        // Keeps only entries whose parent id equals this fixed id. They are
                        // appended, so the list must start empty; initData is called once, from
                        // onCreate.
                        if(jTnew.getParentId().equals("7a2de3541c674c88aff95354ee1d703f")){
                            NewsTittle newsTittle=new NewsTittle();
                            newsTittle.setId(jTnew.getId());
                            newsTittle.setName(jTnew.getName());
                            mNewsTittleList.add(newsTittle);
                        }
                    }
                    initNewTab();
                }
            });
    }

    /**
     * Rebuilds the tab bar from mNewsTittleList and selects the first tab; with no entries the bar
     * stays empty and nothing is selected.
     */
    private void initNewTab(){
        columnLinearLayout.removeAllViews();
        for(int i=0;i<mNewsTittleList.size();i++){
            View view = LayoutInflater.from(this).inflate(R.layout.homecolumn_item, columnLinearLayout, false);
            TextView tv = (TextView) view.findViewById(R.id.column);
            tv.setText(mNewsTittleList.get(i).getName());
            columnLinearLayout.addView(view);
            // The child's position, read back by buidEvent's click listener to find the matching
            // column.
            view.setTag(i);
        }
        // Runs after every tab view is added, because buidEvent attaches listeners only to
        // children that already exist.
        buidEvent();
        if(mNewsTittleList.isEmpty()){
            return;
        }
        listID=mNewsTittleList.get(0).getId();
        // Resetting to 0 before chanageTab(0) makes that call skip the list clearing.
        preIndex=0;
        chanageTab(0);
    }

    protected void buidEvent(){
        for(int i=0;i<columnLinearLayout.getChildCount();i++){
            columnLinearLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tab index from the tag set in initNewTab; it also indexes mNewsTittleList.
                    int index = (int)view.getTag();
                    // Set before chanageTab so that showNewList requests this column and the reply
                    // check in showNewList accepts its answer.
                    listID = mNewsTittleList.get(index).getId();
                    chanageTab(index);
                }
            });
        }
    }

    private void chanageTab(int index){
        // Clears the shown articles only when the tab really changes. Tapping the selected tab
        // again re-requests its list but keeps the current rows visible until the reply arrives.
        if(preIndex!=index){
            mList.clear();
            mNewListAdapter.notifyDataSetChanged();
            preIndex=index;
        }
        // Clears every tab's highlight, then the chosen tab gets the highlight layer.
        for(int i=0;i<columnLinearLayout.getChildCount();i++){
            columnLinearLayout.getChildAt(i).setBackgroundDrawable(null);
        }
        columnLinearLayout.getChildAt(index).setBackgroundResource(R.drawable.home_layer);
        showNewList("http://portal.example:8082/bst/f/cms/articleApi/articleMapTwo", listID);
    }

    /**
     * Builds a GET request by joining the fixed server base with the given path.
     */
    private GetBuilder getRequestParams(String type){
        GetBuilder params;
        String requestUrl="http://portal.example:8082/bst";
        params= OkHttpUtils.get().url(requestUrl + type);
        return params;
    }

    /**
     * Sends the list request for listId. The callback captures listId, so a reply is applied only
     * if that column is still selected when it arrives. On a match, the parsed article list
     * becomes both mList and the adapter's list.
     */
    public void showNewList(String requestUrl, final String listId) {
        map = createMap(listId);
        OkHttpUtil.getInstance().get(requestUrl, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String s, int id) {
                // An answer for a column that is no longer selected is dropped.
                if(!TextUtils.equals(listId, listID)){
                    return;
                }
                Gson gson=new Gson();

                JTJson jtJson = gson.fromJson(s, JTJson.class);
                // From here on the adapter and onItemClick work on this new list, so item
                // positions match the rows shown.
                mList=jtJson.getObj();
                mNewListAdapter.setList(mList);
                mNewListAdapter.notifyDataSetChanged();
            }

        });
   }

    /**
     * Example, assuming a base page size of 10: with refreshCount 3 this yields pageIndex "0" and
     * pageSize "30", plus the column id and the mobile login flag.
     */
    private HashMap<String,String> createMap(String listId){
        HashMap<String, String> map = new HashMap<>();
        map.put("mobileLogin", "true");
        map.put("pageIndex", "0");
        map.put("pageSize", String.valueOf(refreshCount*Temp.PARAMS_NEWS_LIST_REFRESH_SIZE));
        map.put("id", listId);
        return map;
    }

    //沉浸式通知栏
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onRefresh() {
        // Hides the pull-to-refresh spinner straight away; no data is reloaded.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(View view) {
        // Position stored as the view's tag, used as an index into mList, which holds the rows of
        // the last accepted reply.
        int postion=(int)view.getTag();
        NewsInfo jtNewInfo = mList.get(postion);
        String url = jtNewInfo.getLink();//连接
        String name = jtNewInfo.getTitle();
        jtNewInfo.getLinkType();
        jtNewInfo.getId();
        Intent intent = new Intent(this, FourSliderDetailsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view) {

    }
}
