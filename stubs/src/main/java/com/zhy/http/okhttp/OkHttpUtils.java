// Stand-in written for this project for the okhttputils library (com.zhy.http.okhttp); requests are handed on to okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static volatile OkHttpUtils mInstance;
	private final OkHttpClient mOkHttpClient;
	private final Handler mDelivery = new Handler(Looper.getMainLooper());

	public OkHttpUtils(OkHttpClient okHttpClient) {
		mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
	}

	/** 之后的请求都使用该 client。 */
	public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
		// Replaces the instance on every call, unlike okhttputils, where initClient takes effect
		// only while no instance exists yet.
		synchronized (OkHttpUtils.class) {
			mInstance = new OkHttpUtils(okHttpClient);
		}
		return mInstance;
	}

	/** 未调用 initClient 时，第一次使用时创建默认的 OkHttpClient。 */
	public static OkHttpUtils getInstance() {
		if (mInstance == null) {
			synchronized (OkHttpUtils.class) {
				if (mInstance == null) {
					mInstance = new OkHttpUtils(null);
				}
			}
		}
		return mInstance;
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	/** 主线程的 Handler，回调都从这里发出。 */
	public Handler getDelivery() {
		return mDelivery;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}
}
