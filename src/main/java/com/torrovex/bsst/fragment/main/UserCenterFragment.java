/*
 * Builds a screen that loads a three-level menu over HTTP and shows the second and third levels as
 * a sectioned four-column grid. Creation starts a location service, registers a connectivity
 * receiver and an EventBus subscriber, schedules the loading overlay to hide, checks for an app
 * update and keeps any "value" argument. Views are bound in initView and the request is sent in
 * initEvent; its JSON result is split into three lists in parseRequestListResult and handed to the
 * grid. Network events toggle an offline panel, and onDestroy undoes the service, receiver and
 * EventBus work done in onCreate.
 */
package com.torrovex.bsst.fragment.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.torrovex.bsst.R;
import com.torrovex.bsst.adpter.main.CountSectionAdapter;
import com.torrovex.bsst.base.common.BaseFragment;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.base.common.NetEvent;
import com.torrovex.bsst.common.AppUpdater;
import com.torrovex.bsst.entity.main.MainMenuEnitity;
import com.torrovex.bsst.interfaces.Constant;
import com.torrovex.bsst.service.LocationService;
import com.torrovex.bsst.service.NetReceiver;
import com.torrovex.bsst.temp.activity.TagSearchActivity;
import com.torrovex.bsst.utils.JsonUtil;
import com.torrovex.bsst.utils.NetUtils;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.torrovex.bsst.utils.SectionedSpanSizeLookup;
import com.torrovex.bsst.utils.SortUtils;
import com.torrovex.bsst.view.LoadingView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment implements
        ViewPagerEx.OnPageChangeListener {

	private LoadingView loadingView;
	private RecyclerView recycler_all_item;

	// 网络错误界面
	public RelativeLayout no_net;
	public Button btnstart;
	protected MyApplication myApp;
	/**
	 * A quarter of the screen width in pixels, set in initData, e.g. 1080 / 4 = 270.
	 */
	private int width;
	// 启动网络改变广播接收者
	private NetReceiver mReceiver;

	/**
	 * Holds the "value" argument put in by newInstance; stays null when the fragment has no
	 * arguments.
	 */
	private String value;
	private int screenWidth;
	
	/**
	 * The three menu levels are rebuilt from scratch on each successful response, so a repeated
	 * request does not append to an earlier result.
	 */
	private List<MainMenuEnitity> mFristList;
	private List<MainMenuEnitity> mSecondList;
	private List<MainMenuEnitity> mThirdList;
	private List<MainMenuEnitity> mDataList = new ArrayList<>();
	private EditText et_search;
    private ImageView iv_search;
    private LinearLayout ll_search;
	/**
	 * Hides the loading overlay after a fixed delay rather than when data arrives, so the message
	 * must be handled after initView has assigned loadingView.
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
		};
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getActivity().getApplication();
		// 启动用户定位服务
		getActivity().startService(
				new Intent(getActivity(), LocationService.class));

		// 启动网络变化广播接收者
		initReceive();
		// 启动EventBus接收
		EventBus.getDefault().register(this);
		// 延时隐藏加载视图
		initNetDate();
		// 检测版本更新
        AppUpdater.getAppUpdaterInstance(getActivity()).checkUpdate(true);
		// 开启用户定位
		getActivity().startService(
				new Intent(getActivity(), LocationService.class));
		
		Bundle bundle=getArguments();
		if (bundle != null) {
			value = bundle.getString("value");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		no_net = (RelativeLayout) view.findViewById(R.id.no_net);
		btnstart = (Button) view.findViewById(R.id.btnstart);
		et_search=(EditText) view.findViewById(R.id.et_title_for_fragment_search);
		et_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),TagSearchActivity.class);
			   	startActivity(intent);
				
			}
		});
		iv_search=(ImageView) view.findViewById(R.id.iv_title_for_fragment_search);
		iv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),TagSearchActivity.class);
			   	startActivity(intent);	
			}
		});
		ll_search=(LinearLayout) view.findViewById(R.id.ll_title_for_fragment_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),TagSearchActivity.class);
			   	startActivity(intent);	
			}
		});
		loadingView = (LoadingView) view.findViewById(R.id.loadView);
		
		recycler_all_item = (RecyclerView) view.findViewById(R.id.recycler_all_item);

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// The callback uses the application context for its toast, so an error can still be shown
		// without relying on the activity.
		OkHttpUtil.getInstance().get(getRequestParam(), new StringCallback() {
			
			@Override
			public void onResponse(String result, int id) {
				parseRequestListResult(result);
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(myApp, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	/**
	 * Keeps first-level entries with parent "1" and mobile flag "1", collects the unfiltered
	 * children only of the first-level entry named "生活", then keeps grandchildren flagged "1".
	 * Example: A(id 5, parent 1, "生活"), B(parent 1), C(id 9, parent 5), E(parent 9, flag 1) gives
	 * first [A, B], second [C], third [E]. Only JSONException is caught; other failures while
	 * parsing propagate.
	 */
	protected void parseRequestListResult(String result)  {
		try {
			mFristList = new ArrayList<MainMenuEnitity>();
			mSecondList = new ArrayList<MainMenuEnitity>();
			mThirdList = new ArrayList<MainMenuEnitity>();
			JSONObject json = new JSONObject(result);
			mDataList = new JsonUtil<MainMenuEnitity>().fromJson(json.getString("data"), MainMenuEnitity.class);
			SortUtils.quickSort(mDataList);
			for (int i = 0; i < mDataList.size(); i++) {
				MainMenuEnitity m =  mDataList.get(i);
				if (m.getParentId().equals("1") && m.getMobileShow().equals("1")) {
					mFristList.add(m);
				}
			}
			for (MainMenuEnitity bean : mFristList) {
				// Reset per first-level entry; for any entry not named "生活" it stays null and the
				// equals check below matches no parent id, so that entry adds nothing.
				String id = null;
				if(bean.getName().equals("生活")){
					id = bean.getId();
				}
				for (MainMenuEnitity beans : mDataList) {
					if (beans.getParentId().equals(id)) {
						mSecondList.add(beans);
					}
				}
			}
			// Sorting happens after collection, so the grid order comes from SortUtils rather than
			// from the response order.
			SortUtils.quickSort(mSecondList);
			for (MainMenuEnitity second : mSecondList) {
				String id = second.getId();
				for (MainMenuEnitity third : mDataList) {
					if (third.getParentId().equals(id)) {
						if(third.getMobileShow().equals("1")){
							mThirdList.add(third);
						}
					}
				}
			}
			SortUtils.quickSort(mThirdList);
			CountSectionAdapter adapter = new CountSectionAdapter(
					getActivity(), mSecondList, mThirdList);   
			// The span size lookup is built from the same adapter and four-column manager, so each
			// position's width is taken from the adapter's sections.
			GridLayoutManager layoutManager = new GridLayoutManager(
					getActivity(), 4);
			SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(
					adapter, layoutManager);
			layoutManager.setSpanSizeLookup(lookup);
			recycler_all_item.setLayoutManager(layoutManager);
			recycler_all_item.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(myApp, "请求失败", Toast.LENGTH_SHORT).show();
		}
	}

	private GetBuilder getRequestParam() {
		GetBuilder params = OkHttpUtils.get().url(
				"http://portal.example:8082/SDBST/app/menu/find1To3Menu");
		return params;
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// Integer division truncates, e.g. 1081 pixels gives 270.
		width = getResources().getDisplayMetrics().widthPixels / 4;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 初始化Fragment
	 * @param value 传入参数
	 * @return UserCenterFragment 
	 */
	public static UserCenterFragment newInstance(String value) {
		UserCenterFragment fragment = new UserCenterFragment();
		Bundle bundle = new Bundle();
		bundle.putString("value", value);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent and assigned to the inherited view field before
		// super.onCreateView runs.
		view = inflater.inflate(R.layout.activity_usercenter, null);
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}



	/**
	 * 延时隐藏加载视图
	 */
	private void initNetDate() {
		// Sends Constant.CODELOAD, the only message the handler acts on.
		mHandler.sendEmptyMessageDelayed(Constant.CODELOAD, Constant.LOADINGTIME);
	}

	/**
	 * 启动网络监测启动
	 */
	private void initReceive() {
		// The receiver is kept in a field so onDestroy can unregister the same instance.
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Called by EventBus on the main thread for every NetEvent posted while this fragment is
	 * registered.
	 */
	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());
	}

	public void setNetState(boolean netState) {
		// Events can arrive before initView has bound the views, so the panel is only updated once
		// no_net exists; btnstart is bound in the same step.
		if (no_net != null) {
			no_net.setVisibility(netState ? View.GONE : View.VISIBLE);

			// 跳转网络设置
			btnstart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					NetUtils.startToSettings(getActivity());
				}

			});
		}
	}

	@Override
	public void onDestroy() {
		// Mirrors the setup in onCreate: stops the location service, removes the connectivity
		// receiver and stops EventBus delivery before the fragment is destroyed.
		getActivity().stopService(
				new Intent(getActivity(), LocationService.class));
		getActivity().unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
