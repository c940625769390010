package com.torrovex.bsst.temp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.temp.Temp;

/**
 * 个人信息: 昵称, 登录名, 绑定手机入口
 */
public class PersonalInfoActivity extends BaseActivity {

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
		setContentView(R.layout.activity_personal_info);

		((TextView) findViewById(R.id.tv_toobar_tv)).setText("个人信息");
		findViewById(R.id.toobar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String loginName = Temp.userLoginInfo.getName();
		((TextView) findViewById(R.id.tv_personal_info_name)).setText("昵称：" + getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.tv_personal_info_login_name)).setText("登录名：" + loginName);
		findViewById(R.id.tv_personal_info_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoActivity.this, ChangePhoneActivity.class);
				intent.putExtra("name", loginName);
				startActivity(intent);
			}
		});
	}
}
