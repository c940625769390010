/*
 * Builds the app's home screen: a banner slider of featured articles, a row of news channel tabs
 * with up to three articles for the selected one, five fixed shortcut tiles, and a paged grid of
 * menu entries that depends on the login state. Each section fills itself from its own
 * asynchronous HTTP request, started from initData, and the callbacks rebuild the views in place,
 * so requests can finish in any order. Taps become intents to detail, search, login or
 * customization screens, and relative links get the portal base address prepended. The fragment
 * also keeps a stored session through optional auto-login, a network-status overlay driven by
 * EventBus, and a location service, all started in onCreate and undone in onDestroy.
 */
package com.torrovex.bsst.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FiveTreeDetailsActivity;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.activity.main.PersonalCustomizationActivity;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.base.common.BaseFragment;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.base.common.NetEvent;
import com.torrovex.bsst.common.AppUpdater;
import com.torrovex.bsst.component.gridview.MyPageIndicator;
import com.torrovex.bsst.component.gridview.PageGridView;
import com.torrovex.bsst.entity.main.Article;
import com.torrovex.bsst.entity.main.Column;
import com.torrovex.bsst.entity.main.MenuEnitity;
import com.torrovex.bsst.interfaces.Constant;
import com.torrovex.bsst.service.LocationService;
import com.torrovex.bsst.service.NetReceiver;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.temp.activity.NewListActivity;
import com.torrovex.bsst.temp.activity.TagSearchActivity;
import com.torrovex.bsst.temp.adapter.MyGridAdapter;
import com.torrovex.bsst.temp.adapter.MyViewPagerAdapter;
import com.torrovex.bsst.temp.myentity.HomeOneKey;
import com.torrovex.bsst.temp.myentity.HomeOneKeyItem;
import com.torrovex.bsst.utils.AESEncryptor;
import com.torrovex.bsst.utils.JsonUtil;
import com.torrovex.bsst.utils.NetUtils;
import com.torrovex.bsst.utils.OkHttpUtil;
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

/**
 * Acts as the banner's click and page-change listener, so slider taps come back to onSliderClick
 * with the Article the slide was built from.
 */
public class HomeFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener{

    /**
     * Sent as the page number of channel article requests; nothing in this class reassigns it, so
     * each such request asks for page 1.
     */
    private int pageIndex = 1;
    /**
     * Computed in gerenRequest from the grid entry count; it sizes the dot array and bounds the
     * loop in the pager's page-selected listener.
     */
    private int totalPage;

    public RelativeLayout no_net;
    public Button btnstart;

    protected MyApplication myApp;

    private PageGridView pageGridView;
    private Toolbar toolbar;
    private SharedPreferences pref;
    private LinearLayout drawer;
    private EditText et_search;
    private ImageView iv_search,iv_more;
    private LinearLayout ll_search;
    private Intent intent;
    private ViewPager viewPager;// android-support-v4中的滑动组件
    private List<View> viewPagerList;// 每屏显示的数据
    private String sessionid;
    /**
     * Running sum of horizontal scroll deltas from MyScrollListener; divided by screenWidth it
     * gives the snap page.
     */
    private int scrollX = 0;
    private boolean isFirst = true;
    /**
     * Set when a snap scroll is issued and cleared when a scroll settles, so an idle event caused
     * by the snap is not snapped again.
     */
    private boolean isAuto = false;
    private LoadingView loadingView;
    private MyAdapter adapter2;
    private int width,screenWidth;
    private int Target = 0;
    private HashMap<String, String> url_maps = new HashMap<String, String>();
    private SliderLayout sliderShow;
    private List<String> mData = new ArrayList<>();
    /**
     * Menu name to menu entry, filled by gerenRequest and read when a grid cell is drawn or
     * tapped; it is not cleared between refreshes, so entries stay until the same name is put
     * again.
     */
    private Map<String,MenuEnitity> temmpData = new HashMap<>();
    private List<TextView> viewList = new ArrayList<>();  //这个是存放TextView控件的集合
    /**
     * Column id to its position in the tab row, stored as a string and parsed back when a tab is
     * tapped.
     */
    private Map<String,String> temmpurl = new HashMap<>(); //栏目id与其序号的集合
    private ImageView iv_photo;
    private LinearLayout columnLinearLayout;
    private LinearLayout columnLinearLayouts;
    private LinearLayout articleLinearLayout;
    private LinearLayout top;
    /**
     * Main-thread handler whose only handled message, CODELOAD, hides the loading view; other
     * codes are ignored.
     */
    private Handler mHandler = new Handler(){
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
    private String value;
    private NetReceiver mReceiver;
    private MyPageIndicator pageindicator;
    private ImageView[] iv_points; // 小圆点图片的集合
    private LinearLayout ll_group; // 翻页指示的视图
    /**
     * Cells per menu page; with 7 entries this gives two pages, of 4 and 3 cells.
     */
    private int mPageSize = 4; //每一页的个数

    /**
     * Parallel arrays: index i in lls, tvs and ivs gives the tile, label and icon of the same
     * shortcut slot, which caps the shortcut row at five items.
     */
    private int[] lls = new int[]{R.id.ll_one_key_01, R.id.ll_one_key_02, R.id.ll_one_key_03, R.id.ll_one_key_04, R.id.ll_one_key_05};
    private int[] tvs = new int[]{R.id.tv_one_key_01, R.id.tv_one_key_02, R.id.tv_one_key_03, R.id.tv_one_key_04, R.id.tv_one_key_05};
    private int[] ivs = new int[]{R.id.iv_one_key_01, R.id.iv_one_key_02, R.id.iv_one_key_03, R.id.iv_one_key_04, R.id.iv_one_key_05};
    private List<LinearLayout> linearLayoutList = new ArrayList<>();
    private List<TextView> textViewList = new ArrayList<>();
    private List<ImageView> imageViewList = new ArrayList<>();
    /**
     * Shortcut items in slot order, so a tile's click handler can use its slot index (its tag) to
     * find the item.
     */
    private List<HomeOneKeyItem> homeOneKeyItemList = new ArrayList<>();


    /**
     * Android re-creates fragments through this no-argument constructor, so arguments must go
     * through newInstance and setArguments.
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = (MyApplication) getActivity().getApplication();
        // Starts the location service; onDestroy stops it.
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        // The receiver and EventBus registration made here are both undone in onDestroy, so the
        // two methods must stay paired.
        initReceive();
        EventBus.getDefault().register(this);
        // Schedules the loading view to hide after a fixed delay, whatever the network requests
        // return.
        initNetDate();
        AppUpdater.getAppUpdaterInstance(getActivity()).checkUpdate(true);
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // value is only present when the fragment was made by newInstance; otherwise it stays
            // null.
            value = bundle.getString("value");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner cycling paused in onStop, then reloads the menu grid so a login or
        // logout made on another screen shows on return.
        sliderShow.startAutoCycle(); //onStop 中停止的轮播重新开始
        gerenRequest();
    }

    @Override
    protected void initView() {
        super.initView();
        no_net = (RelativeLayout) view.findViewById(R.id.no_net);
        btnstart = (Button) view.findViewById(R.id.btnstart);
        et_search = (EditText) view.findViewById(R.id.et_app_bar_main_search);
        // The search box, the search icon and the search bar all open the same search screen;
        // typing is not handled here.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TagSearchActivity.class);
                startActivity(intent);
            }
        });
        iv_search = (ImageView) view.findViewById(R.id.iv_app_bar_main_search);
        iv_search.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TagSearchActivity.class);
                startActivity(intent);
            }
        });
        ll_search = (LinearLayout) view.findViewById(R.id.ll_app_bar_main_search);
        ll_search.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TagSearchActivity.class);
                startActivity(intent);
            }
        });
        columnLinearLayout = (LinearLayout) view.findViewById(R.id.column_ll);
        columnLinearLayouts = (LinearLayout) view.findViewById(R.id.column_lls);
        articleLinearLayout = (LinearLayout) view.findViewById(R.id.article_ll);


        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        drawer = (LinearLayout) view.findViewById(R.id.drawer_layout);
        // The more icon below starts invisible and is made visible by getHomeColumn once at least
        // one column arrives.
        toolbar.setLogo(R.mipmap.logo);
        sliderShow = (SliderLayout) view.findViewById(R.id.slider);
        pageGridView = (PageGridView) view.findViewById(R.id.pagingGridView);
        pageindicator = (MyPageIndicator) view.findViewById(R.id.pageindicator);
        iv_more = (ImageView) view.findViewById(R.id.iv_activity_fm_home_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), NewListActivity.class);
                intent.putExtra("TAG", "homeTAG");
                HomeFragment.this.getActivity().startActivity(intent);
            }
        });
        iv_more.setVisibility(View.INVISIBLE); //隐藏全部新闻
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        ll_group =  (LinearLayout) view.findViewById(R.id.ll_points);
    }

    /**
     * Gives each tab the default black text and a click handler that reads the column id from the
     * tab's tag.
     */
    protected void buidEvent(){
        for (int i=0;i<viewList.size();i++){
            viewList.get(i).setTextColor(Color.BLACK);
            viewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id =  (String) view.getTag();
                    String index = temmpurl.get(id);
                    // Passes null so chanageTab only restyles the tabs; the article request is
                    // made once, on the next line.
                    chanageTab(Integer.parseInt(index),null);
                    getHomeNiew(id,"");

                }
            });
        }
    }

    /**
     * Picks the menu source by login state: a logged-in user gets their own menu over HTTPS with
     * the session id sent as a cookie, anyone else gets the public home menu.
     */
    protected GetBuilder getMenuRequestParam(){
        GetBuilder params;
        if (Temp.userLoginInfo.isLogin()){
            params = OkHttpUtils.get().url("https://portal.example:8082/portal/a/sys/menu/userMenu");
            // The cookie value comes from Temp.userLoginInfo, not from the session id stored in
            // preferences.
            params.addHeader("Cookie", "gckp.session.id=" + Temp.userLoginInfo.getSessionid() + ";");
        }else {
            params = OkHttpUtils.get().url("http://portal.example:8082/portal/app/menu/homeMenu");
        }
        return params;

    }
    /**
     * Banner request with fixed parameters pageIndex 1 and posid 1; its response feeds
     * initSliderViews.
     */
    protected GetBuilder getRequestParam(){
        GetBuilder params = OkHttpUtils.get().url("http://portal.example:8082/portal/f/cms/articleApi/articleMap");
        params.addParams("pageIndex",1+"");
        params.addParams("posid",1+"");
        return params;
    }

    //添加获取home栏目请求的参数
    protected GetBuilder getHomeColumnRequestParam(){
        GetBuilder params = OkHttpUtils.get().url("http://portal.example:8082/portal/f/cms/categoryApi/homeColumn");
        return params;
    }
    //通过infoType 来刷新文章的参数
    protected GetBuilder getHomeNiewRequestParam(String infoType,String isHot){
        GetBuilder params = OkHttpUtils.get().url("http://portal.example:8082/portal/f/cms/articleApi/articleMap");
        params.addParams("pageIndex",pageIndex+"");
        params.addParams("infoType",infoType);
        // isHot is added only when non-empty; each caller in this class passes an empty string, so
        // it is not sent from here.
        if(!TextUtils.isEmpty(isHot)){
            params.addParams("isHot",isHot);
        }
        return params;
    }

    /**
     * Rebuilds viewList from the tab row; the cast requires each child, the root of
     * homecolumn_item, to be a TextView, since the tabs are added as those roots.
     */
    protected void initTabData(){
        viewList.clear();
        for (int i = 0;i<columnLinearLayout.getChildCount();i++){
            TextView tv = (TextView)columnLinearLayout.getChildAt(i);
            viewList.add(tv);
        }
    }

    /**
     * 改变选项卡
     * 1、选项卡背景改变
     * 2、选项卡字体颜色改变
     * 3、显示选项卡的对应内容
     */
    private void chanageTab(int index,String id){
        // Clears the highlight from every tab first so only one tab is marked at a time.
        for (int i = 0; i<viewList.size();i++){
            viewList.get(i).setBackgroundDrawable(null);
            viewList.get(i).setTextColor(Color.BLACK);
        }
        // index must lie inside viewList; it comes from temmpurl, filled in the same loop that
        // built the tabs.
        viewList.get(index).setBackgroundResource(R.drawable.home_layer);
        viewList.get(index).setTextColor(Color.RED);
        // A non-null id also loads that column's articles; a null id only restyles.
        if(id!=null){//如果不为空则再去发送获取信息的请求
            getHomeNiew(id,"");
        }

    }

    /**
     * @param infoType  栏目ID
     * @param isHot  不为空时才作为参数发送
     * 主页频道数据放入
     */
    protected void getHomeNiew(String infoType,String isHot){
        // Replaces the article list under the tabs with at most three articles of the given
        // column; a failed request leaves the current list as it is.
        OkHttpUtil.getInstance().get(getHomeNiewRequestParam(infoType,isHot),  new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {

                    // Views are removed before the response is parsed, so a response that fails to
                    // parse leaves the list empty rather than stale.
                    articleLinearLayout.removeAllViews(); //清除控件
                    JSONObject json = new JSONObject(response);
                    List<Article> list = new JsonUtil<Article>().fromJson(json.getString("obj"),Article.class);
                    // Shows up to three articles; with 10 returned only indexes 0 to 2 are added,
                    // with 2 returned both are.
                    for (int i = 0; i <3 && i < list.size(); i++){
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.article_item,articleLinearLayout,false);
                        ImageView image = (ImageView) view.findViewById(R.id.article_image);
                        TextView title = (TextView) view.findViewById(R.id.article_title);
                        TextView date = (TextView) view.findViewById(R.id.article_date);
                        // Image paths from the server are relative and get the portal base
                        // prepended.
                        String url = "http://portal.example:8082/portal" + list.get(i).getImage();
                        Glide.with(HomeFragment.this).load(url).into(image); //加载图片
                        title.setText(list.get(i).getTitle());
                        date.setText(list.get(i).getPublishTime());

                        // The Article rides on the row's tag so the shared click listener knows
                        // which one was tapped.
                        view.setTag(list.get(i));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               Article article = (Article) v.getTag();
                                String url = article.getLink();
                                String name = article.getTitle();
                                String LinkType = article.getLinkType();
                                String articleId = article.getId();
                                // A LinkType of "0" passes the link unchanged; any other value
                                // prepends the portal base and a slash.
                                if(!LinkType.equals("0")){
                                    url = "http://portal.example:8082/portal/"+url;
                                }
								  intent = new Intent(getActivity(), FiveTreeDetailsActivity.class);
                                  intent.putExtra("url",url);
                                  intent.putExtra("name",name);
                                  intent.putExtra("articleId", articleId);
                                  startActivity(intent);
                            }
                        });
                        articleLinearLayout.addView(view);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }



    /**
     * 主页的栏目放入
     * 1、栏目名字放入
     * 2、连接栏目名与id
     *
     */
    protected void getHomeColumn(){

        // Rebuilds the channel tabs from the column list, wires their clicks and selects the first
        // tab, which loads its articles.
        OkHttpUtil.getInstance().get(getHomeColumnRequestParam(),  new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the more icon is hidden, since there are no columns for it to open.
                iv_more.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Old tabs are removed first so repeated loads do not add a second row.
                    columnLinearLayout.removeAllViews(); //移除TextView
                    JSONObject json = new JSONObject(response);
                    List<Column> list = new JsonUtil<Column>().fromJson(json.getString("data"),Column.class);
                    //遍历栏目名称，将栏目名字放入LinearLayout中
                    for (int i = 0; i <list.size();i++){
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.homecolumn_item,columnLinearLayout,false);
                        TextView tv = (TextView) view.findViewById(R.id.column);
                        tv.setText(list.get(i).getName());
                        columnLinearLayout.addView(view);

                        // The tag carries the column id that buidEvent reads back on a tap.
                        view.setTag(list.get(i).getId());
                        //将栏目id与序号放入到map中
                        temmpurl.put(list.get(i).getId(),""+i);
                    }
                    // An empty list leaves the more icon as it was.
                    if (list.size() > 0) { //有栏目时显示更多按钮
                        iv_more.setVisibility(View.VISIBLE);
                    }
                    initTabData();
                    buidEvent(); //设置点击事件
                    // Selects the first tab and requests its articles; with an empty list get(0)
                    // throws, the catch below logs it, and no tab is selected.
                    chanageTab(0,list.get(0)!=null?list.get(0).getId():""); //第一次请求一个默认值。

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void initSliderViews(){
        // Adds one banner slide per returned article, then sets the transition, indicator,
        // description animation and timing.
        OkHttpUtil.getInstance().get(getRequestParam(),  new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    List<Article> list = new JsonUtil<Article>().fromJson(json.getString("obj"),Article.class);
                    for (Article article : list){
                        TextSliderView textSliderView = new TextSliderView(getActivity());
                        textSliderView
                                .description(article.getName())
                                .image("http://portal.example:8082/portal"+article.getImage())
                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                .setOnSliderClickListener(HomeFragment.this);
                        //add your extra information
                        textSliderView.bundle(new Bundle());
                        // The Article is put in the slide's bundle under "article", the key
                        // onSliderClick reads back.
                        textSliderView.getBundle()
                                .putSerializable("article",article);
                        sliderShow.addSlider(textSliderView);
                    }
                    sliderShow.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
                    sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    sliderShow.setCustomAnimation(new DescriptionAnimation());
                    // Time between automatic slide changes, 4000 ms.
                    sliderShow.setDuration(4000);
                    // The page-change callbacks this registers are empty in this class.
                    sliderShow.addOnPageChangeListener(HomeFragment.this);
                    sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    sliderShow.setCustomAnimation(new DescriptionAnimation());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        initSliderViews();
        getHomeColumn();
        oneKeyRequest(); //一键请求

        pref = MyApplication.getCtx().getSharedPreferences("userDate",Context.MODE_PRIVATE);
        sessionid = pref.getString("sessionid","");
        boolean isAutoLogin = pref.getBoolean("isAuto", false);
        // After an explicit exit the stored session id is cleared before the menu loads, so the
        // grid does not rely on the old session.
        if (Temp.ACTION_IS_EXIT) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("sessionid", "");
            editor.commit();
            gerenRequest();
        } else if (isAutoLogin){//是否自动登录
            if (sessionid.equals("")){
                autoLogin();
            }else{
                gerenRequest();
            }
        }else{
            gerenRequest();
        }
    }
    /**
     * Factory that passes value as a fragment argument, read back in onCreate.
     */
    public static HomeFragment newInstance(String value) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is set before the base call because initView and handlerGridLayout look up widgets
        // through this field.
        view = inflater.inflate(R.layout.activity_home,null);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }



    private void initNetDate() {
        // The delay comes from Constant.LOADINGTIME; when it elapses mHandler hides the loading
        // view.
        mHandler.sendEmptyMessageDelayed(Constant.CODELOAD,Constant.LOADINGTIME);
    }



    /**
     * NetReceiver listens for connectivity changes; status reaches this fragment as a NetEvent
     * through onEventMainThread.
     */
    private void initReceive() {
        mReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    /**
     * EventBus delivers NetEvent to a method named onEventMainThread on the main thread, so views
     * can be changed here.
     */
    public void onEventMainThread(NetEvent event) {
        setNetState(event.isNet());
    }

    /**
     * The null check covers events that arrive before initView has found the overlay.
     */
    public void setNetState(boolean netState) {
        if(no_net != null) {
            no_net.setVisibility(netState ? View.GONE : View.VISIBLE);
            // The settings shortcut is set again on each event; setting it replaces the earlier
            // listener.
            btnstart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetUtils.startToSettings(getActivity());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Stops the service and unregisters what onCreate registered; unregistering a receiver
        // that was never registered would throw.
        getActivity().stopService(new Intent(getActivity(), LocationService.class));
        getActivity().unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Reads back the Article stored under "article" in initSliderViews.
        Article article = (Article)slider.getBundle().getSerializable("article");
        String url = article.getLink();
        String name = article.getTitle();
        String articleId = article.getId();
        intent = new Intent(getActivity(), FiveTreeDetailsActivity.class);
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://portal.example:8082/portal" + url;
        }
        intent.putExtra("url", url);
        intent.putExtra("name",name);
        intent.putExtra("articleId", articleId);
        startActivity(intent);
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


    @Override
    public void onStop() {
        // Pauses the banner while the screen is hidden; onResume restarts it.
        sliderShow.stopAutoCycle();
        super.onStop();
    }

    /**
     * Snaps a horizontal RecyclerView to whole screen-width pages once scrolling stops, using the
     * running scrollX total.
     */
    public class MyScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 1.静止不动
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //排除重复滑动
                if (!isAuto) {
                    //整除 商表示经过了商次
                    int p = scrollX / screenWidth;
                    //不能整除的 是余数
                    int offset = scrollX % screenWidth;
                    // Example with screenWidth 1080 and scrollX 1700: p is 1, offset 620 is past
                    // half of 1080, so p becomes 2 and Target is 2160.
                    if (offset > screenWidth / 2) {
                        p++;
                    }
                    Target = screenWidth * p;
                    isAuto = true;
                    // Scrolls the gap to the page edge, 460 px in the example above; a negative
                    // gap scrolls back.
                    recyclerView.smoothScrollBy(Target - scrollX, 0);
                }

            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                // Settling covers flings and the snap scroll itself, so the next idle state
                // computes a fresh target, which is a zero-length scroll when already aligned.
                isAuto = false;//重置
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dx is signed, so scrolling back lowers the total.
            scrollX += dx;
        }
    }

    /**
     * Holds the title and icon of one cell in layout_item for MyAdapter.
     */
    public static class MyVH extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public ImageView icon;

        public MyVH(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Logs in with the saved name and password, saves the returned session, and reloads the menu
     * grid.
     */
    private void autoLogin(){
        pref = MyApplication.getCtx().getSharedPreferences("userDate",Context.MODE_PRIVATE);
        String name = pref.getString("loginNameBack","");
        // The password is stored encrypted and is decrypted only for this request.
        String password = AESEncryptor.decryptPassword(pref.getString("passwordBack", ""));
        System.out.println("name:" + name);
        OkHttpUtils.post().url("https://portal.example:8082/portal/a/login?__ajax=true")
                .addParams("username", name)
                .addParams("password", password)
                .addParams("mobileLogin", "true")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the grid is still loaded, with whatever login state
                        // applies.
                        Toast.makeText(myApp, "自动登录失败"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        gerenRequest();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // isLoginFail is compared as the string "true"; in that branch only
                            // the server message is shown and the grid is not reloaded.
                            if ("true".equals(json.getString("isLoginFail"))){
                                Toast.makeText(myApp,json.getString("message"), Toast.LENGTH_SHORT).show();
                            }else {
                                String SessionId = json.getString("sessionid");
                                String username = json.getString("loginName");
                                String userid = json.getString("id");
                                // The saved sessionid is what initData and the custom grid entry
                                // check to decide whether a user is logged in.
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("sessionid", SessionId);
                                editor.putString("loginName",username);
                                editor.putString("userid", userid);
                                editor.commit();
                                gerenRequest();
                                try {
                                    AESEncryptor.encrypt(AESEncryptor.AESkey,SessionId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Loads the menu and rebuilds the paged grid: one GridView per page of mPageSize entries, with
     * a row of dots tracking the current page.
     */
    private void gerenRequest(){
        OkHttpUtil.getInstance().get(getMenuRequestParam(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(myApp,"请求失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // mData is rebuilt from each response, while temmpData keeps older entries.
                    mData.clear(); //list 列表
                    JSONObject json = new JSONObject(response);
                    List<MenuEnitity> list = new JsonUtil<MenuEnitity>().fromJson(json.getString("data"),MenuEnitity.class);
                    System.err.println("list.size:"+list.size());
                    for (MenuEnitity menu : list) {
                        mData.add(menu.getName());
                        // Entries with the same name share one key, so the later entry replaces
                        // the earlier one.
                        temmpData.put(menu.getName(), menu);
                    }
                    // The fixed customization entry is appended last, so a parsed response gives
                    // at least one cell and one page.
                    mData.add("个人定制");

                    // 1、获取总的页数
                    totalPage = (int) Math.ceil(mData.size() * 1.0 / mPageSize);
                    viewPagerList = new ArrayList<View>();

                    for (int i = 0; i < totalPage; i++) {
                        // 每个页面都是inflate出一个新实例
                        GridView gridView = (GridView) View.inflate(getActivity(), R.layout.mylayout_item_grid, null);
                        // Each page's adapter gets the full list and map plus its page index and
                        // the page size.
                        gridView.setAdapter(new MyGridAdapter(getActivity(), mData, temmpData, 40, i, mPageSize));
                        // 添加页卡视图
                        viewPagerList.add(gridView);
                    }

                    // 4、设置ViewPager适配器
                    viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));

                    // 5、初始化随页面滑动的小圆点
                    ll_group.removeAllViews();
                    // One dot per page; the old dots are removed first so a refresh does not add
                    // more.
                    iv_points = new ImageView[totalPage];
                    for (int i = 0; i < iv_points.length; i++) {
                        iv_points[i] = new ImageView(getActivity());

                        // 6、设置ImageView的资源和初始化状态
                        if (i == 0) { // 第0个的时候，显示为选中状态
                            // The first dot starts in the selected style, matching the pager's
                            // first page.
                            iv_points[i].setImageResource(R.drawable.ic_xunzhong_no);

                        } else {
                            iv_points[i].setImageResource(R.drawable.ic_xunzhong);
                        }

                        // 7、设置ImageView的间距
                        iv_points[i].setPadding(8, 2, 8, 2);

                        // 8、添加到相应的视图中
                        ll_group.addView(iv_points[i]);
                    }
                    // 9、设置ViewPager的滑动监听
                    viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // 10、页面选中后对应的小圆点选中的一些变化
                            for (int i = 0; i < totalPage; i++) {
                                if (i == position) {
                                    iv_points[i].setImageResource(R.drawable.ic_xunzhong_no);
                                } else {
                                    iv_points[i].setImageResource(R.drawable.ic_xunzhong);
                                }
                            }
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(myApp,"请求失败",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void oneKeyRequest(){
        OkHttpUtils.post().url("http://portal.example:8082/portal/sys/SysWorkMenu/getListName")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson g = new Gson();
                        // The response is parsed with Gson into HomeOneKey; this callback does not
                        // catch parse errors.
                        HomeOneKey hok = g.fromJson(response, HomeOneKey.class);
                        // Skips filling when the fragment is no longer attached, since view
                        // lookups and Glide need the activity.
                        if (hok.isSuccess() && getActivity() != null) { //界面已关闭(如旋转屏幕)时不再填充
                            List<HomeOneKeyItem> list = hok.getObj();
                            for (HomeOneKeyItem hoki : list) {
                                System.out.println(hoki.getName());
                            }
                            handlerGridLayout(list);
                        }
                    }
                });
    }

    /**
     * Sorts the shortcuts, binds at most five of them to the fixed slots, and gives each filled
     * slot a click that opens its link.
     */
    private void handlerGridLayout(List<HomeOneKeyItem> list) {
        // Sorts in place, so list and homeOneKeyItemList share the sorted order used below.
        sortOneKeyItem(list);
        linearLayoutList.clear();
        imageViewList.clear();
        textViewList.clear();
        homeOneKeyItemList.clear();

        for (int i = 0; i < lls.length; i++) {
            // The slot index is stored as the tag; the click listener reads it back to find the
            // item.
            LinearLayout linearLayout = (LinearLayout) view.findViewById(lls[i]);
            linearLayout.setTag(i);
            linearLayoutList.add(linearLayout);
            imageViewList.add((ImageView) view.findViewById(ivs[i]));
            textViewList.add((TextView) view.findViewById(tvs[i]));
            // Slots past the number of returned items get no item, so homeOneKeyItemList may be
            // shorter than five.
            if (i < list.size()) { // 服务器可能返回不足 lls.length 项
                homeOneKeyItemList.add(list.get(i));
            }
        }

        // Only filled slots get a label, icon, colour and click handler; unfilled ones keep their
        // layout defaults.
        for (int i = 0; i < list.size(); i++) {
            // 只有 lls.length 个位置可显示
            if (i >= lls.length) {
                break;
            }else{
                textViewList.get(i).setText(homeOneKeyItemList.get(i).getName());
                // The icon path goes URL-encoded into the portal image endpoint's url parameter.
                Glide.with(getActivity()).load("http://portal.example:8082/portal/img?url=" + Uri.encode(homeOneKeyItemList.get(i).getMobileIcon())).into(imageViewList.get(i));
                // The cast requires each tile background to be a GradientDrawable; border and fill
                // both use the item's colour string.
                GradientDrawable drawable = (GradientDrawable) linearLayoutList.get(i).getBackground();
                drawable.setStroke(2, Color.parseColor(list.get(i).getColor()));
                drawable.setColor(Color.parseColor(list.get(i).getColor()));

                linearLayoutList.get(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This int is the slot index from the tag, not the loop variable outside.
                        int i = (int) v.getTag();
                        Intent intent = new Intent(getContext(), FourSliderDetailsActivity.class);
                        // Relative hrefs get the portal base and "&noHead=true"; absolute ones are
                        // passed unchanged.
                        if (!homeOneKeyItemList.get(i).getHref().startsWith("http://") && !homeOneKeyItemList.get(i).getHref().startsWith("https://")) {
                            intent.putExtra("url", "http://portal.example:8082/portal" + homeOneKeyItemList.get(i).getHref() + "&noHead=true");
                        }else{
                            intent.putExtra("url", homeOneKeyItemList.get(i).getHref());
                        }
                        System.out.println("IntentURL:"+intent.getStringExtra("url"));
                        intent.putExtra("name", homeOneKeyItemList.get(i).getName());
                        intent.putExtra("modelId", homeOneKeyItemList.get(i).getMenuIds());
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Exchange sort by getSort, ascending; for example sorts 3, 1, 2 swap to 1, 3, 2 and then to
     * 1, 2, 3.
     */
    private void sortOneKeyItem(List<HomeOneKeyItem> list){
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = (i+1); j < list.size(); j++) {
                if (list.get(i).getSort() > list.get(j).getSort()) {
                    HomeOneKeyItem hoki = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, hoki);
                }
            }
        }
    }


    /**
     * Paged RecyclerView adapter for the menu names that draws each cell and handles taps; its own
     * mData shadows the fragment's.
     */
    private class MyAdapter extends PageGridView.PagingAdapter<MyVH> implements PageGridView.OnItemClickListener {

        List<String> mData = new ArrayList<String>();

        public MyAdapter(List<String> data) {
            // Takes a copy at construction, so later changes to the caller's list do not reach
            // this adapter.
            mData.addAll(data);
        }

        public void setmData(List<String> mData) {
            // Unlike the constructor, this keeps the given list itself, so changes to it show
            // here.
            this.mData = mData;
        }

        @Override
        public MyVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).
                    inflate(R.layout.layout_item, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Cells are made square, width on each side.
            params.height = width;
            params.width = width;
            view.setLayoutParams(params);
            return new MyVH(view);
        }

        @Override
        public void onBindViewHolder(MyVH holder, int position) {
            // An empty string is the value getEmpty reports; such cells hide their icon and show
            // an empty title.
            if(TextUtils.isEmpty(mData.get(position))){
                holder.icon.setVisibility(View.GONE);
            }else if (mData.get(position).equals("个人定制")) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ic_gerendingzhi);
                holder.tv_title.setText(mData.get(position));
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                // Other entries find their icon through temmpData by name, sent URL-encoded to the
                // portal image endpoint.
                String url = temmpData.get(mData.get(position)).getMobileIcon();
                Glide.with(HomeFragment.this).load("http://portal.example:8082/portal/img?url="+Uri.encode(url)).into(holder.icon);
            }
            holder.tv_title.setText(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public List getData() {
            return mData;
        }

        @Override
        public Object getEmpty() {
            // Empty string used as the blank value, handled in onBindViewHolder.
            return "";
        }

        @Override
        public void onItemClick(PageGridView pageGridView, int pos) {
            System.err.println("+++++++++++++++++++++");
            System.err.println("POSITION:" + pos);
            System.err.println("+++++++++++++++++++++");
            // The fixed customization entry opens login when no session id is stored, otherwise
            // the customization screen.
            if (mData.get(pos).equals("个人定制")) {
                pref = MyApplication.getCtx().getSharedPreferences("userDate", Context.MODE_PRIVATE);
                sessionid = pref.getString("sessionid", "");
                Intent intent;
                if (sessionid == null || sessionid.equals("")) {
                    intent = new Intent(getActivity(), UserLoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), PersonalCustomizationActivity.class);
                }
                startActivity(intent);

            } else {
                // Names with no entry in temmpData are ignored.
                if (temmpData.get(mData.get(pos)) != null) {
                    String href = temmpData.get(mData.get(pos)).getHref();
                    String type = temmpData.get(mData.get(pos)).getType();
                    String id = temmpData.get(mData.get(pos)).getId();
                    String name = temmpData.get(mData.get(pos)).getName();
                    String modelId = temmpData.get(mData.get(pos)).getmodelid();
                    String disclaimer = temmpData.get(mData.get(pos)).getDisclaimer();
                    String details = href;
                    // Used only when the entry has a type other than "none"; the name is
                    // URL-encoded as a query parameter.
                    String url = "http://portal.example:8082/portal/app/menu/" + type + "?id=" + id + "&name=" + Uri.encode(name);
                    // With no type, the entry is a plain link and href decides the address.
                    if (type == null || "none".equals(type)) {
                        // A relative href gets the portal base prepended.
                        if (!href.startsWith("http://") && !href.startsWith("https://")) {
                            intent = new Intent(getActivity(), FourSliderDetailsActivity.class);
                            intent.putExtra("url", "http://portal.example:8082/portal" + details + "&noHead=true");
                            intent.putExtra("name", name);
                            intent.putExtra("modelId", modelId);
                            if (disclaimer != null && !"0".equals(disclaimer)) {
                                intent.putExtra("disclaimer", disclaimer);
                            }
                            getActivity().startActivity(intent);
                        } else if (!"".equals(name)) {
                            intent = new Intent(getActivity(), FourSliderDetailsActivity.class);
                            intent.putExtra("url", details + "&noHead=true");
                            intent.putExtra("name", name);
                            intent.putExtra("modelId", modelId);
                            if (disclaimer != null && !"0".equals(disclaimer)) {
                                intent.putExtra("disclaimer", disclaimer);
                            }
                            getActivity().startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), FourSliderDetailsActivity.class);
                            intent.putExtra("url", "http://portal.example:8082/portal" + details + "&noHead=true");
                            intent.putExtra("name", name);
                            intent.putExtra("modelId", modelId);
                            if (disclaimer != null && !"0".equals(disclaimer)) {
                                intent.putExtra("disclaimer", disclaimer);
                            }
                            getActivity().startActivity(intent);
                        }
                    } else {
                        // A typed entry opens the portal's menu page for its type, id and name.
                        intent = new Intent(getActivity(), FourSliderDetailsActivity.class);

                        intent.putExtra("url", url + "&noHead=true");
                        intent.putExtra("name", name);
                        intent.putExtra("modelId", modelId);
                        // A disclaimer is passed on only when present and not "0".
                        if (disclaimer != null && !"0".equals(disclaimer)) {
                            intent.putExtra("disclaimer", disclaimer);
                        }
                        getActivity().startActivity(intent);

                    }
                }
            }
        }

    }


}
