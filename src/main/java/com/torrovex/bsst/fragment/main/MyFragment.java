/*
 * Runs the "my account" page: it reads login state from the "userDate" preferences, shows either
 * the stored login name or a login prompt, and shows the logout row only when a session id is
 * stored. Taps route to login, personal customization, settings or a satisfaction survey page. On
 * creation it starts the location service, registers a connectivity receiver and an EventBus
 * subscriber, schedules hiding the loading view and runs an update check; onDestroy undoes both
 * registrations. Logout clears the stored credentials and then reruns onResume so the page redraws
 * from the cleared preferences.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.activity.main.PersonalCustomizationActivity;
import com.torrovex.bsst.activity.main.SystemSettingActivity;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.base.common.BaseFragment;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.base.common.NetEvent;
import com.torrovex.bsst.common.AppUpdater;
import com.torrovex.bsst.component.common.CircleImageView;
import com.torrovex.bsst.entity.common.User;
import com.torrovex.bsst.interfaces.Constant;
import com.torrovex.bsst.service.LocationService;
import com.torrovex.bsst.service.NetReceiver;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.utils.NetUtils;
import com.torrovex.bsst.view.LoadingView;

import de.greenrobot.event.EventBus;

/**
 *
 * 我的
 *
 */
public class MyFragment extends BaseFragment implements ViewPagerEx.OnPageChangeListener, View.OnClickListener {

    private TextView tv_toobar_tv, tv_name;
    private String name;
    private CircleImageView civ_photos;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private RelativeLayout grdz, rv_Satisfied, rv_setting, rv_logout;
    private NetReceiver mReceiver;
    public RelativeLayout no_net;
    public Button btnstart;
    private LoadingView loadingView;
    protected MyApplication myApp;
    private String sessionid;
    private User user;
    private String value;


    /**
     * Posts to the thread that creates the fragment. Only Constant.CODELOAD is handled, and it
     * hides the loading overlay; any other message code is ignored.
     */
    private Handler mHandler = new Handler() {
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

    /**
     * The receiver and EventBus registrations made here are what let onEventMainThread fire, and
     * they are paired with the unregister calls in onDestroy. value stays null when the fragment
     * is created without arguments instead of through newInstance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = MyApplication.getCtx().getSharedPreferences("userDate", Context.MODE_PRIVATE);

        myApp = (MyApplication) getActivity().getApplication();
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        initReceive();
        EventBus.getDefault().register(this);
        initNetDate();

        AppUpdater.getAppUpdaterInstance(getActivity()).checkUpdate(true);
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        Bundle bundle = getArguments();
        if (bundle != null) {
            value = bundle.getString("value");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pref = MyApplication.getCtx().getSharedPreferences("userDate", Context.MODE_PRIVATE);

        name = pref.getString("loginName", "");
        // A missing key and a stored empty string both give "" here, so both count as logged out.
        if (pref.getString("sessionid", "").equals("")) {
            name = "立即登录";
            sessionid = "";

        }
        tv_name.setText(name);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        no_net = (RelativeLayout) view.findViewById(R.id.no_net);
        btnstart = (Button) view.findViewById(R.id.btnstart);
        tv_toobar_tv = (TextView) view.findViewById(R.id.tv_toobar_tv);
        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        tv_toobar_tv.setText("我的");

        civ_photos = (CircleImageView) view.findViewById(R.id.civ_photos);
        civ_photos.setOnClickListener(this);
        grdz = (RelativeLayout) view.findViewById(R.id.grdz);
        grdz.setOnClickListener(this);
        rv_setting = (RelativeLayout) view.findViewById(R.id.rv_setting);
        rv_setting.setOnClickListener(this);
        rv_logout = (RelativeLayout) view.findViewById(R.id.rv_logout);
        rv_logout.setOnClickListener(this);
        rv_Satisfied = (RelativeLayout) view.findViewById(R.id.rv_Satisfied);
        rv_Satisfied.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);

        // Refreshes the sessionid field that onClick and showLogout read, so taps act on the
        // current login state.
        sessionid = pref.getString("sessionid", "");
        // Calling equals on the literal first means a null sessionid cannot throw here.
        if (!"".equals(sessionid) && sessionid != null) {
            rv_logout.setVisibility(View.VISIBLE);
            tv_name.setText(name);
        } else {
            rv_logout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_photos:
            case R.id.tv_name:
                if ("".equals(sessionid) || sessionid == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
                break;
            case R.id.grdz:
                if ("".equals(sessionid) || sessionid == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    grdz();
                }
                break;
            case R.id.rv_setting:
                startActivity(new Intent(getActivity(), SystemSettingActivity.class));
                break;
            case R.id.rv_Satisfied:

                satisfied();

                break;

            case R.id.rv_logout:
                showLogout();
                break;
        }

    }

    /**
     * 个人定制
     */
    private void grdz() {
        Intent intent = new Intent(getActivity(), PersonalCustomizationActivity.class);
        startActivity(intent);
    }

    private void satisfied() {
        // The survey is shown in the shared detail activity, which receives its page address and
        // title through the "url" and "name" extras.
        Intent intent = new Intent(getActivity(), FourSliderDetailsActivity.class);
        intent.putExtra("url", "http://service.example:8082/APP/person/satisfaction");
        intent.putExtra("name", "满意度调查");
        startActivity(intent);
    }

    /**
     *
     * 退出登录
     */
    private void showLogout() {
        // With no session there is nothing to log out, so only a toast is shown and no dialog.
        if (sessionid == null || sessionid.equals("")) {
            Toast.makeText(getActivity(),"您还没有登录",Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("确定要退出登录吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each of the four keys is overwritten with "" rather than removed,
                            // which readers with a "" default treat the same way. commit writes
                            // synchronously, so the onResume call below already reads the cleared
                            // values.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("loginName","");
                            editor.putString("sessionid","");
                            editor.putString("userid","");
                            editor.putString("password","");
                            editor.commit();
                            // Global flag set on logout, here and, through Temp.userLoginInfo.setExit, in MyFragmentNew.
                            Temp.ACTION_IS_EXIT = true;
                            Toast.makeText(getActivity(), "已退出当前登录账号！", Toast.LENGTH_SHORT).show();
                            // Calling onResume directly redraws the name and hides the logout row
                            // without waiting for a real lifecycle event.
                            onResume();
                        }
                    })
                    .show();
        }

    }


    /**
     * The page-change callbacks take no action.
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

    /**
     * 两秒后隐藏加载视图
     */
    private void initNetDate() {
        // sendEmptyMessageDelayed takes the delay in milliseconds, so the loading view hides
        // Constant.LOADINGTIME ms after creation, through mHandler.
        mHandler.sendEmptyMessageDelayed(Constant.CODELOAD, Constant.LOADINGTIME);

    }

    private void initReceive() {
        // The receiver is registered on the hosting activity for connectivity changes, so
        // onDestroy must unregister it there, or the activity leaks it.
        mReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        getActivity().registerReceiver(mReceiver, mFilter);
    }

    /**
     * EventBus calls this on the main thread for each posted NetEvent. The null check skips events
     * that arrive before initView has bound no_net. A NetEvent whose isNet is false shows the
     * no-network banner, and its button opens the system settings. The listener is set again on
     * each event.
     */
    public void onEventMainThread(NetEvent event) {
        if (no_net != null) {
            no_net.setVisibility(event.isNet() ? View.GONE : View.VISIBLE);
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
        // Both unregistrations happen before super.onDestroy, while getActivity still returns the
        // host.
        getActivity().unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * The argument is stored under the "value" key that onCreate reads back.
     */
    public static MyFragment newInstance(String value) {
        MyFragment fragment = new MyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not applied. The
        // result goes into the inherited view field before the base method runs.
        view = inflater.inflate(R.layout.activity_my, null);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }


}
