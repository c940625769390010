package com.torrovex.bsst.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.torrovex.bsst.interfaces.Constant;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.temp.myentity.UserLoginInfo;
import com.torrovex.bsst.utils.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 后台定位服务：运行期间向系统 LocationManager 请求位置更新，并把每个定位点上传到
 * Constant.TRACK_SAVE_URL（仅在用户已登录时）。没有定位权限或没有定位提供者时什么也不做。
 */
public class LocationService extends Service implements LocationListener {

	/** 两次定位的最小间隔（毫秒） */
	private static final long MIN_TIME = 60 * 1000L;
	/** 两次定位的最小距离（米） */
	private static final float MIN_DISTANCE = 10f;

	private LocationManager locationManager;
	private boolean requesting = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startLocation();
		return START_STICKY;
	}

	/**
	 * 开启用户定位（重复 startService 时只注册一次）
	 */
	private void startLocation() {
		if (requesting) {
			return;
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
		for (String provider : providers) {
			try {
				locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
				requesting = true;
			} catch (SecurityException e) {
				// 没有定位权限：不定位
			} catch (IllegalArgumentException e) {
				// 设备没有该定位提供者
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			saveTrack(location);
		}
	}

	/**
	 * 上传定位点（当前登录用户）
	 */
	private void saveTrack(Location location) {
		UserLoginInfo userLoginInfo = Temp.userLoginInfo;
		if (userLoginInfo == null || !userLoginInfo.isLogin()) {
			return;
		}
		OkHttpUtils.post().url(Constant.TRACK_SAVE_URL)
				.addHeader("Cookie", "gckp.session.id=" + userLoginInfo.getSessionid() + ";")
				.addParams("mobileLogin", "true")
				.addParams("userId", userLoginInfo.getUserid())
				.addParams("longitude", String.valueOf(location.getLongitude()))
				.addParams("latitude", String.valueOf(location.getLatitude()))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						LogUtil.syso("LocationService", "track save failed: " + e.getMessage());
					}

					@Override
					public void onResponse(String response, int id) {
					}
				});
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		if (locationManager != null && requesting) {
			try {
				locationManager.removeUpdates(this);
			} catch (SecurityException e) {
				// 无权限时本就没有注册
			}
		}
		requesting = false;
		super.onDestroy();
	}
}
