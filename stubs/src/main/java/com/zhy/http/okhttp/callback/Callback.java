// Stand-in written for this project for the okhttputils library (com.zhy.http.okhttp): base of the result callbacks.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
	/** 在后台线程把应答转成结果；抛出的异常交给 onError。 */
	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	/** 主线程：I/O 失败、非 2xx 应答或解析异常。 */
	public abstract void onError(Call call, Exception e, int id);

	/** 主线程：2xx 应答的结果。 */
	public abstract void onResponse(T response, int id);
}
