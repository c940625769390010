// Stand-in written for this project for the Baidu map SDK (com.baidu.mapapi): makes BitmapDescriptors.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
	/** 用 SDKInitializer.initialize 传入的 Context 解码该 drawable 资源。 */
	public static BitmapDescriptor fromResource(int resourceId) {
		Context context = SDKInitializer.getContext();
		return new BitmapDescriptor(context == null ? null : BitmapFactory.decodeResource(context.getResources(), resourceId));
	}
}
