// Stand-in written for this project for the okhttputils library (com.zhy.http.okhttp): one built request, sent with okhttp3.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
	private final String url;
	private final Map<String, String> headers;
	private final Map<String, String> params;
	private final boolean post;
	private Call call;

	public RequestCall(String url, Map<String, String> headers, Map<String, String> params, boolean post) {
		this.url = url;
		this.headers = new LinkedHashMap<>(headers);
		this.params = new LinkedHashMap<>(params);
		this.post = post;
	}

	public Call getCall() {
		return call;
	}

	/** 异步发送；结果在主线程交给 callback。 */
	public void execute(final Callback callback) {
		// A null callback is not swapped for a default as okhttputils does, so delivering any
		// result here ends in a NullPointerException.
		Request request;
		try {
			request = generateRequest();
		} catch (Exception e) {
			sendFailResult(null, e, callback);
			return;
		}
		call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendFailResult(call, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						sendFailResult(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
						return;
					}
					// The id is always 0 in this stub, whereas okhttputils passes the id that was
					// set on the request builder.
					Object result = callback.parseNetworkResponse(response, 0);
					sendSuccessResult(result, callback);
				} catch (Exception e) {
					sendFailResult(call, e, callback);
				} finally {
					response.close();
				}
			}
		});
	}

	private Request generateRequest() throws UnsupportedEncodingException {
		Request.Builder builder = new Request.Builder();
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			builder.addHeader(entry.getKey(), entry.getValue());
		}
		if (post) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue());
			}
			builder.url(url).post(form.build());
		} else {
			builder.url(appendParams(url)).get();
		}
		return builder.build();
	}

	/** GET 参数拼接到 URL 后；URL 已有 ? 时用 & 连接。 */
	private String appendParams(String url) throws UnsupportedEncodingException {
		if (params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append('&');
		}
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private void sendFailResult(final Call call, final Exception e, final Callback callback) {
		OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, 0);
			}
		});
	}

	private void sendSuccessResult(final Object result, final Callback callback) {
		OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(result, 0);
			}
		});
	}
}
