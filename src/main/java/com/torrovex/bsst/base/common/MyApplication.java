/*
 * Application object that sets up process-wide services and holds the logged-in session. onCreate
 * configures the shared HTTP client, login state, database, xUtils, system parameters, the map SDK
 * and crash capture, in that order. The static context is stored last. The user id, session id,
 * user object and full menu list are set by other code and read through getters. getChildMenu
 * filters and sorts the stored menu list for one parent.
 */
package com.torrovex.bsst.base.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.mapapi.SDKInitializer;
import com.torrovex.bsst.config.SystemParams;
import com.torrovex.bsst.entity.common.User;
import com.torrovex.bsst.entity.main.MenuEnitity;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.temp.myentity.UserLoginInfo;
import com.torrovex.bsst.temp.utils.GreenDaoManager;
import com.torrovex.bsst.utils.CrashCatchHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.xutils.x;

public class MyApplication extends Application {
	private String userid;// 当前登录用户ID
	private String sessionid;// 登录用户登录SessionID
	private User user;
	private List<MenuEnitity> mAllMenuListData;
	/**
	 * Assigned only at the end of onCreate; getCtx returns null before that.
	 */
	private static Context ctx;
	public String newVersion;
	public String currentVersion;
	public String remarks;

	@Override
	public void onCreate() {
		super.onCreate();
		initOkHttp();// 初始化okhttp
		Temp.userLoginInfo = new UserLoginInfo(this);// 登录状态（SharedPreferences "userDate"）
		initDB();// 初始化数据库
		initXUtils();// 初始化XUtils
		SystemParams.init(this);
		SDKInitializer.initialize(getApplicationContext());
		// 异常捕获
		CrashCatchHandler crashCatchHandler = CrashCatchHandler.getInstance();
		crashCatchHandler.init(getApplicationContext());
		ctx = getApplicationContext();
	}
	public static Context getCtx(){
		return ctx;
	}
	public SharedPreferences getSharedPreferences() {
		// Returns the app's default preferences file; BaseActivity keeps this object and its
		// editor.
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	public SharedPreferences.Editor getSharedPreferencesEdit(SharedPreferences sharedPreferences) {
		return sharedPreferences.edit();
	}
	/**
	 * 将当前登录用户的ID信息保存在appliction中
	 * @param Userid
     */
	public void setUserid(String Userid){
		this.userid = Userid;
	}
	/**
	 * 获取当前登录用户的ID
	 * @return
     */
	public String getUserid(){
		return this.userid;
	}
	/**
	 * 将当前登录用户的sessionid 保存在appliction中
	 * @param sessionid
	 */
	public void setSessionid(String sessionid){
		this.sessionid = sessionid;
	}
	/**
	 * 获取当前登录用户的sessionid
	 * @return
	 */
	public String getSessionid(){
		return this.sessionid;
	}
	public User getCurrentUser() {
		return user;
	}
	public void setCurrentUser(User user){
		this.user = user;
	}
	public void setmAllMenuListData(List<MenuEnitity> mAllMenuListData) {
		this.mAllMenuListData = mAllMenuListData;
	}

	/**
	 * setmAllMenuListData must have been called first; iterating a null list throws
	 * NullPointerException. Only entries whose parentId matches and whose mobileShow is "1" are
	 * kept.
	 */
	public List<MenuEnitity> getChildMenu(String parentId) {
		List<MenuEnitity> mMenuListData = new ArrayList<>();
		for(MenuEnitity info:mAllMenuListData){
			if(info.getParentId().equals(parentId)&&info.getMobileShow().equals("1")){
				mMenuListData.add(info);
			}
		}
		Collections.sort(mMenuListData, new Comparator<MenuEnitity>(){// 排序
			@Override
			public int compare(MenuEnitity lhs, MenuEnitity rhs) {
				// Sorts ascending by sort value; orders 3, 1, 2 come out 1, 2, 3.
				return lhs.getSort() - rhs.getSort();
			}
		});
		return mMenuListData;
	}

	public void exit(){
		// Finishes every activity registered by BaseActivity.onCreate.
		ActivityManager.getInstance().finishAllActivity();
	}
	/**
	 * 初始化okhttp
	 */
	public void initOkHttp(){

		//HTTPS认证
		try {
			// Reads the test.cer certificate from assets and builds the SSL socket factory from
			// it. If the asset cannot be opened, the IOException is printed and the global client
			// is never installed.
			InputStream[] inputStream = new InputStream[]{this.getAssets().open("test.cer")};

			HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(inputStream, null,null);

			// Connect and read timeouts are 10,000 ms each; this client becomes the one
			// OkHttpUtils uses for all requests.
			OkHttpClient okHttpClient =new OkHttpClient
					.Builder()
					.connectTimeout(10000L, TimeUnit.MILLISECONDS)
					.readTimeout(10000L, TimeUnit.MILLISECONDS)
					.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
					.build();
			OkHttpUtils.initClient(okHttpClient);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化数据库
	 */
	public void initDB(){
		GreenDaoManager.getInstance().init(this);
	}

	/**
	 * 初始化XUtils
	 */
	public void initXUtils(){
		x.Ext.init(this);
		// Turns off xUtils debug logging right after init.
		x.Ext.setDebug(false); //关闭debug日志
	}

}
