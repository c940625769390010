/*
 * Shows an article page: the toolbar title comes from the intent's name extra, and a WebView with
 * JavaScript on loads the intent's url extra; the toolbar back button finishes the screen.
 */
package com.torrovex.bsst.activity.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;

/**
 * 文章详情网页: 标题为name, 加载url
 */
public class FiveTreeDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as window features can't be requested after the content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.red);
		setContentView(R.layout.activity_five_tree_details);

		((TextView) findViewById(R.id.tv_toobar_tv)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.toobar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView wv_body = (WebView) findViewById(R.id.wv_five_tree_details);
		wv_body.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// URL to another app.
		wv_body.setWebViewClient(new WebViewClient());
		wv_body.loadUrl(getIntent().getStringExtra("url"));
	}
}
