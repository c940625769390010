/*
 * Registers a new user in three network steps. The code button asks for an SMS code through
 * VerificationCode, which keeps the reply's session cookie. Submit checks the form locally, then
 * checkName asks the server whether the login name is free, and only after that does register post
 * the form with that cookie. The screen finishes only when the registration reply reports success.
 */
package com.torrovex.bsst.activity.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.interfaces.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册: 用户名, 两次密码, 手机号和短信验证码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name, et_password, et_config, et_phone, et_code;
	private Button bt_code, bt_submit;
	// 发送验证码的应答所带的会话, 注册时带回
	private final VerificationCode verificationCode = new VerificationCode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.red);
		setContentView(R.layout.activity_register);

		((TextView) findViewById(R.id.tv_toobar_tv)).setText("用户注册");
		findViewById(R.id.toobar_back).setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_register_name);
		et_password = (EditText) findViewById(R.id.et_register_password);
		et_config = (EditText) findViewById(R.id.et_register_config);
		et_phone = (EditText) findViewById(R.id.et_register_phone);
		et_code = (EditText) findViewById(R.id.et_register_code);
		bt_code = (Button) findViewById(R.id.bt_register_code);
		bt_submit = (Button) findViewById(R.id.bt_register_submit);
		bt_code.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toobar_back:
				finish();
				break;
			case R.id.bt_register_code:
				String phone = et_phone.getText().toString().trim();
				// Exactly 11 characters after trimming is the only phone check before a code is
				// requested.
				if (phone.length() != 11) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					verificationCode.send(this, bt_code, phone);
				}
				break;
			case R.id.bt_register_submit:
				String name = et_name.getText().toString().trim();
				// The password is not trimmed, so spaces count, and it must match the confirmation
				// field character for character.
				String password = et_password.getText().toString();
				// Every field except the confirmation must be non-empty; an empty confirmation
				// fails the match check below instead.
				if (name.length() == 0 || password.length() == 0 || et_phone.getText().toString().trim().length() == 0
						|| et_code.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请填写完整的注册信息", Toast.LENGTH_SHORT).show();
				} else if (!password.equals(et_config.getText().toString())) {
					Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
				} else {
					checkName(name);
				}
				break;
		}
	}

	/**
	 * 用户名未被占用时(应答为true)才注册
	 */
	private void checkName(final String name) {
		OkHttpUtils.post().url(Constant.CHECK_LOGIN_NAME).addParams("loginName", name).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(RegisterActivity.this, "网络出错,注册失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						// Any reply containing the text true counts as the name being free; every
						// other reply is reported as a taken name.
						if (response.contains("true")) {
							register(name);
						} else {
							Toast.makeText(RegisterActivity.this, "该用户名已存在", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void register(String name) {
		// The field values are read again when this runs after the name check. The cookie from the
		// code request is sent back as the Cookie header, and it is empty if no code was
		// requested.
		OkHttpUtils.post().url(Constant.REGISTERURL).addHeader("Cookie", verificationCode.cookie)
				.addParams("loginName", name)
				.addParams("password", et_password.getText().toString())
				.addParams("phone", et_phone.getText().toString().trim())
				.addParams("code", et_code.getText().toString().trim())
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(RegisterActivity.this, "网络出错,注册失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject json = new JSONObject(response);
							// The server's message is shown for both outcomes. Only a success
							// value of true closes the screen, so the user can correct the form
							// and try again.
							Toast.makeText(RegisterActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							if (json.getBoolean("success")) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
