/*
 * Shows a login web page, loaded from the "url" intent extra, and exposes a JavaScript bridge
 * named "loginInterface". Through the bridge the page can read saved credentials, save a new login
 * or open registration. The WebViewClient records each page's address in pageUrl. Before reading
 * or writing anything, the bridge checks that address against PORTAL_HOST. A successful save
 * writes the "userDate" preferences, fills Temp.userLoginInfo and finishes the activity. onCreate
 * must run initView before initData, because initData uses wv_body and tv_title. writeIntoFile is
 * a separate static helper that appends timestamped lines to a log in the external cache
 * directory.
 */
package com.torrovex.bsst.temp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.RegisterActivity;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.utils.AESEncryptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByWebActivity extends BaseActivity {

    /**
     * The start address from the intent. It is null when the extra is missing.
     */
    private String url = null;
    // 门户的主机名:只有它的页面能取到保存的账号密码和定位
    private static final String PORTAL_HOST = "portal.example";
    // 当前显示的页面地址(js接口在另一线程读取)
    private volatile String pageUrl = null;

    private TextView tv_title;
    private ImageView iv_back;

    private WebView wv_body;

    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.red);
        setContentView(R.layout.activity_main_login_by_web);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Assigned before initData, which builds the bridge with this activity as its context.
        context = this;
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_toobar_tv);
        iv_back = (ImageView) findViewById(R.id.toobar_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginByWebActivity.this.finish();
            }
        });

        wv_body = (WebView) findViewById(R.id.wv_activity_main_login_by_web);
    }


    private void initData() {
        url = getIntent().getStringExtra("url");

        // Created before addJavascriptInterface below registers it with the WebView.
        loginCallBackInterface = new LoginCallBackInterface(this);
        //网页初始化参数
        WebSettings webSettings = wv_body.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // 关闭缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDatabaseEnabled(true);

        // The app's private "database" directory holds the WebView's geolocation permission data.
        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);

        //适配
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);

        wv_body.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated at page start, so the host check in the bridge follows a navigation as
                // soon as it begins.
                pageUrl = url;
                tv_title.setText("正在打开...");
            }


            // Every link opens in this same WebView rather than an outside browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 强制本页面打开下一个Url
                wv_body.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (title != null) {
                    tv_title.setText(title);
                }
            }


        });

        wv_body.setWebChromeClient(new WebChromeClient() {

            // 获取地理权限
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Location is granted only when the requesting origin's host is the portal, and
                // retain = false means the answer is not remembered.
                callback.invoke(origin, isPortal(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    tv_title.setText(title);
                }
            }


        });


        // Page scripts see this object as window.loginInterface and can call only its
        // @JavascriptInterface methods.
        wv_body.addJavascriptInterface(loginCallBackInterface, "loginInterface");//设置浏览器的js回调接口


        // Set before loadUrl so that bridge calls during the first load are checked against the
        // requested address.
        pageUrl = url;
        wv_body.loadUrl(url);

        wv_body.canGoBack();
        wv_body.goBack();

    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }


    private LoginCallBackInterface loginCallBackInterface;

    /**
     * Null gives false. Only the parsed host is compared, exactly, so the scheme, port and path do
     * not matter, while a subdomain or any other host fails.
     */
    private static boolean isPortal(String address) {
        return address != null && PORTAL_HOST.equals(Uri.parse(address).getHost());
    }


    /**
     * The WebView calls these methods on its own background thread, not the UI thread. That is why
     * pageUrl is volatile.
     */
    public class LoginCallBackInterface {
        Context mContext;

        LoginCallBackInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getUserInfo() {
            // 只交给门户自己的页面
            if (!isPortal(pageUrl)) {
                // Any other page gets an empty JSON object instead of the credentials.
                return "{}";
            }
            SharedPreferences pref = myApp.getCtx().getSharedPreferences("userDate", Context.MODE_PRIVATE);

            // Missing keys default to "" and false, so a first run still returns well-formed JSON.
            String userName = pref.getString("loginName", "");
            // The password is stored encrypted and is decrypted before it goes to the page.
            String password = AESEncryptor.decryptPassword(pref.getString("password", ""));
            boolean isRemember = pref.getBoolean("isRemember", false);
            boolean isAuto = pref.getBoolean("isAuto", false);


            // 字符串值需转义，避免破坏JSON结构
            return "{\"userName\":" + JSONObject.quote(userName) +
                    ",\"password\":" + JSONObject.quote(password) +
                    ",\"isRemember\":" + isRemember +
                    ",\"isAuto\":" + isAuto + "}";
        }


        @JavascriptInterface
        public void saveUserInfo(String jsonStr) {
            System.out.println("saveUserInfo(String)");
            // 只接受门户自己的页面
            if (!isPortal(pageUrl)) {
                return;
            }

            try {
                // All six keys are required. getString or getBoolean throws JSONException on a
                // missing or wrong-typed key, and then nothing is saved and the activity stays
                // open.
                JSONObject jsonObject = new JSONObject(jsonStr);
                String userName = jsonObject.getString("userName");
                String password = jsonObject.getString("password");
                boolean isRemember = jsonObject.getBoolean("isRemember");
                boolean isAuto = jsonObject.getBoolean("isAuto");
                String sessionId = jsonObject.getString("sessionId");
                String userId = jsonObject.getString("userId");


                SharedPreferences pref = myApp.getCtx().getSharedPreferences("userDate", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                // The "Back" keys are written with the same values as their main keys.
                editor.putString("loginName", userName);
                editor.putString("loginNameBack", userName);
                editor.putString("sessionid", sessionId);
                editor.putString("sessionidBack", sessionId);
                editor.putString("userid", userId);
                editor.putString("password", AESEncryptor.encryptPassword(password));
                editor.putString("passwordBack", AESEncryptor.encryptPassword(password));
                editor.putBoolean("isRemember", isRemember);
                editor.putBoolean("isAuto", isAuto);

                // commit writes synchronously, so the preferences are stored before
                // Temp.userLoginInfo is updated and the activity closes.
                editor.commit();

                // The in-memory login state mirrors what was just stored, marked as logged in and
                // not exited.
                Temp.userLoginInfo.setName(userName);
                Temp.userLoginInfo.setSessionid(sessionId);
                Temp.userLoginInfo.setUserid(userId);
                Temp.userLoginInfo.setPassword(password);
                Temp.userLoginInfo.setAuto(isAuto);
                Temp.userLoginInfo.setRemenber(isRemember);
                Temp.userLoginInfo.setLogin(true);
                Temp.userLoginInfo.setExit(false);

                ((Activity) mContext).finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void register() {
            // Opens registration with no extras. This activity stays underneath it.
            Intent intent = new Intent(LoginByWebActivity.this, RegisterActivity.class);
            startActivity(intent);
        }


    }


    /**
     * Appends a line break, then "yyyy-MM-dd HH:mm:ss -> content", to bst.log in the external
     * cache directory, creating the file first if needed. writeBytes keeps only the low 8 bits of
     * each char.
     */
    public static void writeIntoFile(Context context, String content) {
        File dir = context.getExternalCacheDir();
        File f = new File(dir, "bst.log");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        System.out.println("文件路径:" + f.getAbsolutePath());
        try {
            //以可读可写的方式打开
            RandomAccessFile raf = new RandomAccessFile(f, "rw");
            //将记录指针移动到该文件的最后
            raf.seek(raf.length());
            //向文件末尾追加内容
            raf.writeBytes("\r\n");
            Date dd = new Date();//获取当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String s = sdf.format(dd);
            raf.writeBytes(s + " -> " + content);
            //关闭RandomAccessFile
            raf.close();
        } catch (Exception e) {
        }
    }


}
