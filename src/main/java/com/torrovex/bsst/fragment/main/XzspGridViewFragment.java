/*
 * Home-screen fragment that loads a menu tree from the server into a sectioned four-column grid,
 * and shows a row of news category tabs with up to three articles for the selected tab. onCreate
 * registers a connectivity receiver and EventBus, schedules hiding of the loading view and starts
 * the location service; onDestroy undoes these. initEvent sends two GET requests: the menu reply
 * goes to parseRequestListResult, and the category reply goes through parseRequestForNews,
 * initNewsTab, initTabData, buidEvent and chanageTab to refreshNews. Tab positions are shared
 * through viewList and temmpurl, which must be rebuilt together whenever the tabs change.
 */
package com.torrovex.bsst.fragment.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.adpter.main.CountSectionAdapter;
import com.torrovex.bsst.base.common.BaseFragment;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.base.common.NetEvent;
import com.torrovex.bsst.common.AppUpdater;
import com.torrovex.bsst.entity.main.MainMenuEnitity;
import com.torrovex.bsst.interfaces.Constant;
import com.torrovex.bsst.service.LocationService;
import com.torrovex.bsst.service.NetReceiver;
import com.torrovex.bsst.temp.activity.NewListActivity;
import com.torrovex.bsst.temp.activity.TagSearchActivity;
import com.torrovex.bsst.temp.myentity.JTJson;
import com.torrovex.bsst.temp.myentity.JTnew;
import com.torrovex.bsst.temp.myentity.NewsInfo;
import com.torrovex.bsst.utils.JsonUtil;
import com.torrovex.bsst.utils.NetUtils;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.torrovex.bsst.utils.SectionedSpanSizeLookup;
import com.torrovex.bsst.utils.SortUtils;
import com.torrovex.bsst.view.LoadingView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class XzspGridViewFragment extends BaseFragment  implements ViewPagerEx.OnPageChangeListener {

    /**
     * Copied from the "value" argument in onCreate; nothing shown reads it afterwards.
     */
    private String value;

    /**
     * Horizontal scroll total summed from every dx that MyScrollListener receives; the snap logic
     * divides it by screenWidth.
     */
    private int scrollX = 0;
    /**
     * A quarter of the screen width in pixels, set in initData.
     */
    private int width;
    private int screenWidth;
    private boolean isAuto = false;// 标示当前正在自动 滚动
    private int Target = 0;

    public Button btnstart;
    private Intent intent;
    protected MyApplication myApp;
    /**
     * Flat list of every menu entry in the menu reply; all three levels are picked out of it by
     * parentId.
     */
    private List<MainMenuEnitity> mDateList = new ArrayList<>();
    private List<MainMenuEnitity> mFirstList, mSecondList, mThirdList;
    /**
     * Hides the loading view when CODELOAD arrives. The Handler is bound to the looper of the
     * thread that builds the fragment, so the view is touched on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.CODELOAD:
                    loadingView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    private RecyclerView recycler_all_item;
    private NetReceiver mReceiver;
    private LoadingView loadingView;
    public RelativeLayout no_net;

    private LinearLayout columnLinearLayout;
    private EditText et_search;
    private ImageView iv_search,iv_more;
    private LinearLayout ll_search;
    /**
     * Tab views in display order, so position i here matches position i in jtNewList.
     */
    private List<TextView> viewList = new ArrayList<>();

    /**
     * Maps a category id to its tab position as a decimal string; with three tabs, the second
     * tab's id maps to "1".
     */
    private Map<String, String> temmpurl = new HashMap<>();
    /**
     * Parameters of the most recent article request, replaced on every tab change.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    private LinearLayout articleLinearLayout;
    private LinearLayout columnLinearLayouts;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initReceive();
        //两秒后隐藏加载视图
        initNetDate();

        EventBus.getDefault().register(this);
        myApp = (MyApplication) getActivity().getApplication();

        //启动定位服务
        Intent startIntent = new Intent(getActivity(), LocationService.class);
        getActivity().startService(startIntent);

        // 检查应用程序升级
        AppUpdater.getAppUpdaterInstance(getActivity()).checkUpdate(true);

        // A start request for a running service does not create a second instance; Android
        // delivers another onStartCommand to the existing one.
        Intent locationIntent = new Intent(getActivity(), LocationService.class);
        getActivity().startService(locationIntent);

        Bundle bundle = this.getArguments();//得到从Activity传来的数据
        if (bundle != null) {
            value = bundle.getString("value");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Stays null until initView runs, which is why setNetState checks it before use.
        no_net = (RelativeLayout) view.findViewById(R.id.no_net);
        btnstart = (Button) view.findViewById(R.id.btnstart);
        loadingView = (LoadingView) view.findViewById(R.id.loadView_jt);
        et_search = (EditText) view.findViewById(R.id.et_title_for_fragment_search);
        // The search field, its icon and the row around them each open TagSearchActivity, so a tap
        // anywhere on the search bar does the same thing.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TagSearchActivity.class);
                startActivity(intent);
            }
        });
        iv_search = (ImageView) view.findViewById(R.id.iv_title_for_fragment_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TagSearchActivity.class);
                startActivity(intent);
            }
        });
        ll_search = (LinearLayout) view.findViewById(R.id.ll_title_for_fragment_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TagSearchActivity.class);
                startActivity(intent);
            }
        });

        recycler_all_item = (RecyclerView) view.findViewById(R.id.recycler_all_item_jt);
        // The cast requires the RecyclerView's parent to be a LinearLayout; the bottom margin is
        // zeroed so the grid reaches the bottom of that parent.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) recycler_all_item.getLayoutParams();
        para.bottomMargin = 0;
        recycler_all_item.setLayoutParams(para);

        columnLinearLayout = (LinearLayout) view.findViewById(R.id.column_ll_jt);
        columnLinearLayouts = (LinearLayout) view.findViewById(R.id.column_lls_jt);
        articleLinearLayout = (LinearLayout) view.findViewById(R.id.article_ll_jt);
        iv_more = (ImageView) view.findViewById(R.id.iv_activity_fm_jt_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewListActivity.class);
                intent.putExtra("TAG", "trafficTAG");
                getActivity().startActivity(intent);
            }
        });
        // Stays hidden until the category reply yields at least one tab.
        iv_more.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void initData() {
        // Example: a 1080-pixel-wide screen gives width 270 and screenWidth 1080.
        width = getResources().getDisplayMetrics().widthPixels / 4;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void initEvent() {

        OkHttpUtil.getInstance().get(getRequestParams(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Uses the application context, so the toast does not depend on the fragment still
                // being attached.
                Toast.makeText(myApp, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                parseRequestListResult(s);
            }
        });

        OkHttpUtil.getInstance().get(OkHttpUtils.get().url("http://portal.example:8082/SDBST/f/cms/categoryApi/getList"), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed category request keeps the more button hidden, since there are no tabs
                // to list.
                iv_more.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(String s, int i) {
                // After the user has left the screen there is no activity to build the tabs with.
                if (getActivity() != null) {
                    parseRequestForNews(s);
                }
            }
        });
    }

    /**
     * Menu request with no query parameters; the whole tree comes back in one reply.
     */
    private GetBuilder getRequestParams() {
        GetBuilder params = OkHttpUtils.get().url("http://portal.example:8082/SDBST/app/menu/find1To3Menu");
        return params;
    }

    /**
     * Builds the grid from the menu reply. First level is every entry with parentId "1" and
     * mobileShow "1"; second level is every child of the first-level menu named 交通, with no
     * mobileShow check; third level is each child of a second-level entry with mobileShow "1". A
     * reply that is not JSON or has no "data" key is caught here, but the three lists have already
     * been reset and the grid is left as it was.
     */
    protected void parseRequestListResult(String s) {
        JSONObject json = null;
        try {
            // Fresh lists on every call, so a repeated reply does not append its entries to the
            // old ones.
            mFirstList = new ArrayList<>();
            mSecondList = new ArrayList<>();
            mThirdList = new ArrayList<>();

            json = new JSONObject(s);

            mDateList = new JsonUtil<MainMenuEnitity>().fromJson(json.getString("data"), MainMenuEnitity.class);

            for (int i = 0; i < mDateList.size(); i++) {
                MainMenuEnitity m = mDateList.get(i);
                // Example: an entry with parentId "1" and mobileShow "0" is left out of the first
                // level and so never gets children in the grid.
                if (m.getParentId().equals("1")&& m.getMobileShow().equals("1")) {
                    mFirstList.add(m);
                }
            }
            for (MainMenuEnitity bean : mFirstList) {
                // id stays null for every first-level menu not named 交通. No parentId equals null,
                // so those menus add nothing, not even entries whose parentId is empty.
                String id = null;
                if (bean.getName().equals("交通"))
                {
                    id = bean.getId();
                }

                // If two first-level menus were both named 交通, their children would be added once
                // for each of them.
                for (MainMenuEnitity beans : mDateList) {
                    if (beans.getParentId().equals(id)) {
                        mSecondList.add(beans);
                    }
                }
            }
            SortUtils.quickSort(mSecondList);

            for (MainMenuEnitity second : mSecondList) {
                String id = second.getId();
                for (MainMenuEnitity third : mDateList) {
                    if (third.getParentId().equals(id)&& third.getMobileShow().equals("1")) {
                        mThirdList.add(third);
                    }
                }
            }
            SortUtils.quickSort(mThirdList);
            // The adapter gets the second level and the third level as two separate lists; the
            // layout manager and span lookup are attached before the adapter.
            CountSectionAdapter adapter = new CountSectionAdapter(getActivity(), mSecondList, mThirdList);

            // Four columns per row; the span lookup decides how many columns each item takes.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, layoutManager);
            layoutManager.setSpanSizeLookup(lookup);

            recycler_all_item.setLayoutManager(layoutManager);
            recycler_all_item.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    List<JTnew> categoryApiList;
    List<JTnew> jtNewList;

    /**
     * Keeps only categories whose parentId matches the fixed id below. If none match, the existing
     * tabs and the more button stay as they were.
     */
    protected void parseRequestForNews(String s) {
        JSONObject json = null;
        try {
            json = new JSONObject(s);
            categoryApiList = new JsonUtil<JTnew>().fromJson(json.getString("data"), JTnew.class);
            jtNewList = new ArrayList<>();
            for (JTnew j : categoryApiList) {
                if (j.getParentId().equals("7a2de3541c674c88aff95354ee1d703f")) {
                    jtNewList.add(j);
                }
            }
            // initNewsTab reads element 0, so it is called only when the list has at least one
            // entry.
            if (jtNewList.size() > 0) {
                iv_more.setVisibility(View.VISIBLE);
                System.out.println("width:" + iv_more.getWidth() + ",height:" + iv_more.getHeight());
                initNewsTab();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores value under the "value" key, which onCreate reads back from getArguments.
     */
    public static XzspGridViewFragment newInstance(String value) {

        XzspGridViewFragment fragment = new XzspGridViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout parameters on the XML root are not resolved
        // against container. view is assigned before the super call so it is already set during
        // that call.
        view = inflater.inflate(R.layout.activity_fm_jt, null);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private void initNetDate() {
        // Posts CODELOAD after Constant.LOADINGTIME milliseconds, whether or not any request has
        // finished.
        mHandler.sendEmptyMessageDelayed(Constant.CODELOAD, Constant.LOADINGTIME);
    }

    /**
     * Listens for connectivity changes; onDestroy unregisters the same receiver.
     */
    private void initReceive() {
        mReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for each posted NetEvent,
     * so the views can be changed here.
     */
    public void onEventMainThread(NetEvent event) {
        setNetState(event.isNet());
    }

    /**
     * Shows the no-network panel when netState is false. Before initView has run no_net is null
     * and the event is ignored; each later event replaces the button's listener with an identical
     * one.
     */
    public void setNetState(boolean netState) {
        if (no_net != null) {
            no_net.setVisibility(netState ? View.GONE : View.VISIBLE);
            //设置无网络跳转
            btnstart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NetUtils.startToSettings(getActivity());
                }
            });
        }

    }

    /**
     * Stops the service and unregisters the receiver before super.onDestroy, while getActivity
     * still returns the host activity.
     */
    @Override
    public void onDestroy() {
        //停止定位服务
        Intent startIntent = new Intent(getActivity(), LocationService.class);
        getActivity().stopService(startIntent);
        getActivity().unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Snaps horizontal scrolling to whole screen widths. With screenWidth 1080 and scrollX 1700: p
     * is 1, offset 620 is more than 540, so p becomes 2, Target is 2160 and the list scrolls a
     * further 460 pixels.
     */
    public class MyScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 当停止滚动时
                // isAuto is set before the snap scroll starts and cleared when a scroll enters
                // SETTLING.
                if (!isAuto) {
                    // 如果手指放开时，x的距离大于 screenWidth的一半，那么应该自动滚动到下一个屏幕（注：可根据自己的需求修改）
                    int p = scrollX / screenWidth;
                    int offset =  scrollX % screenWidth;
                    if(offset > screenWidth / 2){
                        p++;
                    }
                    Target = p * screenWidth;
                    isAuto = true;
                    recyclerView.smoothScrollBy(Target - scrollX, 0);
                }
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                isAuto = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dx is negative for leftward scrolling, so scrollX tracks the net offset.
            scrollX = scrollX + dx;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the tab row from jtNewList, tagging each tab with its category id and recording its
     * position in temmpurl, then selects tab 0 with its id so the first tab's articles load at
     * once.
     */
    private void initNewsTab() {
        columnLinearLayout.removeAllViews();
        for (int i = 0; i < jtNewList.size(); i++) {
            // Inflated with attachToRoot false so the row's layout parameters are used, then added
            // to the row explicitly.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.homecolumn_item, columnLinearLayout, false);
            TextView tv = (TextView) view.findViewById(R.id.column);
            tv.setText(jtNewList.get(i).getName());
            columnLinearLayout.addView(view);
            // The click handler in buidEvent reads this tag to find the tab's position and
            // category.
            view.setTag(jtNewList.get(i).getId());
            temmpurl.put(jtNewList.get(i).getId(), i + "");
        }
        initTabData();
        buidEvent();

        String categoryid = "";
        if(jtNewList.get(0) != null){
            categoryid = jtNewList.get(0).getId();
        }
        chanageTab(0, categoryid);
    }

    /**
     * Requests page 0 with a page size of 3, so each tab shows up to three articles.
     */
    private HashMap<String, String> createMap(String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobileLogin", "true");
        map.put("pageIndex", "0");
        map.put("pageSize", "3");
        map.put("id", id);
        return map;
    }

    /**
     * The cast requires the root of each homecolumn_item to be a TextView; the list is cleared
     * first so positions match the rebuilt row.
     */
    protected void initTabData() {
        viewList.clear();
        for (int i = 0; i < columnLinearLayout.getChildCount(); i++) {
            TextView tv = (TextView) columnLinearLayout.getChildAt(i);
            viewList.add(tv);
        }
    }

    /**
     * Each tab click highlights the tab through chanageTab with a null id, which sends no request,
     * and then sends the article request itself, so one click sends one request.
     */
    protected void buidEvent() {
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    String id = (String) view.getTag();
                    String index = temmpurl.get(id);
                    // Example: a tag whose entry in temmpurl is "2" highlights the third tab.
                    chanageTab(Integer.parseInt(index), null);
                    map = createMap((String) view.getTag());
                    refreshNews("http://portal.example:8082/SDBST/f/cms/articleApi/articleMapTwo", map);
                }
            });
        }
    }

    /**
     * Clears every tab's background and highlights the one at index. A non-null id also loads that
     * category's articles; a null id only changes the highlight.
     */
    private void chanageTab(int index, String id) {
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setBackgroundDrawable(null);
        }
        viewList.get(index).setBackgroundResource(R.drawable.home_layer);
        if (id != null) {
            map = createMap(id);
            refreshNews("http://portal.example:8082/SDBST/f/cms/articleApi/articleMapTwo", map);
        }
    }

    /**
     * Loads one category's articles into articleLinearLayout. Network errors are ignored and the
     * old rows stay; on a reply, the old rows are removed first, so a reply that fails to parse
     * leaves the list empty and shows a toast. If several requests are pending, the reply that
     * arrives last fills the list.
     */
    protected void refreshNews(final String url, HashMap<String, String> map) {
        OkHttpUtil.getInstance().get(url, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    articleLinearLayout.removeAllViews();
                    Gson gson = new Gson();
                    JTJson jtJson = gson.fromJson(s, JTJson.class);
                    for (int x = 0; x < jtJson.getObj().size(); x++) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.article_item, articleLinearLayout, false);
                        ImageView image = (ImageView) view.findViewById(R.id.article_image);
                        TextView title = (TextView) view.findViewById(R.id.article_title);
                        TextView date = (TextView) view.findViewById(R.id.article_date);

                        // Local url hides the method parameter; the image path from the reply is
                        // appended to the server base path.
                        String url = "http://portal.example:8082/SDBST" + jtJson.getObj().get(x).getImage();
                        Glide.with(XzspGridViewFragment.this).load(url).into(image);
                        title.setText(jtJson.getObj().get(x).getTitle());
                        date.setText(jtJson.getObj().get(x).getPublishTime());
                        // The click handler casts this tag to NewsInfo, so the items in getObj
                        // must be NewsInfo instances.
                        view.setTag(jtJson.getObj().get(x));

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                NewsInfo jtNewInfo = (NewsInfo) view.getTag();
                                String url = jtNewInfo.getLink();
                                String name = jtNewInfo.getTitle();
                                jtNewInfo.getLinkType();
                                jtNewInfo.getId();
                                // Passes the article's link and title to FourSliderDetailsActivity
                                // under the keys "url" and "name".
                                Intent intent = new Intent(getActivity(), FourSliderDetailsActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("name", name);
                                startActivity(intent);
                            }
                        });
                        articleLinearLayout.addView(view);
                    }
                } catch (Exception ex) {
                    System.out.println("不好意思出错了！！！！！");
                    System.out.println(ex.toString());
                    ex.printStackTrace();
                    Toast.makeText(myApp, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
