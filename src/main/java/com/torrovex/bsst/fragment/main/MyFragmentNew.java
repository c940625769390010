/*
 * Builds the user's personal page: a header with avatar and name, shortcut panels, and a
 * RecyclerView of settings rows whose clicks open web pages, clear the cache, share the app or log
 * out. onCreate registers a connectivity receiver and an EventBus subscription, which onDestroy
 * releases, starts the location service, checks for updates and schedules the loading view to
 * hide. onResume rebuilds the row list from parallel arrays, drops the last (logout) row when
 * nobody is logged in, and rebinds every view through initView. Header clicks send logged-out
 * users to the login screen and otherwise open profile or customization screens. Row clicks are
 * dispatched by row title, and the logout path posts to the server, blanks the stored session and
 * reruns onResume to redraw the logged-out state.
 */
package com.torrovex.bsst.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.mob.tools.log.MobUncaughtExceptionHandler;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.activity.main.PersonalCustomizationActivity;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.base.common.BaseFragment;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.base.common.NetEvent;
import com.torrovex.bsst.common.AppUpdater;
import com.torrovex.bsst.component.common.CircleImageView;
import com.torrovex.bsst.interfaces.Constant;
import com.torrovex.bsst.onekeyshare.OnekeyShare;
import com.torrovex.bsst.onekeyshare.ShareContentCustomizeCallback;
import com.torrovex.bsst.service.LocationService;
import com.torrovex.bsst.service.NetReceiver;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.temp.activity.AccountBindingActivity;
import com.torrovex.bsst.temp.activity.PersonalInfoActivity;
import com.torrovex.bsst.temp.adapter.MyAdapterNew;
import com.torrovex.bsst.temp.listener.OnItemClickListener;
import com.torrovex.bsst.temp.myentity.AdapterDataForMy;
import com.torrovex.bsst.utils.CleanMessageUtil;
import com.torrovex.bsst.utils.NetUtils;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.torrovex.bsst.view.LoadingView;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 我的 页面Fragment
 */
public class MyFragmentNew extends BaseFragment implements ViewPagerEx.OnPageChangeListener, View.OnClickListener, OnItemClickListener {
   //清除缓存在列表中的位置
    private static final int CACHE_INDEX = 4;
    //控件声明
    private CircleImageView civ_photos;
    private TextView tv_name;
    private LinearLayout ll_information;
    private LinearLayout ll_collect;
    private LinearLayout ll_track;
    private LinearLayout ll_custom;
    /**
     * Connectivity receiver created in initReceive; kept in a field so onDestroy can unregister
     * the same instance.
     */
    private NetReceiver mReceiver;
    private LoadingView loadingView;
    public Button btnstart;
    public RelativeLayout no_net;
    private RecyclerView rv_recyclerView;
    protected MyApplication myApp;
    private String name;
    /**
     * Rows shown by the adapter, rebuilt on every onResume; onItemClick indexes into this list, so
     * row view tags must be positions in it.
     */
    private List<AdapterDataForMy> mList;
    private LinearLayoutManager mLinearLayoutManager;
    private MyAdapterNew mAdapterDataForMy;
    // 标题
    private TextView tv_toobar_tv;
    /**
     * Taken from the "value" argument in onCreate; stays null when the fragment has no arguments.
     */
    private String value;
    /**
     * The "userDate" preferences that hold sessionid and userid; requestEixt blanks both on
     * logout.
     */
    private SharedPreferences pref;

    /**
     *初始化
     **/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref= MyApplication.getCtx().getSharedPreferences("userDate",Context.MODE_PRIVATE);
        myApp= (MyApplication) getActivity().getApplication();
        getActivity().startService(new Intent(getActivity(), LocationService.class));// 获取定位信息
        initReceive();//注册广播
        // Pairs with the unregister in onDestroy; NetEvent posts reach onEventMainThread once
        // registered.
        EventBus.getDefault().register(this);
        // Queues the delayed CODELOAD message that mHandler turns into hiding the loading view.
        initNetDate();// 延时隐藏加载视图
        AppUpdater.getAppUpdaterInstance(getActivity()).checkUpdate(true);//进入主界面的检查更新
        getActivity().startService(new Intent(getActivity(), LocationService.class));//获取定位信息
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read only when arguments were supplied.
            value = bundle.getString("value");
        }
    }

    /**
     * 功能: 用户登陆状态处理
     */
    @Override
    public void onResume() {
        super.onResume();
        initListData();
        // When logged out the last row, "退出", is removed, so seven rows become six; the cache row
        // stays at CACHE_INDEX 4 because it comes before the removed row.
        if (!Temp.userLoginInfo.isLogin()) {//判断用户是否登录
            name = "立即登录";
            mList.remove((mList.size()-1));
        } else {
            name = Temp.userLoginInfo.getName();//昵称
        }

        tv_name.setText(name);//昵称显示
        // initView creates a fresh adapter over the list just built, so the rows shown always
        // match the login state checked here.
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned to the inherited view field before delegating to the base class; initView finds
        // every widget through this field.
        view = inflater.inflate(R.layout.activity_fm_my,null);
        super.onCreateView(inflater,container,savedInstanceState);
        return view;
    }

    /**
     * 功能: 我的所有数据信息的初始化
     */
    private void initListData(){
        // Seven parallel arrays describe the rows; the loop below indexes all of them by
        // titles.length, so they must keep the same length and order, and moving the cache row
        // means changing CACHE_INDEX.
        int [] leftIDS = {
                R.drawable.ic_binding,
                R.drawable.ic_research,
                R.drawable.ic_suggest,
                R.drawable.ic_about,
                R.drawable.ic_clear,
                R.drawable.ic_share,
                R.drawable.ic_exit,
        };
        // The cache title carries its current size, for example "清除缓存(1.2MB)", which is why
        // onItemClick matches that row with startsWith rather than equals.
        String [] titles = {
                "账号绑定管理",
                "满意度调查",
                "投诉建议",
                "关于软件",
                "清除缓存"+getCacheSizeStr(),
                "分享",
                "退出"
        };
        int [] rightIDS = {
                R.drawable.ic_goto,
                R.drawable.ic_goto,
                R.drawable.ic_goto,
                R.drawable.ic_goto,
                R.drawable.ic_goto,
                R.drawable.ic_goto,
                R.drawable.ic_goto,
        };
        // Passed per row to the adapter; only the satisfaction survey row uses 1, every other row
        // 0.
        int [] types = {0,1,0,0,0,0,0};
        String [] tags = {
                null,null,null,null,null,null,null
        };
        // Only the survey row carries an activity class; onItemClick starts its screens by title
        // with explicit intents and does not read this array.
        Class<?>[] activitys = {
                null,
        FourSliderDetailsActivity.class,
                null,
                null,
                null,
                null,
                null,
        };
        mList=new ArrayList<>();
        AdapterDataForMy adfm;
        for (int i = 0; i < titles.length; i++) {
            adfm=new AdapterDataForMy( leftIDS[i],  titles[i],  rightIDS[i],   types[i],  tags[i],  activitys[i]);
            mList.add(adfm);
        }

        // Measures the cache folder a second time only to print its formatted size; any failure is
        // printed and ignored.
        try {
            long size=CleanMessageUtil.getFolderSize(getActivity().getCacheDir());
            System.out.println("Cache Size = "+CleanMessageUtil.getFormatSize(size));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCacheSizeStr() {
        // Label kept when measuring or formatting the cache folder throws.
        String  str="(0KB)";
        try {
            long size=CleanMessageUtil.getFolderSize(getActivity().getCacheDir());
            // Parentheses let the result be appended straight onto the row title.
            str="("+CleanMessageUtil.getFormatSize(size)+")";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     *  初始化view显示组件
     **/
    @Override
    protected void initView() {
        // Runs on each onResume, so every lookup, click listener and adapter is replaced rather
        // than added to.
        no_net= (RelativeLayout) view.findViewById(R.id.no_net);
        btnstart= (Button) view.findViewById(R.id.btnstart);
        tv_toobar_tv= (TextView) view.findViewById(R.id.tv_toobar_tv);
        loadingView= (LoadingView) view.findViewById(R.id.activity_fr_my_loadView);
        tv_toobar_tv.setText("我的");
        civ_photos= (CircleImageView) view.findViewById(R.id.activity_fr_my_civ_photos);
        civ_photos.setOnClickListener(this);
        tv_name= (TextView) view.findViewById(R.id.activity_fr_my_tv_name);
        tv_name.setOnClickListener(this);
        ll_information= (LinearLayout) view.findViewById(R.id.activity_fm_my_part_ll_information);
        ll_information.setOnClickListener(this);
        ll_collect= (LinearLayout) view.findViewById(R.id.activity_fm_my_part_ll_collect);
        ll_collect.setOnClickListener(this);
        ll_track= (LinearLayout) view.findViewById(R.id.activity_fm_my_part_ll_track);
        ll_track.setOnClickListener(this);
        ll_custom= (LinearLayout) view.findViewById(R.id.activity_fm_my_part_ll_custom);
        ll_custom.setOnClickListener(this);

        rv_recyclerView= (RecyclerView) view.findViewById(R.id.activity_fm_my_rv);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rv_recyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter keeps this mList; later in-place edits such as setTitle on a row need
        // notifyDataSetChanged to show.
        mAdapterDataForMy=new MyAdapterNew(getActivity(),mList);
        mAdapterDataForMy.setOnItemClickListener(this);
        rv_recyclerView.setAdapter(mAdapterDataForMy);
    }

    /**
     * 功能: 注册广播
     */
    private void initReceive() {
        mReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        // NetReceiver is called on every network connectivity change broadcast.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mReceiver, mFilter);

    }

    /**
     * EventBus delivers NetEvent here on the main thread by this method name; the null check skips
     * events that arrive before initView has found no_net.
     */
    public void onEventMainThread(NetEvent event) {//网络状态变化
        if (no_net != null) {
            // The no-network panel is shown only while the event reports no network.
            no_net.setVisibility(event.isNet() ? View.GONE : View.VISIBLE);
            // The button listener is set again on each event and opens the system network
            // settings.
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
        // Undoes both registrations made in onCreate before the base class tears down.
        getActivity().unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 功能: 2秒后隐藏加载视图
     */
    private void initNetDate() {
        // CODELOAD reaches mHandler after Constant.LOADINGTIME milliseconds.
        mHandler.sendEmptyMessageDelayed(Constant.CODELOAD,Constant.LOADINGTIME);// 发送消息
    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment; any message other than CODELOAD is ignored.
     */
    private Handler mHandler = new Handler() {// 隐藏加载视图
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.CODELOAD:
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int max=1000;
        int min=200;
        Random random = new Random();
        // nextInt(1000) gives 0 to 999, modulo 801 maps that to 0 to 800, plus 200 gives 200 to
        // 1000 ms; for example 900 becomes 99 then 299.
        int  s = random.nextInt(max)%(max-min+1) + min;// 0.2s 到 1s
        int id=v.getId();
        // Read once per click so every branch below sees the same login state.
        boolean isLogin=Temp.userLoginInfo.isLogin();
        // Avatar and name behave alike: logged-out users go to login, others to the profile screen
        // with the displayed name.
        if(id==civ_photos.getId()||id==tv_name.getId()){
            if(!isLogin){
                loginActivity();
            }else{
                Intent intent=new Intent(getActivity(), PersonalInfoActivity.class);
                intent.putExtra("name",tv_name.getText().toString());
                startActivity(intent);
            }
        }

        // The information panel leads to the same profile screen as the header.
        if(id==ll_information.getId()){
            if(!isLogin){
                loginActivity();
            }else{
                Intent intent=new Intent(getActivity(), PersonalInfoActivity.class);
                intent.putExtra("name",tv_name.getText().toString());
                startActivity(intent);
            }
        }

        // When logged in, the collect and track panels only post 0x1234 to handler, which shows a
        // busy toast after the random delay s.
        if(id==ll_collect.getId()){
            if(!isLogin){
                loginActivity();
            }
            else{
                handler.sendEmptyMessageDelayed(0x1234,s);
            }
        }
        if(id==ll_track.getId()){//经验轨迹
            if(!isLogin){
                loginActivity();
            }
            else{
                handler.sendEmptyMessageDelayed(0x1234,s);
            }
        }
        // Personal customization opens its own screen without extras.
        if(id==ll_custom.getId()) {//个人定制
            if(!isLogin){
                loginActivity();
            }else {
                Intent intent = new Intent(getActivity(), PersonalCustomizationActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Collects device and user fields into a JSON object and URL-encodes it as UTF-8; if a put
     * throws, later fields are skipped and the partial object is still encoded.
     */
    private String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serialNumber", Temp.ANDROID_ID);
            jsonObject.put("brand", "android");
            jsonObject.put("area", "");
            jsonObject.put("type", "android");
            jsonObject.put("userId", Temp.userLoginInfo.getUserid());
            jsonObject.put("versions", Temp.getVersionName(getContext()));
            jsonObject.put("operator", Temp.getIP(getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = "";
        try {
            // An encoding failure leaves json at its initial value.
            json = URLEncoder.encode(jsonObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Handles only 0x1234, the delayed message posted by onClick for the collect and track panels.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x1234:
                    Toast.makeText(getActivity(),"新版上线,人数过多,请稍候再试!",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Shared target for every header click made while logged out.
     */
    private void loginActivity(){
        Intent intent=new Intent(getActivity(), UserLoginActivity.class);
        startActivity(intent);
    }
    /**
     * Required by ViewPagerEx.OnPageChangeListener; all three page callbacks do nothing.
     */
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
    public void onItemClick(View view) {
        // The tag must hold the row's Integer position in mList; the cast unboxes it, so a missing
        // tag would throw.
        int id=(int )view.getTag();
        String title=mList.get(id).getTitle();
        // Rows are matched by title text, so a title changed in initListData must be changed here
        // too.
        if(title.equals("账号绑定管理")){
            Intent intent=new Intent(getActivity(), AccountBindingActivity.class);
            startActivity(intent);
        }
        if(title.equals("满意度调查")){
            Intent intent=new Intent(getActivity(), FourSliderDetailsActivity.class);
            // Survey, complaints and about rows all open FourSliderDetailsActivity, differing only
            // in the url and name extras.
            intent.putExtra("url","http://portal.example:8082/SDBST/person/satisfaction");
            intent.putExtra("name","满意度调查");
            startActivity(intent);
        }
        if(title.equals("投诉建议")){
            Intent intent=new Intent(getActivity(), FourSliderDetailsActivity.class);
            intent.putExtra("url","http://portal.example:8082/SDBST/app/menu/advice");
            intent.putExtra("name","投诉建议");
            startActivity(intent);
        }
        if(title.equals("关于软件")){
            Intent intent=new Intent(getActivity(), FourSliderDetailsActivity.class);
            intent.putExtra("url","http://portal.example:8082/SDBST/person/about");
            intent.putExtra("name","关于软件");
            startActivity(intent);
        }

        // startsWith is needed because the title ends with the size suffix added by
        // getCacheSizeStr.
        if(title.startsWith("清除缓存")){
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("确定要清空缓存吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After clearing, the size is measured again and written into the row
                            // at CACHE_INDEX, and the adapter is notified so the new label
                            // appears.
                            CleanMessageUtil.clearAllCache(getActivity().getApplicationContext());
                            Toast.makeText(getActivity(),"清除成功",Toast.LENGTH_SHORT).show();
                            mList.get(CACHE_INDEX).setTitle("清除缓存"+getCacheSizeStr());
                            mAdapterDataForMy.notifyDataSetChanged();
                        }
                    }).show();
        }
        if(title.equals("分享")){
            showShare();
        }
        // This row exists only while logged in, since onResume removes it otherwise; confirming
        // calls requestEixt.
        if(title.equals("退出")){
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("确定要退出当前账号吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestEixt();
                        }
                    }).show();
        }
    }

    //进行数据请求,退出当前账号
    private void requestEixt() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The session id is appended to the path as a ";JSESSIONID=" parameter, and the posted
        // parameter map is empty.
        OkHttpUtil.getInstance().post("https://portal.example:8082/SDBST/a/logout;JSESSIONID="+Temp.userLoginInfo.getSessionid(),hashMap, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                    // On failure the stored session and login flags are left unchanged.
                    Toast.makeText(myApp,"网络出错,退出账号失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Any response counts as logged out: sessionid and userid are blanked, and commit
                // writes them synchronously.
                pref=MyApplication.getCtx().getSharedPreferences("userDate",Context.MODE_PRIVATE);
                SharedPreferences.Editor   edit   =pref.edit();
                edit.putString("sessionid","");
                edit.putString("userid","");
                edit.commit();
                // Flags are updated before onResume so that it sees a logged-out user, shows the
                // login label and drops the exit row.
                Temp.userLoginInfo.setLogin(false);
                Temp.userLoginInfo.setExit(true);
                // Calling onResume directly reruns the list rebuild and initView, redrawing the
                // page.
                onResume();
            }
        });
    }

    private void showShare() {
        String shareurl="http://portal.example:8082/SDBST/app/menu/myShare";
        // Turns off the share library's global uncaught exception handler before the share UI
        // opens.
        MobUncaughtExceptionHandler.disable();// 杜绝全局异常捕获
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareurl);
        // title标题
        oks.setTitle("顺德百事通");
        // 网站地址
        oks.setSiteUrl(shareurl);
        // text是分享文本
        oks.setText("顺德百事通"+"\r\n"+ shareurl);
        // Wechat and WechatMoments are switched to the webpage share type; other platforms keep
        // the default.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //微信好友和微信朋友圈以网页类型分享
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }

                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });

        // 分享结果回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Success is only logged; the two platform calls below have their results
                // discarded.
                Log.d("ShareSDK", "onComplete ---->  分享成功");
                platform.isClientValid();//客户端是否安装QQ/微信
                platform.getName();//平台名称
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors are logged and printed; the user sees no message.
                Log.d("ShareSDK", "onError ---->  分享失败"+throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ---->  分享失败"+throwable.getMessage());
                //分享失败原因
                String throMessage = throwable.getMessage();
                throwable.printStackTrace();//打印异常到控制台
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // Cancellation is only logged.
                Log.d("ShareSDK", "onCancel ---->  分享取消");
            }
        });
        // 启动分享GUI
        oks.show(getActivity());//如果调用了setCallback 方法,则在分享成功失败等调用此前添加的回调类
    }

    /**
     * Long clicks on rows are ignored.
     */
    @Override
    public void onItemLongClick(View view) {

    }
}
