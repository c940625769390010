/*
 * Plain holder for one bound account; each getter returns exactly what was set, with no
 * conversion, and type is compared against menu tags elsewhere.
 */
package com.torrovex.bsst.temp.myentity;

/**
 * 一条已绑定的账号：id、类型（对应菜单 tag）、用户名、密码。
 */
public class AccountBindingItem {

	private String id;
	private String type;
	private String username;
	private String password;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
