/*
 * Lets the user set a new password after an earlier verification step. The launching intent
 * supplies the login name, verification code, phone number and cookie, which initView stores in
 * fields. On submit, commitSure checks that the two entries match and posts them, with the cookie
 * as a header, to the password-change service. A reply containing the text true counts as success:
 * the new password is stored encrypted under two preference keys and the screen closes. Any other
 * reply only shows a failure toast.
 */
package com.torrovex.bsst.activity.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.component.common.MyButton;
import com.torrovex.bsst.utils.AESEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_config,et_new_password;
    private MyButton btn_commit_sure;
    /**
     * phone, code, cookie and loginName come from the intent and are sent unchanged; newPassword
     * and config hold the two field entries at submit time.
     */
    private String phone,code,cookie,loginName,newPassword,config,Resultid;
    private ImageView toobar_back;
    private TextView tv_toobar_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /********************************修改状态栏为灰色，或者透明色**********************************************/
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
        // These window settings and the no-title request must come before setContentView, because
        // feature requests are rejected once content exists.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /*******************************4.4才启动这个模式*********************************************/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                 setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.red);
        setContentView(R.layout.activity_update);
        // initView runs before initEvent so that the listeners attach to views that have already
        // been found.
        initView();
        initEvent();
    }
    private void initEvent() {
        toobar_back.setOnClickListener(this);
        btn_commit_sure.setOnClickListener(this);
    }

    private void initView() {
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_config = (EditText) findViewById(R.id.et_config);
        btn_commit_sure = (MyButton) findViewById(R.id.btn_commit_sure);
        toobar_back = (ImageView) findViewById(R.id.toobar_back);
        tv_toobar_tv = (TextView) findViewById(R.id.tv_toobar_tv);
        tv_toobar_tv.setText("重置密码");
        Intent intent = getIntent();
        // getStringExtra returns null for any key the caller did not put into the intent.
        Resultid = intent.getStringExtra("id");
        loginName = intent.getStringExtra("loginName");
        code = intent.getStringExtra("code");
        cookie = intent.getStringExtra("cookie");
        phone = intent.getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit_sure:
                commitSure();
                break;
            case R.id.toobar_back:
                // Back explicitly opens ModifypwdActivity and then finishes this screen, rather
                // than relying on the back stack.
                this.startActivity(new Intent(UpdateActivity.this,ModifypwdActivity.class));
                this.finish();
                break;
        }
    }

    private void commitSure() {

        newPassword = et_new_password.getText().toString();
        config = et_config.getText().toString();
        // Plain string equality, so two empty fields also match and the request is then sent with
        // an empty password.
        if (!(config.equals(newPassword))) {
            Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
        } else {
            // The cookie goes in the Cookie header, while code, loginName, phone and the new
            // password go as form parameters.
            OkHttpUtils.post()//
                    .url("https://portal.example:8082/portal/f/sys/userApi/changePassword")//
                    .addHeader("Cookie",cookie)//
                    .addParams("code", code)
                    .addParams("loginName", loginName)
                    .addParams("phone", phone)
                    .addParams("password", newPassword)
                    .build()//
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, final Exception e, int id) {
                            Toast.makeText(UpdateActivity.this, "请求失败" + e.getMessage(), Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Success means the response text contains the substring true
                            // anywhere; no field is parsed.
                            boolean contains = response.contains("true");
                            if (contains) {
                                MyApplication application = myApp;
                                SharedPreferences pref = MyApplication.getCtx().getSharedPreferences("userDate", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                // The same encrypted value is written to both password and
                                // passwordBack, and commit writes synchronously before the
                                // activity finishes.
                                editor.putString("password", AESEncryptor.encryptPassword(newPassword));
                                editor.putString("passwordBack", AESEncryptor.encryptPassword(newPassword));
                                editor.commit();
                                Toast.makeText(UpdateActivity.this, "密码修改成功，已自动登录", Toast.LENGTH_SHORT).show();
                                UpdateActivity.this.finish();
                            } else {
                                Toast.makeText(UpdateActivity.this, "密码修改失败。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
    /********************************修改状态栏为灰色，或者透明色**********************************************/
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit changes; every other window flag keeps its value.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
