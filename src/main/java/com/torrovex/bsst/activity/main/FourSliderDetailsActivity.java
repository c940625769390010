/*
 * Shows a service page in a JavaScript-enabled WebView titled by the intent's name extra. When the
 * intent carries a disclaimer extra, the url loads only after the user accepts it in a
 * non-cancelable two-button dialog, and declining closes the screen. The url and WebView are kept
 * in fields so the dialog's listener can load them later.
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
import com.torrovex.bsst.component.main.DisclaimerDoubleBtnDialog;

/**
 * 服务/模块网页: 标题为name, 加载url; 有disclaimer时先显示免责声明
 */
public class FourSliderDetailsActivity extends BaseActivity {

	private WebView wv_body;
	private String url;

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
		setContentView(R.layout.activity_four_slider_details);

		// Read once here, because both the direct path and the dialog's accept button load this
		// same value.
		url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.tv_toobar_tv)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.toobar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv_body = (WebView) findViewById(R.id.wv_four_slider_details);
		wv_body.getSettings().setJavaScriptEnabled(true);
		wv_body.setWebViewClient(new WebViewClient());

		String disclaimer = getIntent().getStringExtra("disclaimer");
		// With no disclaimer extra there is no dialog: the page loads at once and setup ends.
		if (disclaimer == null) {
			wv_body.loadUrl(url);
			return;
		}
		final DisclaimerDoubleBtnDialog dialog = new DisclaimerDoubleBtnDialog(this);
		dialog.setTitle("免责声明");
		dialog.setContent(disclaimer);
		// Not cancelable, so back or an outside tap can't dismiss it and leave an empty page; the
		// user must pick a button.
		dialog.setCancelable(false);
		dialog.setOnClickListener(new DisclaimerDoubleBtnDialog.DialogClickListener() {
			@Override
			public void leftBtn() {
				dialog.dismiss();
				wv_body.loadUrl(url);
			}

			@Override
			public void rightBtn() {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
}
