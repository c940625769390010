// Stand-in written for this project for the okhttputils library (com.zhy.http.okhttp): common part of the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
	protected String url;
	protected Map<String, String> headers = new LinkedHashMap<>();
	protected Map<String, String> params = new LinkedHashMap<>();

	public T url(String url) {
		this.url = url;
		return (T) this;
	}

	/** 值为 null 的头不加入（okhttp3 不接受 null）。 */
	public T addHeader(String key, String val) {
		if (key != null && val != null) {
			headers.put(key, val);
		}
		return (T) this;
	}

	/** 值为 null 的参数不加入。 */
	public T addParams(String key, String val) {
		if (key != null && val != null) {
			params.put(key, val);
		}
		return (T) this;
	}

	public T params(Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				addParams(entry.getKey(), entry.getValue());
			}
		}
		return (T) this;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public abstract RequestCall build();
}
