/*
 * Builds a home grid of service menus while keeping background concerns alive for the fragment's
 * lifetime. onCreate starts LocationService, registers a connectivity NetReceiver and EventBus,
 * and queues a delayed message that hides the loading view; onDestroy undoes the service, receiver
 * and EventBus steps. initEvent fires one asynchronous GET. parseRequestListResult splits the
 * returned flat menu list by parentId into first, second and third levels, sorts the last two, and
 * hands them to CountSectionAdapter on a four-column grid. NetEvent posts toggle the no-network
 * panel through setNetState.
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

public class BSFragment extends BaseFragment implements ViewPagerEx.OnPageChangeListener {

    /**
     * A quarter of the screen width in pixels, set in initData; for example, a 1080 px wide screen
     * gives 270.
     */
    private int width;

    /**
     * This grows by each dx in MyScrollListener.onScrolled, including the snap scrolls the
     * listener starts itself, so it follows the real offset.
     */
    private int scrollX = 0;//标记水平滚动条的位置

    private  LoadingView loadingView;

    public Button btnstart;

    //无网络
    public RelativeLayout no_net;
    /**
     * The application instance is cast in onCreate and used as the context for the load-failure
     * toast.
     */
    protected MyApplication myApp;

    //标记手滚动结束标记
    private boolean isAuto = false;
    //滑动的目标位置
    private int Target = 0;
    //获取屏幕宽度
    private int screenWidth;

    private Intent intent;
    private LinearLayout ll_search;
    private EditText et_search;
    private ImageView iv_search;
    private String value;
    /**
     * The flat list of every menu item from the last response; each parse replaces it rather than
     * appending to it.
     */
    private List<MainMenuEnitity> mDateList = new ArrayList<>();
    private NetReceiver mReceiver;

    private RecyclerView recycler_all_item;

    /**
     * First-level items, whose parentId and mobileShow are both "1". This list is rebuilt on every
     * parse together with mSecondList and mThirdList.
     */
    private List<MainMenuEnitity> mFristList;

    private List<MainMenuEnitity> mSecondList;

    private List<MainMenuEnitity> mThirdList;

    /**
     * Only Constant.CODELOAD is acted on. It hides the loading view after the delay queued by
     * initNetDate, whether or not the menu request has finished.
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver and EventBus registration made here are released in onDestroy, and the
        // service started here is stopped there. Any registration added here needs a matching
        // release there.
        myApp = (MyApplication) getActivity().getApplication();
        getActivity().startService(new Intent(getActivity(),LocationService.class));
        initReceive();
        EventBus.getDefault().register(this);
        initNetDate();
        AppUpdater.getAppUpdaterInstance(getActivity()).checkUpdate(true);
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        // value is the string that newInstance stores under the same key; it stays null when the
        // fragment was built without arguments.
        Bundle bundle = getArguments();
        if(bundle!=null){
            value = bundle.getString("value");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // All widgets are looked up in the inherited view field, which onCreateView fills before
        // calling the superclass.
        no_net = (RelativeLayout) view.findViewById(R.id.no_net);
        btnstart = (Button) view.findViewById(R.id.btnstart);
        view.findViewById(R.id.no_net);

        et_search = (EditText) view.findViewById(R.id.et_title_for_fragment_search);
        // The edit text, the icon and their container all open TagSearchActivity. The field acts
        // only as a button here, and nothing typed into it is read.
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


        loadingView = (LoadingView) view.findViewById(R.id.loadView_bs);
        recycler_all_item= (RecyclerView) view.findViewById(R.id.recycler_all_item_bs);

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        //进行网络请求
            OkHttpUtil.getInstance().get(getRequestParam(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(myApp,"加载失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String result, int id) {
                    parseRequestListResult(result);
                }
            });
    }

    /**
     * Protected so a subclass can return a different request. The builder is returned without
     * being executed, and initEvent passes it to OkHttpUtil.get.
     */
    protected GetBuilder getRequestParam(){
        GetBuilder params = OkHttpUtils
                .get()
                .url("http://portal.example:8082/portal/app/menu/find1To3Menu");
        return  params;
    }

    /**
     * The body must be a JSON object whose "data" string parses to MainMenuEnitity items. A
     * missing key throws JSONException, which is caught and printed, leaving the three level lists
     * freshly emptied and no adapter set.
     */
    protected void parseRequestListResult(String result){
        try {
            mFristList = new ArrayList<>();
            mSecondList = new ArrayList<>();
            mThirdList = new ArrayList<>();
            JSONObject json = new JSONObject(result);
            mDateList = new JsonUtil<MainMenuEnitity>().fromJson(json.getString("data"),MainMenuEnitity.class);
            //筛选出一级列表
            for(int i=0;i<mDateList.size();i++){
                MainMenuEnitity m = mDateList.get(i);
                // Both flags are compared as exact strings. For example, an item with parentId "1"
                // but mobileShow "0" is left out of the first level.
                if(m.getParentId().equals("1")&&m.getMobileShow().equals("1")){
                    mFristList.add(m);
                }
            }

            // Example: with a first level of [A, 办事 with id "7"], the pass for A adds nothing and
            // the pass for 办事 adds every item whose parentId is "7". A second first-level item
            // named 办事 would add the children of its own id as well.
            for (MainMenuEnitity bean:mFristList) {
                String id = null;
                // Only the first-level item named 办事 supplies the parent id for the second level;
                // for the others id stays null, which no parentId equals (an empty one included).
                // mobileShow is not checked at that level.
                if(bean.getName().equals("办事")){
                    id = bean.getId();
                }
                for(MainMenuEnitity beans:mDateList){
                    if(beans.getParentId().equals(id)){
                        mSecondList.add(beans);
                    }
                }
            }
            //排列二级列表
            SortUtils.quickSort(mSecondList);
            // Third-level items are gathered in the order of the sorted second level. The whole
            // list is then passed through SortUtils.quickSort, which decides the final order.
            for (MainMenuEnitity second:mSecondList) {
                String id = second.getId();
                for (MainMenuEnitity third:mDateList) {
                    if(third.getParentId().equals(id)&&third.getMobileShow().equals("1")){
                        mThirdList.add(third);
                    }
                }
            }
            //排列三级列表
            SortUtils.quickSort(mThirdList);
            CountSectionAdapter adapter = new CountSectionAdapter(getActivity(),mSecondList,mThirdList);
            // Each row has four columns. The span lookup is built from this adapter and manager
            // and is installed before the manager is attached to the RecyclerView.
            final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, layoutManager);
            layoutManager.setSpanSizeLookup(lookup);
            recycler_all_item.setLayoutManager(layoutManager);
            recycler_all_item.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

        // Both values come from the display width in pixels; for example, 1080 gives width 270 and
        // screenWidth 1080. screenWidth must be non-zero before MyScrollListener divides by it.
        width = getResources().getDisplayMetrics().widthPixels/4;//每个item的宽度
        screenWidth = getResources().getDisplayMetrics().widthPixels;

    }

    public BSFragment() {
    }

    /**
     * Stores value under "value", the key that onCreate reads. Arguments set this way are kept
     * when the system re-creates the fragment.
     */
    public static BSFragment newInstance(String value) {
        BSFragment fragment = new BSFragment();
        Bundle bundle = new Bundle();
        bundle.putString("value", value);

        fragment.setArguments(bundle);

        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fm_bs, null);
        super.onCreateView(inflater,container,savedInstanceState);
        return view;
    }


    private void initNetDate() {

        // The delay is fixed at Constant.LOADINGTIME and does not wait for the menu response.
        mHandler.sendEmptyMessageDelayed(Constant.CODELOAD, Constant.LOADINGTIME);

    }

    /**
     * Snaps horizontal scrolling to whole-screen pages once scrolling stops. isAuto stops the snap
     * scroll it starts from triggering another snap when that scroll goes idle, and a new fling
     * (SETTLING) clears it.
     */
    public class MyScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //滚动完毕进行检查是否进行自动滚动到整屏位置
                if (isAuto == false) {
                    // Example: screenWidth 1080 and scrollX 1700 give p = 1 and offset = 620.
                    // Since 620 > 540, p becomes 2, Target is 2160, and the list scrolls by 460.
                    // With scrollX 1500, the offset of 420 keeps p at 1, and the list scrolls back
                    // by 420.
                    int p = scrollX / screenWidth;//获取水平滚动偏移量对应屏幕宽的页数
                    int offset = scrollX % screenWidth;//计算当前偏移量对应的页数的偏移量
                    if (offset > screenWidth / 2) {//如果偏移量超过半屏
                        p++;
                    }
                    Target = p * screenWidth;//计算出合适的页数的偏移量
                    isAuto = true;
                    recyclerView.smoothScrollBy(Target - scrollX, 0);
                }
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                //正在惯性滑动时
                isAuto = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //dx表示水平偏移量，dy表示竖直偏移量，该方法一直在滚动过程中调用
            scrollX = scrollX + dx;//计算水平滚动偏移量
        }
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
     * The receiver is registered on the activity for the connectivity-change action and
     * unregistered in onDestroy. The fragment learns the network state through NetEvent posts.
     */
    private void initReceive() {
        mReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(mReceiver,mFilter);
    }

    /**
     * EventBus calls this method by its onEventMainThread name on the main thread, so setNetState
     * may update views directly.
     */
    public void onEventMainThread(NetEvent event){
        setNetState(event.isNet());
    }


    public void setNetState(boolean netState) {
        // no_net is null until initView runs, so events that arrive earlier are dropped. The retry
        // button's listener, which opens the network settings, is set again on every event.
        if(no_net != null){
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the service and releases the receiver and the EventBus registration from onCreate
        // before the superclass teardown, while getActivity() is still available.
        getActivity().stopService(new Intent(getActivity(),LocationService.class));
        getActivity().unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
