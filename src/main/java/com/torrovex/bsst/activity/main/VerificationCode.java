/*
 * Requests an SMS code for a phone number and remembers the session cookie from that reply, for
 * use by the registration and password-reset screens. The button is disabled while the request
 * runs and is re-enabled on either outcome.
 */
package com.torrovex.bsst.activity.main;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import com.torrovex.bsst.interfaces.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求短信验证码, 并保留应答的会话cookie(注册和找回密码共用)
 */
class VerificationCode {
	String cookie = "";

	void send(final Context context, final Button bt_code, String phone) {
		bt_code.setEnabled(false);
		OkHttpUtils.post().url(Constant.YANZHENGGMAURL).addParams("phone", phone).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(context, "网络出错,请求验证码失败", Toast.LENGTH_SHORT).show();
						bt_code.setEnabled(true);
					}

					public String parseNetworkResponse(Response response, int id) throws IOException {
						String setCookie = response.header("Set-Cookie");
						if (setCookie != null) {
							// Keeps only the name=value part before the first semicolon, so
							// "SID=1; Path=/" becomes "SID=1". Without a Set-Cookie header the
							// previous value stays.
							cookie = setCookie.split(";")[0];
						}
						return super.parseNetworkResponse(response, id);
					}

					@Override
					public void onResponse(String response, int id) {
						Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
						bt_code.setEnabled(true);
					}
				});
	}
}
