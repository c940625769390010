/*
 * A thin wrapper that turns a URL and a parameter map, or an already built GetBuilder, into an
 * okhttputils GET or POST-form request and executes it with the caller's StringCallback. The
 * single instance holds no state, and each call builds its own request, so calls do not affect one
 * another.
 */
package com.torrovex.bsst.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

/**
 * 网络请求工具（单例），基于 okhttputils（其 OkHttpClient 由 MyApplication.initOkHttp 配置）。
 * 回调在主线程执行。
 */
public class OkHttpUtil {

	private static OkHttpUtil instance;

	private OkHttpUtil() {
	}

	public static synchronized OkHttpUtil getInstance() {
		if (instance == null) {
			instance = new OkHttpUtil();
		}
		return instance;
	}

	/**
	 * GET 请求：执行已组装好的 GetBuilder
	 */
	public void get(GetBuilder builder, StringCallback callback) {
		// The builder is executed exactly as the caller set it up; no parameters are added here.
		builder.build().execute(callback);
	}

	/**
	 * GET 请求：url 加查询参数
	 */
	public void get(String url, Map<String, String> params, StringCallback callback) {
		GetBuilder builder = OkHttpUtils.get().url(url);
		// A null map sends the bare URL.
		if (params != null) {
			builder.params(params);
		}
		builder.build().execute(callback);
	}

	/**
	 * POST 表单请求：url 加表单参数
	 */
	public void post(String url, Map<String, String> params, StringCallback callback) {
		PostFormBuilder builder = OkHttpUtils.post().url(url);
		addParams(builder, params);
		builder.build().execute(callback);
	}

	/**
	 * POST 表单请求：把 GetBuilder 的 url、参数和请求头作为 POST 发出
	 */
	public void post(GetBuilder getBuilder, StringCallback callback) {
		// Only the URL, parameters and headers are carried over from the GetBuilder. The request
		// goes out as a form POST, so the parameters travel in the body rather than in the query
		// string.
		PostFormBuilder builder = OkHttpUtils.post().url(getBuilder.getUrl());
		addParams(builder, getBuilder.getParams());
		Map<String, String> headers = getBuilder.getHeaders();
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}
		builder.build().execute(callback);
	}

	private void addParams(PostFormBuilder builder, Map<String, String> params) {
		// Entries are added one by one in the map's iteration order, and a null map adds nothing.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.addParams(entry.getKey(), entry.getValue());
			}
		}
	}
}
