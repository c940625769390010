/*
 * Binds a new phone number to the account name passed in the "name" extra. Getting a code is a
 * chain: requestCheckPhone asks whether the number is free, and only then calls requestSendCode.
 * On success, requestSendCode starts a Timer thread that posts a 60-second countdown to handler
 * for the tv_getCode label. Submitting calls changePhone with the name, number and code. The three
 * requests share the cookie field: each response's Set-Cookie replaces it, and the send-code and
 * change requests send it back, so the check and send steps must happen before submitting in the
 * same session. tv_getCode stays disabled from the tap until a failure or the countdown's end
 * re-enables it.
 */
package com.torrovex.bsst.temp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.component.common.MyButton;
import com.torrovex.bsst.view.ClearEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号码的页面
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_account;
	private ClearEditText cet_phone, cet_code;
	private TextView tv_getCode;
	private MyButton mb_submit;
	/**
	 * Holds this screen so the back button's anonymous listener can close it.
	 */
	private Activity activity;
	private String cookie = "";// 未获取验证码时没有会话,请求头不能为null
	/**
	 * Account name from the intent; shown read-only, and the submitted loginName is read back from
	 * that field.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.red);

		setContentView(R.layout.activity_main_change_phone);
		this.activity = this;
		this.initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.toobar_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangePhoneActivity.this.activity.finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_toobar_tv);
		tv_title.setText("绑定手机");
		et_account = (EditText) findViewById(R.id.et_activity_main_change_phone_name);
		name = getIntent().getStringExtra("name");
		et_account.setText(name);
		et_account.setTextColor(Color.BLACK);
		// Disabled, so the user can't change the loginName that submit sends.
		et_account.setEnabled(false);
		cet_phone = (ClearEditText) findViewById(R.id.cet_activity_main_change_phone_phone);
		cet_code = (ClearEditText) findViewById(R.id.cet_activity_main_change_phone_code);
		tv_getCode = (TextView) findViewById(R.id.tv_activity_main_change_phone_code);
		tv_getCode.setOnClickListener(this);
		mb_submit = (MyButton) findViewById(R.id.bt_activity_main_change_phone_submit);
		mb_submit.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Checks run in order: empty phone or code first, then length. For example, "1380013" (7
		// characters) passes the first check and fails the 11-character check; only length is
		// checked, not digits.
		if (id == mb_submit.getId()) {
			String name = et_account.getText().toString().trim();
			String phone = cet_phone.getText().toString().trim();
			String code = cet_code.getText().toString().trim();
			if (phone.length() == 0 || code.length() == 0) {
				Toast.makeText(this, "手机号码和验证码都不能为空", Toast.LENGTH_SHORT).show();
			} else if (phone.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				this.changePhone(name, phone, code);
			}
		}
		if (id == tv_getCode.getId()) {
			String phone = cet_phone.getText().toString().trim();
			if (phone.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				this.requestCheckPhone(phone);
				// Disabled right after the request starts. Failure callbacks or the handler
				// reaching 0 enable it again, so repeated taps can't start parallel chains.
				tv_getCode.setEnabled(false);
			}
		}
	}

	/**
	 * 检测该手机号是否被占用
	 */
	private void requestCheckPhone(final String phoneNumber) {
		OkHttpUtils.post().url("https://bst.example:8082/SDBST/f/sys/userApi/existPhone")
				.addParams("phone", phoneNumber).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(ChangePhoneActivity.this, "网络出错,请求验证码失败", Toast.LENGTH_SHORT).show();
						tv_getCode.setEnabled(true);
					}

					public String parseNetworkResponse(Response response, int id) throws IOException {
						// The two-argument header call returns the given default when the response
						// has no Set-Cookie, so cookie keeps its previous value then. This runs
						// before onResponse for the same response.
						cookie = response.header("Set-Cookie", cookie);
						return super.parseNetworkResponse(response, id);
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject json = new JSONObject(response);
							boolean success = json.getBoolean("success");
							// These reads aren't used, but a response lacking "type" or "message"
							// throws here and takes the failure path even when success is true.
							json.getString("type");
							json.getString("message");
							if (success) {
								// The code is requested only after the server says the number is
								// free, so the cookie from this response goes with it.
								requestSendCode(phoneNumber);
							} else {
								Toast.makeText(ChangePhoneActivity.this, "该号码已绑定账号,请使用其他手机号码!", Toast.LENGTH_SHORT)
										.show();
								tv_getCode.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ChangePhoneActivity.this, "网络出错,请求验证码失败", Toast.LENGTH_SHORT).show();
							tv_getCode.setEnabled(true);
						}
					}
				});
	}

	private void requestSendCode(String phoneNumber) {
		OkHttpUtils.post().url("https://bst.example:8082/SDBST/api/sendVerificationCode")
				.addParams("phone", phoneNumber).addHeader("Cookie", cookie).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(ChangePhoneActivity.this, "网络出错,请求验证码失败", Toast.LENGTH_SHORT).show();
						// Sets the retry label so the button reads as a fresh attempt rather than
						// a countdown.
						tv_getCode.setText("重新获取");
						tv_getCode.setEnabled(true);
					}

					public String parseNetworkResponse(Response response, int id) throws IOException {
						cookie = response.header("Set-Cookie", cookie);
						return super.parseNetworkResponse(response, id);
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject json = new JSONObject(response);
							if (!json.getBoolean("success")) {
								// Shows the server's own message and re-enables the button without
								// starting a countdown.
								Toast.makeText(ChangePhoneActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
								tv_getCode.setEnabled(true);
								return;
							}
							Toast.makeText(ChangePhoneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
							final Timer timer = new Timer();
							// 60秒倒计时,每秒通知handler刷新按钮文字
							TimerTask task = new TimerTask() {
								public void run() {
									// Trace: after the 1-second start delay, time drops from 60 to
									// 59 and the handler gets 59. Each later pass sleeps 1 second
									// and sends one less, so 0 arrives about 60 seconds after the
									// tap succeeded.
									int time = 60;
									while (time != 0) {
										time--;
										Message message = new Message();
										message.what = time;
										handler.sendMessage(message);
										// 离开页面后停止倒计时,线程不再持有页面
										if (time == 0 || isFinishing()) {
											// Ends the Timer's background thread; a Timer's thread
											// otherwise keeps running after the task returns.
											timer.cancel();
											break;
										}
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							};
							// Scheduled once with a 1-second delay; the loop inside run does the
							// repeating instead of a periodic schedule.
							timer.schedule(task, 1000);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ChangePhoneActivity.this, "网络出错,请求验证码失败", Toast.LENGTH_SHORT).show();
							tv_getCode.setText("重新获取");
							tv_getCode.setEnabled(true);
						}
					}
				});
	}

	/**
	 * Sends phone, loginName and code, plus the cookie saved by the check and send-code responses.
	 */
	private void changePhone(String loginName, String phoneNumber, String code) {
		OkHttpUtils.post().url("https://bst.example:8082/SDBST/f/sys/userApi/changePhone")
				.addParams("phone", phoneNumber).addParams("loginName", loginName).addParams("code", code)
				.addHeader("Cookie", cookie).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(ChangePhoneActivity.this, "网络出错,请求修改手机号码失败", Toast.LENGTH_SHORT).show();
						// Resets tv_getCode so a new code can be requested after a failed submit.
						tv_getCode.setText("重新获取");
						tv_getCode.setEnabled(true);
					}

					public String parseNetworkResponse(Response response, int id) throws IOException {
						cookie = response.header("Set-Cookie", cookie);
						return super.parseNetworkResponse(response, id);
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject json = new JSONObject(response);
							boolean success = json.getBoolean("success");
							String type = json.getString("type");
							String message = json.getString("message");
							System.out.println("success:" + success + ",type:" + type + ",message:" + message);
							if (success) {
								Toast.makeText(ChangePhoneActivity.this, "成功绑定新手机号码", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								// On refusal the server's message is shown and the screen stays
								// open for another try.
								Toast.makeText(ChangePhoneActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ChangePhoneActivity.this, "网络出错,请求修改手机号码失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Only builds a GET request for a menu URL; nothing is sent until the caller builds and
	 * executes it.
	 */
	private GetBuilder getRequestParams() {
		GetBuilder params = OkHttpUtils.get()
				.url("http://bst.example:8082/SDBST/app/menu/find1To3Menu");
		return params;
	}

	// 刷新获取验证码按钮的倒计时
	Handler handler = new Handler() {
		// msg.what is the seconds left. At 0, "0s" is replaced at once by the retry label and the
		// button is enabled.
		public void handleMessage(android.os.Message msg) {
			tv_getCode.setText(msg.what + "s");
			if (msg.what == 0) {
				tv_getCode.setEnabled(true);
				tv_getCode.setText("重新获取");
			}
		};
	};
}
