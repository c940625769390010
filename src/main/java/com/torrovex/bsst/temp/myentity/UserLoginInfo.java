/*
 * Every getter reads the current preference value, using the value this instance last held as the
 * default. Every setter updates the field and writes back with apply(). isLogin derives from the
 * session id, and setLogin(false) clears it. The exit flag is not kept in preferences but in the
 * static Temp.ACTION_IS_EXIT.
 */
package com.torrovex.bsst.temp.myentity;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.utils.AESEncryptor;

/**
 * 用户登录状态（Temp.userLoginInfo，MyApplication 启动时创建）。
 * 保存在 SharedPreferences "userDate" 中，键与登录界面写入的相同：loginName、password（AESEncryptor 加密）、sessionid、
 * userid、isRemember、isAuto。读取时从 SharedPreferences 取最新值，所以直接写 "userDate" 的代码
 * （自动登录、退出登录）与这里始终一致；设置时同时写回。已登录 = sessionid 非空。
 */
public class UserLoginInfo {

	public static final String PREFS_NAME = "userDate";
	public static final String KEY_NAME = "loginName";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_SESSIONID = "sessionid";
	public static final String KEY_USERID = "userid";
	public static final String KEY_REMEMBER = "isRemember";
	public static final String KEY_AUTO = "isAuto";

	/**
	 * Opened once in the constructor; all getters and setters share this one preferences object.
	 */
	private final SharedPreferences pref;

	private String name;
	private String sessionid;
	private String userid;
	private String password;
	private boolean auto;
	private boolean remenber;

	public UserLoginInfo(Context context) {
		pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getName() {
		// If the key was never written, the default returns whatever this instance last set, which
		// is null at first.
		name = pref.getString(KEY_NAME, name);
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a getter called right after sees the new value.
		pref.edit().putString(KEY_NAME, name).apply();
	}

	public String getSessionid() {
		sessionid = pref.getString(KEY_SESSIONID, sessionid);
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
		pref.edit().putString(KEY_SESSIONID, sessionid).apply();
	}

	public String getUserid() {
		userid = pref.getString(KEY_USERID, userid);
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
		pref.edit().putString(KEY_USERID, userid).apply();
	}

	public String getPassword() {
		// Stored text goes through decryptPassword, which returns its input unchanged when
		// decryption fails, so a value saved as plain text still reads correctly.
		password = pref.contains(KEY_PASSWORD) ? AESEncryptor.decryptPassword(pref.getString(KEY_PASSWORD, "")) : password;
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		// A non-empty password is stored as Base64 of IV plus ciphertext and differs on every save
		// because of the random IV; null or "" is stored unchanged. Encryption failure surfaces as
		// IllegalStateException.
		pref.edit().putString(KEY_PASSWORD, AESEncryptor.encryptPassword(password)).apply();
	}

	public boolean isAuto() {
		auto = pref.getBoolean(KEY_AUTO, auto);
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
		pref.edit().putBoolean(KEY_AUTO, auto).apply();
	}

	public boolean isRemenber() {
		remenber = pref.getBoolean(KEY_REMEMBER, remenber);
		return remenber;
	}

	public void setRemenber(boolean remenber) {
		this.remenber = remenber;
		pref.edit().putBoolean(KEY_REMEMBER, remenber).apply();
	}

	/**
	 * 已登录：sessionid 非空
	 */
	public boolean isLogin() {
		String sid = getSessionid();
		// Example: after setLogin(false) the stored id is "", so this returns false.
		return sid != null && sid.length() > 0;
	}

	/**
	 * 登录成功时调用方已写入 sessionid；设为未登录时清除 sessionid。
	 */
	public void setLogin(boolean login) {
		if (!login) {
			// An empty string is written rather than the key being removed, and isLogin treats ""
			// as logged out; passing true changes nothing.
			setSessionid("");
		}
	}

	/**
	 * 是否是用户主动退出的账号：与 Temp.ACTION_IS_EXIT 是同一个标记
	 */
	public boolean isExit() {
		// A static field, so it is shared by every instance and not persisted.
		return Temp.ACTION_IS_EXIT;
	}

	public void setExit(boolean exit) {
		Temp.ACTION_IS_EXIT = exit;
	}
}
