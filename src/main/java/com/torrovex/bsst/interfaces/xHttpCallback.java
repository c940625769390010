package com.torrovex.bsst.interfaces;

import org.xutils.common.Callback;

/**
 * HttpUtil 的 post/get 请求回调（对应 xUtils 的 Callback.CommonCallback&lt;String&gt;）
 */
public interface xHttpCallback {

	void onSuccess(String result);

	void onError(Throwable ex, boolean isOnCallback);

	void onCancelled(Callback.CancelledException cex);

	void onFinished();
}
