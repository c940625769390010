package com.torrovex.bsst.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torrovex.bsst.base.common.NetEvent;
import com.torrovex.bsst.utils.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * 网络变化广播（动态注册 ConnectivityManager.CONNECTIVITY_ACTION），把当前是否联网作为 NetEvent 发到 EventBus。
 */
public class NetReceiver extends BroadcastReceiver {

	public NetReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			EventBus.getDefault().post(new NetEvent(NetUtils.isConnected(context)));
		}
	}
}
