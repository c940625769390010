/*
 * Lets the logged-in user create, edit or remove a stored third-party username and password
 * pairing, depending on the "isBinding" intent extra. onCreate sets a portrait, translucent,
 * red-tinted status bar, reads the extras and calls initView. initView shows one of two button
 * groups: in binding mode, the edit/unbind group with fields prefilled from the extras; otherwise,
 * the bind group with empty fields. onClick sends taps to one of three POST requests or toggles
 * password visibility. Each request's callback shows a toast and closes the screen only when the
 * server reports success. The record id read in binding mode is what the edit and unbind requests
 * send.
 */
package com.torrovex.bsst.temp.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号的页面
 */
public class AlterBindingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private LinearLayout ll_alter,ll_binding;
	private EditText et_user;
	private EditText et_password;
	private TextView tv_alter;
	private TextView tv_unbinding;
	private TextView tv_binding;
	private TextView tv_status;
	private TextView tv_tips;
	/**
	 * Record id of an existing binding; set only in binding mode and sent by the edit and unbind
	 * requests.
	 */
	private String id;
	private String userName;
	private String password;
	/**
	 * Chooses which button group initView hides: true keeps ll_alter, false keeps ll_binding.
	 */
	private boolean isBinding;
	/**
	 * True while the password is shown as plain text; flipped on each tap of tv_status.
	 */
	private boolean isShow;
	/**
	 * Sent as the "type" parameter of the bind request.
	 */
	private String tag;
	private String title;
	
	/**
	 * Shown in tv_tips; the \r\n pairs and leading spaces lay out the notice as indented lines.
	 */
	private static String tipsStr = "温馨提示：\r\n" + 
			"     请正确填写第三方账号和密码;\r\n" + 
			"     绑定百事通账号后,百事通账号在APP中进入相关页面时会自动以填写的账号和密码完成登录。\r\n"+"";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView further down, or the platform
		// rejects them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Applies the translucent flag through setTranslucentStatus as well, only on KITKAT or
		// later, where that flag exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Paints the red color behind the now-translucent status bar.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.red);
				
		setContentView(R.layout.activity_main_alter_binding);
		// A missing extra defaults to false, so the screen opens in new-binding mode.
		isBinding = getIntent().getBooleanExtra("isBinding", false);
		tag = getIntent().getStringExtra("tag");
		title = getIntent().getStringExtra("title");
		initView();
		initData();
	}
	
	private void initView(){
		this.tv_title = (TextView) findViewById(R.id.tv_toobar_tv);
		this.tv_title.setText("账号绑定-"+title);
		this.iv_back = (ImageView) findViewById(R.id.toobar_back);		
		this.iv_back.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				AlterBindingActivity.this.finish();
			}
		});
		ll_alter = (LinearLayout) findViewById(R.id.ll_activity_main_alter_binding_alter);
		ll_binding = (LinearLayout) findViewById(R.id.ll_activity_main_alter_binding_binding);
		et_user = (EditText) findViewById(R.id.et_activity_main_alter_binding_user);
		et_password=(EditText) findViewById(R.id.et_activity_main_alter_binding_password);
		this.tv_unbinding=(TextView) findViewById(R.id.tv_activity_main_alter_binding_unbinding);
		this.tv_unbinding.setOnClickListener(this);
		this.tv_alter=(TextView) findViewById(R.id.tv_activity_main_alter_binding_alter);
		this.tv_alter.setOnClickListener(this);
		this.tv_binding=(TextView) findViewById(R.id.tv_activity_main_alter_binding_binding);
		this.tv_binding.setOnClickListener(this);
		this.tv_status = (TextView) findViewById(R.id.tv_activity_main_alter_binding_status);
		this.tv_status.setOnClickListener(this);
		this.tv_tips = (TextView) findViewById(R.id.tv_activity_main_alter_binding_tips);
		this.tv_tips.setText(tipsStr);
		// Starting at false makes the first tap on tv_status take the show branch.
		this.isShow = false;
		if (isBinding) {
			this.ll_binding.setVisibility(View.GONE);
			this.id = getIntent().getStringExtra("id");
			this.userName=getIntent().getStringExtra("userName");
			this.password=getIntent().getStringExtra("password");
			et_user.setText(userName);
			et_password.setText(password);
		}else {
			// In new-binding mode the edit/unbind buttons are hidden, so requests that rely on id
			// can't be triggered without one.
			this.ll_alter.setVisibility(View.GONE);
			et_user.setText("");
			et_password.setText("");
		}
	}

	private void initData() {
		
	}
	/**
	 * 请求绑定百事通账号
	 */
	private void requestBindingAccount(){
		
		// Values are trimmed. The key spellings ("Username", "password") differ from those in
		// requestAlterAccount ("username", "pwd").
		HashMap<String, String> params = new HashMap<>();
		params.put("Username", et_user.getText().toString().trim());
		params.put("password", et_password.getText().toString().trim());
		params.put("type",tag);
		// Temp.userLoginInfo must already hold the logged-in user; if it is null this line throws.
		params.put("userId", Temp.userLoginInfo.getUserid());
		params.put("mobileLogin", "true");
		OkHttpUtil.getInstance().
		post("https://bst.example:8082/SDBST/sys/userOthers/saveuserOthers",
				params,
				new StringCallback() {					
					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject json=new JSONObject(response);
							// The flag is read from "isTrue", while the edit and unbind responses
							// use "success". A missing key throws JSONException, which is handled
							// below as a failure.
							boolean success = (boolean) json.get("isTrue");
							if(success){
								Toast.makeText(AlterBindingActivity.this, "绑定成功",Toast.LENGTH_SHORT).show();
								// Closes only on success, so after a failure the user can edit the
								// fields and tap again.
								AlterBindingActivity.this.finish();
							}else{
								Toast.makeText(AlterBindingActivity.this, "绑定失败,请稍候再试！",Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(AlterBindingActivity.this, "绑定失败,请稍候再试！",Toast.LENGTH_SHORT).show();
						}
						
					    System.out.println(response);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(AlterBindingActivity.this, "绑定失败,请稍候再试！",Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 修改绑定后的百事通账号
	 */
	private void requestAlterAccount(){
		
		HashMap<String, String> params = new HashMap<>();
		// id comes from the intent in binding mode, the only mode in which the edit button is
		// visible.
		params.put("id", id);
		params.put("username", et_user.getText().toString().trim());
		params.put("pwd", et_password.getText().toString().trim());
		OkHttpUtil.getInstance().
		post("https://bst.example:8082/SDBST/binding/update",
				params,
				new StringCallback() {	
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(AlterBindingActivity.this, "修改失败,请稍候再试！",Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject json=new JSONObject(response);
							// getBoolean accepts true/false or their string forms. A missing key
							// or any other value throws and lands in the failure toast.
							if(json.getBoolean("success")){
								Toast.makeText(AlterBindingActivity.this, "修改成功！",Toast.LENGTH_SHORT).show();
								AlterBindingActivity.this.finish();
							}else{
								Toast.makeText(AlterBindingActivity.this, "修改失败,请稍候再试！",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(AlterBindingActivity.this, "修改失败,请稍候再试！",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * 请求解绑百事通账号
	 */
	private void requestUnbindingAccount(){
		
		HashMap<String, String> params = new HashMap<>();
		// Unbinding sends only the record id; the text fields are ignored.
		params.put("id", id);
		OkHttpUtil.getInstance().
		post("https://bst.example:8082/SDBST/binding/delete",
				params,
				new StringCallback() {	
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(AlterBindingActivity.this, "解绑失败,请稍候再试！",Toast.LENGTH_SHORT).show();	
					}
					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject json=new JSONObject(response);
							if(json.getBoolean("success")){
								Toast.makeText(AlterBindingActivity.this, "解绑成功！",Toast.LENGTH_SHORT).show();
								AlterBindingActivity.this.finish();
							}else{
								Toast.makeText(AlterBindingActivity.this, "解绑失败,请稍候再试！",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(AlterBindingActivity.this, "解绑失败,请稍候再试！",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * Sets or clears the translucent-status bit in the window attributes: on ORs the bit in, off
	 * ANDs with its complement. The result is then written back with setAttributes.
	 */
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

	/**
	 * Both fields are read and trimmed before dispatch. Only the edit and bind branches check
	 * them; unbind runs regardless.
	 */
	public void onClick(View v) {
		int id = v.getId();
		String currentName = et_user.getText().toString().trim();
		String currentPsw=et_password.getText().toString().trim();
	    if(id==tv_unbinding.getId()){
	    	this.requestUnbindingAccount();
	    }
	    if(id==tv_alter.getId()){
	    	// A field holding only spaces trims to "" and blocks the request; for example, "  " as
	    	// the password shows the toast and returns.
	    	if (currentName.equals("")||currentPsw.equals("")) {
				Toast.makeText(this, "请先填写第三个账号和密码", Toast.LENGTH_SHORT).show();
				return;
			}
	    	this.requestAlterAccount();
	    }
	    if(id==tv_binding.getId()){
	    	if (currentName.equals("")||currentPsw.equals("")) {
				Toast.makeText(this, "请先填写第三方账号和密码", Toast.LENGTH_SHORT).show();
				return;
			}
	    	this.requestBindingAccount();
	    }
	    if(id==tv_status.getId()){
	    	// Swaps the icon and input type. The password variation masks the text, and
	    	// TYPE_TEXT_VARIATION_VISIBLE_PASSWORD shows it.
	    	if(this.isShow){
				tv_status.setBackgroundResource(R.drawable.ic_yin_cang);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				tv_status.setBackgroundResource(R.drawable.ic_xian_shi);
				et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			this.isShow = !this.isShow;
	    }
	}	
	
}
