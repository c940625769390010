/*
 * Holds one row of the account-binding list as shown on screen. It carries a display name, a tag,
 * a target address and an icon address. It also records whether an account is bound and, if so,
 * its user name, password and id. The class has no logic; whoever builds the list fills it field
 * by field.
 */
package com.torrovex.bsst.temp.myentity;

/**
 * 账号绑定列表的一行（界面数据，不由 JSON 解析）。
 */
public class AdapterDataForAccountBinding {

	private String name;
	private String tag;
	private String gotoURL;
	private String imageURL;
	/**
	 * Defaults to false, so a row counts as unbound until setBinding(true) is called.
	 */
	private boolean binding;
	private String userName;
	private String password;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getGotoURL() {
		return gotoURL;
	}

	public void setGotoURL(String gotoURL) {
		this.gotoURL = gotoURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public boolean isBinding() {
		return binding;
	}

	public void setBinding(boolean binding) {
		this.binding = binding;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
