// Stand-in written for this project for the okhttputils library (com.zhy.http.okhttp): GET request builder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
	@Override
	public RequestCall build() {
		return new RequestCall(url, headers, params, false);
	}
}
