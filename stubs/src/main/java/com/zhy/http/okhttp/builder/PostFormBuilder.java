// Stand-in written for this project for the okhttputils library (com.zhy.http.okhttp): POST form request builder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
	@Override
	public RequestCall build() {
		return new RequestCall(url, headers, params, true);
	}
}
