/*
 * Shows the government-affairs (政务) tab: a search bar that opens the tag search screen, a loading
 * overlay hidden after a fixed delay, a no-network banner, and a four-column sectioned grid of
 * menu entries. onCreate starts the location service and registers a connectivity receiver and the
 * EventBus subscriber, and onDestroy undoes all three. initEvent fetches the whole menu tree in
 * one GET request. parseRequestListResult filters that tree into first-, second- and third-level
 * lists and binds the last two to the grid. NetEvent events delivered through EventBus toggle the
 * banner through setNetState.
 */
package com.torrovex.bsst.fragment.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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
import android.widget.Toast;

import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.torrovex.bsst.R;
import com.torrovex.bsst.adpter.main.CountSectionAdapter;
import com.torrovex.bsst.base.common.BaseFragment;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.base.common.NetEvent;
import com.torrovex.bsst.common.AppUpdater;
import com.torrovex.bsst.entity.main.MainMenuEnitity;
import com.torrovex.bsst.interfaces.Constant;
import com.torrovex.bsst.service.LocationService;
import com.torrovex.bsst.service.NetReceiver;
import com.torrovex.bsst.temp.activity.TagSearchActivity;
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
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政务
 */
public class ZhengwuFragment extends BaseFragment implements ViewPagerEx.OnPageChangeListener {

    /**
     * Full flat menu list from the last parsed response; every level below is picked out of it by
     * comparing parentId values.
     */
    private List<MainMenuEnitity> mDateList = new ArrayList<>();

    /**
     * First-level entries, kept only when parentId is "1" and mobileShow is "1".
     */
    private List<MainMenuEnitity> mFristList;
    /**
     * Used as the grid's section headers: children of the 政务 first-level entry, sorted by
     * SortUtils.
     */
    private List<MainMenuEnitity> mSecondList;//父类
    /**
     * Used as the grid's items: children of the section entries that have mobileShow "1", sorted
     * by SortUtils.
     */
    private List<MainMenuEnitity> mThirdList;//子类

    /**
     * Running horizontal offset in pixels, summed from dx in MyScrollListener.onScrolled; the snap
     * logic divides it by screenWidth.
     */
    private int scrollX = 0;
    /**
     * Set in initData to a quarter of the screen width, for example 270 on a 1080 px wide screen.
     */
    private int width;// 用于设置子Item的宽度
    /**
     * Set to true when MyScrollListener starts a snap scroll; a SETTLING state sets it back to
     * false.
     */
    private boolean isAuto = false;
    /**
     * Pixel offset the list is snapped to, always a whole multiple of screenWidth.
     */
    private int Target = 0;
    private int screenWidth;
    public Button btnstart;
    /**
     * Copied from the "value" argument that newInstance stores.
     */
    private String value;
    private Intent intent;


    protected MyApplication myApp;
    public RelativeLayout no_net;


    private LoadingView loadingView;

    // 板块
    private RecyclerView recycler_all_item;
    private EditText et_search;
    private ImageView iv_search;
    private LinearLayout ll_search;


    // 延迟隐藏加载框
    private Handler mHandler = new Handler() {
        // Only Constant.CODELOAD is acted on, and loadingView must already have been assigned by
        // initView when the message arrives.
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host application to be MyApplication; myApp then serves as the
        // Context for the failure toasts.
        myApp = (MyApplication) getActivity().getApplication();
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        // 监听网络广播
        initReceive();
        EventBus.getDefault().register(this); //注册EventBus
        // Schedules CODELOAD, so the loading view is hidden after Constant.LOADINGTIME whether or
        // not the menu request has finished.
        initNetDate();//延迟隐藏加载框
        AppUpdater.getAppUpdaterInstance(getActivity()).checkUpdate(true);//校验更新

        getActivity().startService(new Intent(getActivity(), LocationService.class));

        // Arguments are present only when the fragment was built through newInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            value = bundle.getString("value");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // no_net stays null until this runs; setNetState checks for null, so network events that
        // arrive earlier change nothing.
        no_net = (RelativeLayout) view.findViewById(R.id.no_net);
        btnstart = (Button) view.findViewById(R.id.btnstart);
        view.findViewById(R.id.no_net);

        //监听搜索
        et_search = (EditText) view.findViewById(R.id.et_title_for_fragment_search);
        // The text field, the icon and the surrounding layout all get the same listener, so a tap
        // anywhere on the search bar opens TagSearchActivity.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TagSearchActivity.class);
                startActivity(intent);
            }
        });
        iv_search = (ImageView) view.findViewById(R.id.iv_title_for_fragment_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TagSearchActivity.class);
                startActivity(intent);
            }
        });
        ll_search = (LinearLayout) view.findViewById(R.id.ll_title_for_fragment_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TagSearchActivity.class);
                startActivity(intent);
            }
        });

        loadingView = (LoadingView) view.findViewById(R.id.loadView_zw);//加载框


        //下面是列表
        recycler_all_item = (RecyclerView) view.findViewById(R.id.recycler_all_item_zw);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        // 请求网络并解析
        OkHttpUtil.getInstance().get(getRequestParam(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(myApp, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                parseRequestListResult(response);//解析返回的数据
            }
        });

    }

    /**
     * Builds a plain GET with no query parameters; subclasses can override this to point at
     * another endpoint.
     */
    protected GetBuilder getRequestParam() {// 返回请求地址相关参数
        String url = "http://menu-server.example:8082/app/menu/find1To3Menu";// 列表数据的请求地址
        GetBuilder params = OkHttpUtils.get().url(url);
        return params;
    }


    /**
     * 解析-展示（一级 二级） 缺一不可 每一个为一项组
     *
     * @param response
     */
    protected void parseRequestListResult(String response) {

        // Expects a JSON object whose "data" field holds an array of menu entries. All three level
        // lists are recreated here, so each response replaces the grid rather than adding to it.
        try {
            mFristList = new ArrayList<>();
            mSecondList = new ArrayList<>();
            mThirdList = new ArrayList<MainMenuEnitity>();

            // A malformed body or a missing "data" key throws JSONException, which is caught below
            // and shown as the failure toast.
            JSONObject json = new JSONObject(response);// 将json数据转成json对象
            JsonUtil<MainMenuEnitity> jsonUtil = new JsonUtil<>();
            mDateList = jsonUtil.fromJson(json.getString("data"), MainMenuEnitity.class);

            // 1 遍历全部数据，取出parentId为1且在移动端显示的一级菜单
            for (int i = 0; i < mDateList.size(); i++) {
                MainMenuEnitity m = mDateList.get(i);
                // Example: entries {id 10, parentId 1, mobileShow 1, name 政务}, {id 20, parentId
                // 10} and {id 30, parentId 20, mobileShow 1} give first [10], second [20] and
                // third [30].
                if (m.getParentId().equals("1")) {
                    if (m.getMobileShow().equals("1")) {
                        mFristList.add(m);
                    }
                }
            }

            // 2 取出政务Id（parenId）的全部
            for (MainMenuEnitity bean : mFristList) {
                String value = null;// 非政务的一级菜单不取任何子项(空parentId也不取)
                // The name must match 政务 exactly; if several first-level entries carry that name,
                // the children of each one are added.
                if (bean.getName().equals("政务")) {
                    value = bean.getId();
                }

                // Unlike the first and third levels, the second level does not filter on
                // mobileShow.
                for (MainMenuEnitity beans : mDateList) {
                    if (beans.getParentId().equals(value)) {
                        mSecondList.add(beans);
                    }
                }
            }

            // 快速排序
            SortUtils.quickSort(mSecondList);


            // 3 取出child，遍历，遍历的标准是parenId为挨个前面的name的Id
            for (MainMenuEnitity bean : mSecondList) {
                // Children are appended section by section; the quickSort after this loop then
                // reorders the whole list by whatever key SortUtils uses.
                String value = bean.getId();
                for (MainMenuEnitity beans : mDateList) {
                    if (beans.getParentId().equals(value)) {
                        if (beans.getMobileShow().equals("1")) {
                            mThirdList.add(beans);
                        }
                    }
                }
            }

            // 快速排序
            SortUtils.quickSort(mThirdList);

            //列表显示
            CountSectionAdapter mSectionadapter = new CountSectionAdapter(getActivity(), mSecondList, mThirdList);

            // Four columns; the span lookup decides for each position how many of the four columns
            // that row takes.
            GridLayoutManager layout = new GridLayoutManager(getActivity(), 4);
            SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(mSectionadapter, layout);
            layout.setSpanSizeLookup(lookup);

            recycler_all_item.setLayoutManager(layout);
            recycler_all_item.setAdapter(mSectionadapter);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(myApp, "加载失败", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void initData() {

        // Integer division, so any remainder pixels are dropped, for example 1081 / 4 = 270.
        width = getResources().getDisplayMetrics().widthPixels / 4;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

    }

    /**
     * Stores value in the arguments Bundle, where onCreate reads it back.
     */
    public static ZhengwuFragment newInstance(String value) {
        ZhengwuFragment fragment = new ZhengwuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied; the result goes
        // into the inherited view field that initView reads from.
        view = inflater.inflate(R.layout.activity_fm_zw, null);
        super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*
     * 延迟隐藏加载框
     */
    private void initNetDate() {
        // Sends the message handled by mHandler, which hides loadingView.
        mHandler.sendEmptyMessageDelayed(Constant.CODELOAD, Constant.LOADINGTIME);//延迟2秒隐藏加载框
    }


    /*
     * 监听网络状态
     *
     */
    private NetReceiver mReceiver;

    /**
     * Registered on the host activity, so onDestroy must unregister it through the same activity.
     */
    private void initReceive() {
        mReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    /**
     * greenrobot EventBus calls onEventMainThread on the main thread, so this handler can change
     * views directly.
     */
    public void onEventMainThread(NetEvent event) {
        setNetState(event.isNet());
    }

    /**
     * true hides the no-network banner and false shows it; the settings button listener is set
     * again on every call.
     */
    public void setNetState(boolean netState) {

        if (no_net != null) {
            no_net.setVisibility(netState ? View.GONE : View.VISIBLE);
            btnstart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NetUtils.startToSettings(getActivity());
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Reverses what onCreate set up: the location service, the connectivity receiver and the
        // EventBus registration.
        getActivity().stopService(new Intent(getActivity(), LocationService.class));
        getActivity().unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 左滑动监听器
     *
     */

    public class MyScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // On IDLE the list snaps to the nearest whole-screen page unless a snap is already
            // pending.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    //自动调整Target到最近一页
                    if (!isAuto) {
                        // Example: screenWidth 1080 and scrollX 1700 give p 1 and off 620; since
                        // 620 > 540, p becomes 2, Target becomes 2160, and the list scrolls by
                        // 460.
                        int p = scrollX / screenWidth;
                        int off = scrollX % screenWidth;
                        if (off > screenWidth / 2) {
                            p++;
                        }
                        Target = screenWidth * p;
                        isAuto = true;
                        recyclerView.smoothScrollBy(Target - scrollX, 0);
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // SETTLING clears isAuto, so the next IDLE can snap again; by then Target -
                    // scrollX is usually 0.
                    isAuto = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * scrollX starts at 0 and grows with rightward dx, so it tracks the absolute offset only
         * while every scroll passes through this method.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //dx标识水平滑动的距离，初始化列表为0
            scrollX += dx;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu items are handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
