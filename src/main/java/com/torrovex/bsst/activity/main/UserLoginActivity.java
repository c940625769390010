/*
 * Login screen that checks the typed account and password, posts them with OkHttpUtils, and on
 * success saves the returned session id, login name, user id and an encrypted password to the
 * "userDate" preferences and to Temp.userLoginInfo before closing. onCreate binds views, wires
 * listeners, and registers a connectivity receiver and the EventBus subscriber; onDestroy undoes
 * those registrations. onResume refills the checkboxes and fields from Temp.userLoginInfo. A
 * handler hides the loading overlay after a fixed delay, and NetEvent posts toggle a no-network
 * banner. The remember and auto checkboxes are linked, so checking auto checks remember and
 * unchecking remember clears auto.
 */
package com.torrovex.bsst.activity.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.base.common.NetEvent;
import com.torrovex.bsst.common.AppUpdater;
import com.torrovex.bsst.component.common.MyButton;
import com.torrovex.bsst.component.common.ProgressDialog;
import com.torrovex.bsst.entity.common.User;
import com.torrovex.bsst.interfaces.Constant;
import com.torrovex.bsst.service.LocationService;
import com.torrovex.bsst.service.NetReceiver;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.temp.dialog.WaitDialogUtils;
import com.torrovex.bsst.utils.AESEncryptor;
import com.torrovex.bsst.utils.NetUtils;
import com.torrovex.bsst.view.ClearEditText;
import com.torrovex.bsst.view.LoadingView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;

/**
 * The ViewPagerEx page-change callbacks below are empty; clicks on the login button, the back
 * arrow and the ck_remenber and ck_autologin text views all go through onClick.
 */
public class UserLoginActivity extends BaseActivity implements ViewPagerEx.OnPageChangeListener,
        View.OnClickListener {


    /**
     * Assigned only when a login response succeeds, so it stays null until then.
     */
    private SharedPreferences pref;

    private TextView tv_toobar_tv, ck_remenber,ck_autologin;
    private ImageView toobar_back;
    private CheckBox cb_remember, cb_auto;
    private ClearEditText et_account, et_password;

    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * name and password are read from the input fields each time login() runs, and the response
     * callback reads password from here; inside that callback, name and SessionId are locals that
     * shadow these fields.
     */
    private String name, password,SessionId;
    private MyButton bt_login;
    private User user;
    private Intent intent;
    private Cancelable cancel;
    private LoadingView loadingView;
    private NetReceiver mReceiver;
    public Button btnstart;
    public RelativeLayout no_net;
    /**
     * The handler is created with the activity on the main thread, so it runs there; it acts only
     * on Constant.CODELOAD, which initNetDate posts, and that message hides the loading overlay.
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
    /**
     * Created at the end of onCreate; showWaitDialog and closeWaitDialog check it for null and
     * check whether it is showing.
     */
    private Dialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.red);
        // The receiver and the EventBus subscription are registered after the layout but before
        // initView assigns no_net, so setNetState guards against a null banner.
        setContentView(R.layout.activity_user_login);
        startService(new Intent(this, LocationService.class));
        initReceive();
        EventBus.getDefault().register(this);
        // The delayed message is handled from the queue only after onCreate returns, so initView
        // has set loadingView before the handler uses it.
        initNetDate();
        initView();
        initData();
        // initEvent uses progressDialog and the clickable views that initView creates, so it must
        // run after initView.
        initEvent();
        AppUpdater appUpdater = AppUpdater.getAppUpdaterInstance(this);
        appUpdater.checkUpdate(true);
        startService(new Intent(this, LocationService.class));
        // login() shows this dialog only if it exists and is hidden.
        waitDialog= WaitDialogUtils.createLoadingDialog(this,"正在登录...");
        test();
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = myApp.getCurrentUser();
        if (user == null) {
        }
        // Restores saved choices on every resume; checking cb_auto also checks cb_remember through
        // its listener, and neither box is cleared here, so a box the user checked stays checked.
        if (Temp.userLoginInfo.isAuto()) {
            cb_auto.setChecked(true);
        }
        // Account and password come from Temp.userLoginInfo, where login() stored the password as
        // typed, not encrypted.
        if (Temp.userLoginInfo.isRemenber()) {
            cb_remember.setChecked(true);
            et_account.setText(Temp.userLoginInfo.getName());
            et_password.setText(Temp.userLoginInfo.getPassword());
        }
    }
    /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // ORs the translucent-status bit in when on is true and ANDs with its complement when it
        // is false, so the other window flags are kept.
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
    private void initData() {
    }

    private void initEvent() {
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel.cancel();
            }
        });
        ck_remenber.setOnClickListener(this);
        ck_autologin.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        toobar_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: bt_login calls login(), ck_remenber opens RegisterActivity,
        // ck_autologin opens ModifypwdActivity with an empty "name" extra, and toobar_back closes
        // this screen.
        switch (v.getId()) {
            case R.id.bt_login:
                login();
                break;
            case R.id.ck_remenber:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.ck_autologin:
                intent = new Intent(this, ModifypwdActivity.class);
                intent.putExtra("name", "");
                startActivity(intent);
                break;
            case R.id.toobar_back:
                finish();
                break;

        }
    }

    /**
     * Reads both fields and stops with a toast if either is empty, checking the account first; for
     * example, an empty account gives the account prompt and sends nothing. Otherwise it shows the
     * wait dialog and posts asynchronously. The error, rejection, success and JSON-parse paths
     * each close the dialog.
     */
    private void login() {
        name = et_account.getText().toString();
        password = et_password.getText().toString();
        if (name == null || name.equals("")) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
        } else {
            if (password == null || password.equals("")) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                showWaitDialog();
                // Sends the form fields username, password and mobileLogin=true; the response body
                // reaches onResponse as a string.
                OkHttpUtils
                        .post()
                        .url("https://portal.example:8082/SDBST/a/login?__ajax=true")
                        .addParams("username", name)
                        .addParams("password", password)
                        .addParams("mobileLogin", "true")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(UserLoginActivity.this, "登录失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                closeWaitDialog();
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                try {
                                    JSONObject json = new JSONObject(response);
                                    // Android's getString turns a JSON boolean true into "true",
                                    // so a boolean flag and a string flag both match; a missing
                                    // isLoginFail key throws JSONException and goes to the catch
                                    // below.
                                    if ("true".equals(json.getString("isLoginFail"))) {
                                        Toast.makeText(UserLoginActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                        closeWaitDialog();
                                    } else {
                                        // These locals shadow the name and SessionId fields, so
                                        // the fields keep what was typed; password further down is
                                        // still the field read when the button was pressed.
                                        String SessionId = json.getString("sessionid");
                                        String name = json.getString("loginName");
                                        String userid = json.getString("id");
                                        try {
                                            AESEncryptor.encrypt(AESEncryptor.AESkey, SessionId);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // Each value is stored under its own key and again under a
                                        // "Back" key, and the password is stored only in encrypted
                                        // form; commit writes synchronously, so the data is saved
                                        // before finish runs.
                                        pref = MyApplication.getCtx().getSharedPreferences("userDate", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putString("loginName", name);
                                        editor.putString("loginNameBack", name);
                                        editor.putString("sessionid", SessionId);
                                        editor.putString("sessionidBack", SessionId);
                                        editor.putString("userid", userid);
                                        editor.putString("password", AESEncryptor.encryptPassword(password));
                                        editor.putString("passwordBack", AESEncryptor.encryptPassword(password));
                                        editor.putBoolean("isRemember", cb_remember.isChecked());
                                        editor.putBoolean("isAuto", cb_auto.isChecked());
                                        editor.commit();
                                        // Records the login in memory as well, here with the plain
                                        // password, and marks the session as logged in and not
                                        // exited; onResume reads these values back.
                                        Temp.userLoginInfo.setName(name);
                                        Temp.userLoginInfo.setSessionid(SessionId);
                                        Temp.userLoginInfo.setUserid(userid);
                                        Temp.userLoginInfo.setPassword(password);
                                        Temp.userLoginInfo.setAuto(cb_auto.isChecked());
                                        Temp.userLoginInfo.setRemenber(cb_remember.isChecked());
                                        Temp.userLoginInfo.setLogin(true);
                                        Temp.userLoginInfo.setExit(false);
                                        closeWaitDialog();
                                        // Only a successful login closes the screen; the failure
                                        // paths leave it open.
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(UserLoginActivity.this, "登录失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    closeWaitDialog();
                                }
                            }
                        });
            }
        }
    }

    private void initView() {
        activity = this;
        // The test button builds an authorization URL whose redirect host is the trimmed text of
        // et_test. It opens that URL in FourSliderDetailsActivity with a fixed modelId and the
        // current name field, which is null before the first login attempt.
        final Button bt_test = (Button) findViewById(R.id.bt_activity_user_login_test);
        final EditText et_test = (EditText) findViewById(R.id.et_activity_user_login_test);
       bt_test.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               String url="http://auth.example/am/oauth2/authorize?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&service=initService&response_type=code&scope=all&redirect_uri=http%3A%2F%2F"+et_test.getText().toString().trim()+"%3A8080%2Fshundemap%2Fshengting%2Fgetstuserinfo";
               Intent intent = new Intent(activity, FourSliderDetailsActivity.class);
               intent.putExtra("url", url);
               intent.putExtra("name", name);
               intent.putExtra("modelId", "1234");
               String disclaimer=null;
               if(disclaimer != null && !"0".equals(disclaimer)){
                   intent.putExtra("disclaimer",disclaimer);
               }
               activity.startActivity(intent);
           }
       });
        // progressDialog must exist before initEvent attaches its cancel listener.
        progressDialog = new ProgressDialog(this);
        no_net = (RelativeLayout) GetViewById(R.id.no_net);
        btnstart = (Button) GetViewById(R.id.btnstart);
        no_net = (RelativeLayout) GetViewById(R.id.no_net);
        loadingView = (LoadingView) GetViewById(R.id.loadView);
        ck_remenber = (TextView) findViewById(R.id.ck_remenber);
        ck_autologin = (TextView) findViewById(R.id.ck_autologin);
        et_account = (ClearEditText) findViewById(R.id.et_account);
        et_password = (ClearEditText) findViewById(R.id.et_password);
        tv_toobar_tv = (TextView) findViewById(R.id.tv_toobar_tv);
        tv_toobar_tv.setText("用户登录");
        toobar_back = (ImageView) findViewById(R.id.toobar_back);
        bt_login = (MyButton) findViewById(R.id.bt_login);
        cb_remember = (CheckBox) findViewById(R.id.activity_user_login_cb_remember);
        cb_auto = (CheckBox) findViewById(R.id.activity_user_login_cb_auto);
        // Keeps the two boxes consistent: unchecking remember clears auto, and the listener below
        // makes checking auto check remember. Each nested setChecked fires the other listener once
        // with a value that listener ignores, so the calls do not loop.
        cb_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    cb_auto.setChecked(false);
                }
            }
        });
        cb_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_remember.setChecked(true);
                }
            }
        });
    }
    private void initNetDate() {
        // Posts CODELOAD after Constant.LOADINGTIME milliseconds; the handler then hides the
        // loading overlay.
        mHandler.sendEmptyMessageDelayed(Constant.CODELOAD, Constant.LOADINGTIME);
    }
    /**
     * The registration here is paired with unregisterReceiver in onDestroy; unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private void initReceive() {
        // 创建BroadcastReceiver
        mReceiver = new NetReceiver();
        // 创建IntentFilter
        IntentFilter mFilter = new IntentFilter();
        // 指定BroadcastReceiver监听的Action
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册BroadcastReceiver
        registerReceiver(mReceiver, mFilter);
    }

    /**
     * EventBus calls this on the main thread for each posted NetEvent, because of the
     * onEventMainThread naming and the register call in onCreate.
     */
    public void onEventMainThread(NetEvent event) {
        setNetState(event.isNet());
    }

    /**
     * Hides the banner when netState is true and shows it when false; the retry button opens
     * network settings through NetUtils. The button's listener is replaced on every event.
     */
    public void setNetState(boolean netState) {
        if (no_net != null) {
            no_net.setVisibility(netState ? View.GONE : View.VISIBLE);
            btnstart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NetUtils.startToSettings(UserLoginActivity.this);
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Undoes the onCreate setup: stops the location service, removes the connectivity receiver
        // and ends the EventBus subscription.
        stopService(new Intent(this, LocationService.class));
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        finish();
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

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * On API 23 and later, and only when READ_PHONE_STATE is granted, reads the device id, the SIM
     * serial number and ANDROID_ID and prints them to standard output; on older versions it reads
     * nothing.
     */
    public void test(){
        String DEVICE_ID;
        String SimSerialNumber;
        String ANDROID_ID;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int isOpen= PackageManager.PERMISSION_GRANTED;
           int getPhoneState= UserLoginActivity.this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (getPhoneState == isOpen) {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                DEVICE_ID = tm.getDeviceId();
                System.out.println("DEVICE_ID:"+DEVICE_ID);
                SimSerialNumber = tm.getSimSerialNumber();
                System.out.println("SimSerialNumber:"+SimSerialNumber);
                ANDROID_ID = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                System.out.println("ANDROID_ID:"+ANDROID_ID);
            }
        }
    }
    /**
     * Does nothing if the dialog is already visible, so a second call while it shows has no
     * effect.
     */
    private void showWaitDialog(){
        if(waitDialog != null && !waitDialog.isShowing()){
            waitDialog.show();
        }

    }

    /**
     * Dismisses only a dialog that is showing, so each callback path can call this without
     * checking state itself.
     */
    private void closeWaitDialog(){
        if(waitDialog!= null &&waitDialog.isShowing()){
            waitDialog.dismiss();
        }
    }
}
