/*
 * Collects the first step of a forgotten-password reset: login name (prefilled from the name
 * extra), phone and SMS code. The code button sends a request through the shared VerificationCode,
 * which keeps the session cookie from its reply. The next button passes all values, that cookie
 * and a stored user id to UpdateActivity, then finishes this screen. Sending the code before
 * pressing next is what gives the cookie a value.
 */
package com.torrovex.bsst.activity.main;

import android.content.Context;
import android.content.Intent;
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
import com.torrovex.bsst.base.common.MyApplication;

/**
 * 忘记密码第一步: 登录名, 手机号和短信验证码, 然后到UpdateActivity重置密码
 */
public class ModifypwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name, et_phone, et_code;
	private Button bt_code;
	// 发送验证码的应答所带的会话, UpdateActivity修改密码时带回(不能为null)
	private final VerificationCode verificationCode = new VerificationCode();

	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, ModifypwdActivity.class));
	}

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
		setContentView(R.layout.activity_modifypwd);

		((TextView) findViewById(R.id.tv_toobar_tv)).setText("忘记密码");
		findViewById(R.id.toobar_back).setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_modifypwd_name);
		et_name.setText(getIntent().getStringExtra("name"));
		et_phone = (EditText) findViewById(R.id.et_modifypwd_phone);
		et_code = (EditText) findViewById(R.id.et_modifypwd_code);
		bt_code = (Button) findViewById(R.id.bt_modifypwd_code);
		bt_code.setOnClickListener(this);
		findViewById(R.id.bt_modifypwd_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, even for the back button, so the cases below
		// can share them.
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		switch (v.getId()) {
			case R.id.toobar_back:
				finish();
				break;
			case R.id.bt_modifypwd_code:
				// Only an exact trimmed length of 11 is checked here; the characters themselves
				// are not.
				if (phone.length() != 11) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					verificationCode.send(this, bt_code, phone);
				}
				break;
			case R.id.bt_modifypwd_next:
				// Only emptiness is checked here; the phone length rule applies to the code button
				// alone.
				if (name.length() == 0 || phone.length() == 0 || code.length() == 0) {
					Toast.makeText(this, "登录名、手机号码和验证码都不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, UpdateActivity.class);
					// The id comes from the userDate preferences and is empty when no userid was
					// stored.
					intent.putExtra("id", MyApplication.getCtx().getSharedPreferences("userDate", MODE_PRIVATE).getString("userid", ""));
					intent.putExtra("loginName", name);
					intent.putExtra("code", code);
					intent.putExtra("cookie", verificationCode.cookie);
					intent.putExtra("phone", phone);
					startActivity(intent);
					// Finishing here means that pressing back from UpdateActivity skips this step.
					finish();
				}
				break;
		}
	}
}
