/*
 * Base activity that wires every screen into the application's shared state. onCreate gets the
 * application object and its default preferences and editor, and registers the activity with
 * ActivityManager; onDestroy closes any open loading dialog and unregisters it. Subclasses that
 * use the standard toolbar call showDefaultActionBar after their layout is set, before they use
 * the title or hide helpers.
 */
package com.torrovex.bsst.base.common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.utils.StringUtil;
import com.torrovex.bsst.view.CustomProgressDialog;

public abstract class BaseActivity extends AppCompatActivity {
	public final static String  DECODED_CONTENT_KEY = "codedContent";
	public CustomProgressDialog customProgressDialog;
	protected MyApplication myApp;
	/**
	 * Static, so each activity's onCreate replaces it with the default preferences object, which
	 * is shared by all instances.
	 */
	protected static SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor editor;
	public Toolbar toolbar;
	public ImageView iv_back;
	public TextView tv_title;
	public TextView tv_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getApplication();
		sharedPreferences = myApp.getSharedPreferences();
		editor = myApp.getSharedPreferencesEdit(sharedPreferences);
		ActivityManager.getInstance().pushActivity(this);
	}

	protected void showDefaultActionBar(){
		// Requires a layout that holds toolbar, iv_back, tv_title and tv_add views; a missing
		// iv_back fails on the next call.
		toolbar = GetViewById(R.id.toolbar);
		iv_back = GetViewById(R.id.iv_back);//返回
		tv_title = GetViewById(R.id.tv_title);
		tv_add = GetViewById(R.id.tv_add);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置标题
	 * @param title
     */
	public void setActionBarTitle(String title) {
		// Does nothing if showDefaultActionBar has not run yet.
		if(tv_title != null){
			tv_title.setText(title);
		}
	}

	/**
	 * 隐藏标题头
	 */
	public void hideActionBar() {
		// Unlike setActionBarTitle there is no null check, so showDefaultActionBar must run first.
		toolbar.setVisibility(View.GONE);
	}

	/**
	 * 显示加载圈
	 *
	 * @param value
	 */
	public void showProgressDialog(String value) {
		// One dialog is created lazily and reused. A null or empty value keeps the tip text that
		// was set earlier.
		if (customProgressDialog == null) {
			customProgressDialog = new CustomProgressDialog(this, R.drawable.framea);
		}
		if (!StringUtil.isEmpty(value)) {
			customProgressDialog.setTips(value);
		}
		if (!customProgressDialog.isShowing()) {
			customProgressDialog.show();
		}
	}

	/**
	 * 关闭加载圈
	 */
	public void dismissProgressDialog() {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}

	/**
	 * 获取myApplication
	 *
	 */
	public MyApplication getMyApp() {
		return myApp;
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before the activity is destroyed keeps it from outliving its window.
		dismissProgressDialog();
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}

	/**
	 * 按id查找view
	 */

	public <E extends View> E GetViewById(int id) {
		// The cast is unchecked, so a wrong target type fails at the caller's assignment, not
		// here.
		return (E) findViewById(id);
	}
}
