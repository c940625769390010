/*
 * Builds the system settings screen. It has a red-tinted translucent status bar and four tappable
 * views: back, clear cache, check for update, and about. onCreate sets up the window, inflates the
 * layout, finds the views in initView, and then attaches them to the single onClick dispatcher in
 * initData. The update check posts to a version service, reads the first entry of the JSON array
 * it returns, and compares the installed version name against the reported minimum. Only when the
 * installed version is lower does it build a two-button dialog whose left button creates a
 * DownLoadManager and starts the download.
 */
package com.torrovex.bsst.activity.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.bean.CurrentVersion;
import com.torrovex.bsst.common.DownLoadCallBack;
import com.torrovex.bsst.common.DownLoadManager;
import com.torrovex.bsst.component.main.DoubleBtnDialog;
import com.torrovex.bsst.entity.main.DownLoadInfo;
import com.torrovex.bsst.utils.CleanMessageUtil;
import com.torrovex.bsst.utils.SystemUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView toobar_back;
    private TextView tv_toobar_tv,tv_autoUpdate;
    private RelativeLayout rv_clean,rv_about_app,rv_autoUpdate;
    private SharedPreferences pref;
    private String sessionid;
    public String remarks;
    /**
     * Kept as a field so the dialog's own button callbacks can cancel it after they run.
     */
    private DoubleBtnDialog baseDialog;
    /**
     * Created only when the user accepts an update. update() reads it, so it must be assigned
     * before update() is called.
     */
    private DownLoadManager downLoadManager;
    /**
     * Filled inside the network response so the later left-button callback can pass the version to
     * DownLoadManager and the URL to DownLoadInfo.
     */
    private String appUrl,version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /********************************修改状态栏为灰色，或者透明色**********************************************/
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
        // The no-title request just above and these flags must come before setContentView, because
        // Android rejects window feature requests once content has been added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /*******************************4.4才启动这个模式*********************************************/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                 setTranslucentStatus(true);
        }
        // Paints the red colour resource behind the translucent status bar, which is what gives
        // the bar its colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.red);
        setContentView(R.layout.activity_system_setting);
        // initView must run first, because initData attaches listeners to the views it finds and
        // those fields would otherwise still be null.
        initView();
        initData();
    }


    @Override
    public void onClick(View v) {
        // One listener serves all four views and the view id picks the action; a click from any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.rv_clean:
                show();
                break;
            case R.id.rv_autoUpdate:
                updateVersion();
                break;
            case R.id.rv_about_app:
                aboutApp();
                break;
            case R.id.toobar_back:
                this.finish();
                break;
        }
    }

    protected void updateVersion() {
        Toast.makeText(this,"当前版本已经是最新版本",Toast.LENGTH_SHORT).show();
        // Posts startUp=1 and type=1 to the version service; the result arrives later in one of
        // the two callbacks below.
        OkHttpUtils
                .post()//
                .url("http://portal.example:8082/portal/a/app/appVersion/getCurrentVersion")//
                .addParams("startUp", "1")//
                .addParams("type", "1")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SystemSettingActivity.this, "版本管理请求失败!"+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JsonParser parser = new JsonParser();  //创建JSON解析器
                            // The response must be a JSON array, and anything else throws here and
                            // ends in the catch block's failure toast.
                            JsonArray  jsonArray = parser.parse(response).getAsJsonArray();
                            Gson gson = new Gson();
                            ArrayList<CurrentVersion> userBeanList = new ArrayList<>();
                            for (JsonElement user : jsonArray) {
                                //使用GSON，直接转成Bean对象
                                CurrentVersion userBean = gson.fromJson(user, CurrentVersion.class);
                                userBeanList.add(userBean);
                            }
                            // Only the first entry is used; an empty array throws
                            // IndexOutOfBoundsException, which the catch reports as a failed
                            // request.
                            final CurrentVersion userBean = userBeanList.get(0);
                            String newMinVersion = userBean.getMinVersion();
                            version = userBean.getVersion();
                            String newIsUpdate = userBean.getIsUpdate();
                            appUrl = "https://portal.example:8082/portal/a/sys/uploadFile/kpiForAndroid";
                            String remarks = userBean.getRemarks();
                            String CurrentVersonName = SystemSettingActivity.this.getPackageManager().getPackageInfo(SystemSettingActivity.this.getPackageName(), 0).versionName;

                            // Compares against minVersion, not version, so the dialog is built
                            // only when the installed app is older than the minimum; installed
                            // 1.9.2 against a minimum of 1.10.0 gives a negative result and the
                            // dialog is set up. A non-numeric segment makes compareVersion throw,
                            // which falls into the catch.
                            if(compareVersion(CurrentVersonName, newMinVersion) < 0){
                                baseDialog = new DoubleBtnDialog(SystemSettingActivity.this,CurrentVersonName,version);
                                baseDialog.setTitle("检查更新");
                                baseDialog.setBtnLeftStr("立即更新");
                                baseDialog.setBtnRightStr("以后再说");
                                baseDialog.setContent(remarks);
                                baseDialog.setOnClickListener(new DoubleBtnDialog.DialogClickListener() {
                                    @Override
                                    public void rightBtn() {
                                        baseDialog.cancel();
                                    }

                                    @Override
                                    public void leftBtn() {
                                        // Builds the manager from the version and URL held in
                                        // fields, then gives it the download info before update()
                                        // starts it. This order matters because update() uses
                                        // whatever downLoadManager holds.
                                        downLoadManager = new DownLoadManager
                                                (true, version, new DownLoadCallBack(),SystemSettingActivity.this);
                                        DownLoadInfo downLoadInfo = new DownLoadInfo(appUrl);
                                        downLoadManager.setDownInfo(downLoadInfo);
                                        update();
                                        // 关闭Dialog
                                        baseDialog.cancel();
                                    }
                                });
                                baseDialog.setFlag(false);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            Toast.makeText(SystemSettingActivity.this, "版本管理请求失败!"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    /**
     * Requires downLoadManager to be assigned first, as the dialog's left button does.
     */
    public void update() {
        downLoadManager.startDownLoad();
    }

    /**
     * 按段比较版本号（如 1.10.1 与 1.9.2），少的段按 0 计
     * @return 负数表示 v1 低于 v2，0 表示相同，正数表示 v1 高于 v2
     */
    private static int compareVersion(String v1, String v2) {
        // split takes a regular expression, hence the escaped dot.
        String[] a = v1.split("\\."), b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A side with fewer segments contributes 0, so 1.2 and 1.2.0 compare equal. The first
            // unequal segment decides: 1.10.1 against 1.9.2 gives 10 - 9 = 1 at index 1.
            int diff = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }


    private void aboutApp() {
        AboutActivity.startActivity(this);
    }

    private void show() {
        // The null negative listener only dismisses the dialog; the cache is cleared only from the
        // positive button.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要清空缓存吗？")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the application context so the cleanup is not tied to this activity
                // instance.
                CleanMessageUtil.clearAllCache(SystemSettingActivity.this.getApplicationContext());
                Toast.makeText(SystemSettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    private void initData() {
        toobar_back.setOnClickListener(this);
        rv_clean.setOnClickListener(this);
        rv_autoUpdate.setOnClickListener(this);
        rv_about_app.setOnClickListener(this);
    }

    private void initView() {
        toobar_back = (ImageView) findViewById(R.id.toobar_back);
        tv_toobar_tv = (TextView) findViewById(R.id.tv_toobar_tv);
        tv_autoUpdate = (TextView) findViewById(R.id.tv_autoUpdate);
        tv_toobar_tv.setText("系统设置");
        rv_clean = (RelativeLayout) findViewById(R.id.rv_clean);
        rv_autoUpdate = (RelativeLayout) findViewById(R.id.rv_autoUpdate);
        rv_about_app = (RelativeLayout) findViewById(R.id.rv_about_app);
        // Same userDate preference file that UpdateActivity writes the encrypted password into.
        pref = getSharedPreferences("userDate", Context.MODE_PRIVATE);
        sessionid = pref.getString("sessionid","");
        tv_autoUpdate.setText("检测更新（当前版本:V "+SystemUtil.getVersion(this)+")");
    }
    /********************************修改状态栏为灰色，或者透明色**********************************************/
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets only the translucent-status bit and AND with its complement clears only that
        // bit, leaving every other window flag unchanged; setAttributes then applies the edited
        // parameters.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
