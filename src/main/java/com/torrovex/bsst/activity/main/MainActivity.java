/*
 * Hosts the app's seven tabs. onCreate builds one equal-width text tab per entry in TABS inside
 * ll_main_tabs and selects the first, and each tap passes the tab's index tag to select. select
 * swaps fragments in a single container with one transaction. It creates each tab's fragment
 * through newFragment on first use and hides or shows it later, so fragments, tabs and current
 * must stay index-aligned. Back presses go to myApp.exit() instead of the default behavior.
 */
package com.torrovex.bsst.activity.main;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.fragment.main.BSFragment;
import com.torrovex.bsst.fragment.main.HomeFragment;
import com.torrovex.bsst.fragment.main.MyFragment;
import com.torrovex.bsst.fragment.main.MyFragmentNew;
import com.torrovex.bsst.fragment.main.UserCenterFragment;
import com.torrovex.bsst.fragment.main.XzspGridViewFragment;
import com.torrovex.bsst.fragment.main.ZhengwuFragment;
import com.torrovex.bsst.temp.Temp;

/**
 * 主界面(启动页): 一排标签, 每个标签在同一个容器里显示它的Fragment
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The order fixes each tab's index, which is also its view tag and the case chosen in
	 * newFragment.
	 */
	private static final String[] TABS = {"首页", "办事", "政务", "交通", "生活", "我的", "设置"};
	private TextView[] tabs = new TextView[TABS.length];
	// 第一次选中时创建, 之后只显示/隐藏
	private Fragment[] fragments = new Fragment[TABS.length];
	/**
	 * Stays -1 until the first select, so that first call hides nothing and recolors no old tab.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复旧的Fragment, 标签每次重新建立
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.red);
		// 设备标识, 各标签作为"serialNumber"发送
		Temp.ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		setContentView(R.layout.activity_main);
		LinearLayout ll_tabs = (LinearLayout) findViewById(R.id.ll_main_tabs);
		for (int i = 0; i < TABS.length; i++) {
			tabs[i] = new TextView(this);
			tabs[i].setText(TABS[i]);
			tabs[i].setTextColor(Color.GRAY);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(0, 24, 0, 24);
			// The tag is the boxed index that onClick casts back to Integer.
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(this);
			// Width 0 with weight 1 gives each tab an equal share of the row.
			ll_tabs.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		select(0);
	}

	@Override
	public void onClick(View v) {
		select((Integer) v.getTag());
	}

	private void select(int index) {
		// Re-tapping the visible tab does nothing, so its fragment isn't shown or resumed again.
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
			tabs[current].setTextColor(Color.GRAY);
		}
		if (fragments[index] == null) {
			fragments[index] = newFragment(index);
			transaction.add(R.id.fl_main_container, fragments[index]);
		} else {
			transaction.show(fragments[index]);
			// 再次显示时重读登录状态(首页模块、我的), 如同标签重新打开
			fragments[index].onResume();
		}
		transaction.commit();
		tabs[index].setTextColor(getResources().getColor(R.color.red));
		current = index;
	}

	/**
	 * Case 5 builds MyFragmentNew with no title. The default case covers index 6 and any other
	 * value, giving MyFragment the last title.
	 */
	private Fragment newFragment(int index) {
		switch (index) {
			case 0:
				return HomeFragment.newInstance(TABS[0]);
			case 1:
				return BSFragment.newInstance(TABS[1]);
			case 2:
				return ZhengwuFragment.newInstance(TABS[2]);
			case 3:
				return XzspGridViewFragment.newInstance(TABS[3]);
			case 4:
				return UserCenterFragment.newInstance(TABS[4]);
			case 5:
				return new MyFragmentNew();
			default:
				return MyFragment.newInstance(TABS[6]);
		}
	}

	@Override
	public void onBackPressed() {
		myApp.exit();
	}
}
