/*
 * Shows a two-level tree list built from fixed data: init creates two root entries with three
 * children each, and TreeViewAdapter shows them in the ListView while TreeViewItemClickListener
 * handles item clicks. Like the login screen, it tints the status bar, hides a loading overlay
 * after a delay and toggles a no-network banner on EventBus NetEvent posts. onDestroy removes the
 * receiver and the subscription.
 */
package com.torrovex.bsst.activity.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.adpter.main.TreeViewAdapter;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.base.common.NetEvent;
import com.torrovex.bsst.common.AppUpdater;
import com.torrovex.bsst.component.common.ProgressDialog;
import com.torrovex.bsst.entity.main.Element;
import com.torrovex.bsst.interfaces.Constant;
import com.torrovex.bsst.listener.TreeViewItemClickListener;
import com.torrovex.bsst.service.LocationService;
import com.torrovex.bsst.service.NetReceiver;
import com.torrovex.bsst.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.Callback.Cancelable;

public class bmcxActivity extends BaseActivity {

	/**
	 * Obtained from the system in onCreate and passed to the adapter.
	 */
	private LayoutInflater inflater;
	/**
	 * Holds only the two root entries; elementsData holds all eight entries, each root followed by
	 * its children.
	 */
	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	private TreeViewAdapter treeViewAdapter;
	private ListView treeview;
	private ProgressDialog progressDialog;
	private Cancelable cancel;
	private LoadingView loadingView;
	private NetReceiver mReceiver;
	public Button btnstart;
	public RelativeLayout no_net;
	/**
	 * Hides the loading overlay when the delayed CODELOAD message from initNetDate arrives; other
	 * message codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.CODELOAD:
				loadingView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		//屏幕为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 setTranslucentStatus(true);  
	   }
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.red);
		startService(new Intent(this, LocationService.class));
		// The receiver and the EventBus subscription are registered before setContentView and
		// initView, so setNetState checks no_net for null.
		initReceive(); 
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_treeview);
		// Order matters: initView finds treeview, init fills both lists, initData builds the
		// adapter from them, and initEvent wraps that adapter in the click listener. Calling
		// initEvent earlier would give the listener a null adapter.
		initView();
		init();
		initData();
		initNetDate();
		initEvent();
		AppUpdater appUpdater = AppUpdater.getAppUpdaterInstance(this);
		appUpdater.checkUpdate(true);
		startService(new Intent(this, LocationService.class));
	}

	/**
	 * 设置状态栏透明
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		// Sets or clears only the translucent-status bit, leaving the other window flags
		// unchanged.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initEvent() {
		// The click listener wraps the same adapter instance that initData set on the list.
		TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(treeViewAdapter);
		treeview.setOnItemClickListener(treeViewItemClickListener);

	}

	private void initData() {
		treeViewAdapter = new TreeViewAdapter(elements, elementsData, inflater);
		treeview.setAdapter(treeViewAdapter);
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		no_net = (RelativeLayout) GetViewById(R.id.no_net);
		btnstart = (Button) GetViewById(R.id.btnstart);
		no_net = (RelativeLayout) GetViewById(R.id.no_net);
		loadingView = (LoadingView) GetViewById(R.id.loadView);
		setSupportActionBar(toolbar);
		treeview = (ListView) findViewById(R.id.treeview);

	}

	private void initNetDate() {
		mHandler.sendEmptyMessageDelayed(Constant.CODELOAD, Constant.LOADINGTIME);
	}
	private void initReceive() { 
		// 创建BroadcastReceiver
		mReceiver = new NetReceiver(); 
		// 创建IntentFilter
		IntentFilter mFilter = new IntentFilter(); 
		// 指定BroadcastReceiver监听的Action
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
		// 注册BroadcastReceiver
		registerReceiver(mReceiver, mFilter); 
	}

	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());
	}

	/**
	 * Hides the no-network banner when netState is true and shows it when false; the check on
	 * no_net covers events that arrive before initView.
	 */
	public void setNetState(boolean netState) {
		if (no_net != null) {
			no_net.setVisibility(netState ? View.GONE : View.VISIBLE);
			btnstart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
				}
			});
		}

	}

	private void init() {
		elements = new ArrayList<Element>();
		elementsData = new ArrayList<Element>();
		// For each entry, the second number is 0 for the two roots and 1 for their children. The
		// third runs from 0 to 7 and is unique. The fourth is -1 on a root and otherwise the
		// parent's getId(). The first boolean is true only for roots, and the second is false for
		// all eight.
		Element e1 = new Element("日常生活", 0, 0, -1,
				true, false);
		Element e2 = new Element("水费查询", 1, 1, e1.getId(),
				false, false);
		Element e5 = new Element("电话查询", 1, 2, e1.getId(),
				false, false);
		Element e8 = new Element("彩票查询", 1, 3, e1.getId(),
				false, false);

		Element e9 = new Element("交通及出入境", 0, 4, -1,
				true, false);
		Element e10 = new Element("菜单1", 1, 5, e9.getId(),
				false, false);
		Element e11 = new Element("菜单2", 1, 6, e9.getId(),
				false, false);
		Element e12 = new Element("菜单3", 1, 7, e9.getId(),
				false, false);
		// elements gets only e1 and e9, while elementsData lists every entry in root-then-children
		// order.
		elements.add(e1);
		elements.add(e9);
		elementsData.add(e1);
		elementsData.add(e2);
		elementsData.add(e5);
		elementsData.add(e8);
		elementsData.add(e9);
		elementsData.add(e10);
		elementsData.add(e11);
		elementsData.add(e12);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Removes the receiver and the EventBus subscription registered in onCreate; each
		// unregister call must match its registration.
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
