/*
 * Shows the About screen, a red-tinted portrait page whose toolbar back button closes it. Its two
 * text views hold the application's label from the package manager and a version string from
 * SystemUtil.getVersion. Other screens open it through the static startActivity helper.
 */
package com.torrovex.bsst.activity.main;

import android.content.Context;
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
import com.torrovex.bsst.utils.SystemUtil;

/**
 * 关于软件: 软件名称和版本
 */
public class AboutActivity extends BaseActivity {

	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, AboutActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request must come before setContentView, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The translucent-status flag lets the content reach under the status bar, and the tint
		// manager paints a red view there in its place.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.red);
		setContentView(R.layout.activity_about);

		((TextView) findViewById(R.id.tv_toobar_tv)).setText("关于软件");
		findViewById(R.id.toobar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		((TextView) findViewById(R.id.tv_about_version)).setText("版本号：V " + SystemUtil.getVersion(this));
	}
}
