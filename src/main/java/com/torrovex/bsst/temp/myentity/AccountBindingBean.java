/*
 * Plain holder for the binding query response, filled through its setters; list stays null until
 * something sets it, and getList returns that same instance.
 */
package com.torrovex.bsst.temp.myentity;

import java.util.List;

/**
 * 已绑定账号查询（binding/queryById）的响应：state（"success" 为成功）与绑定列表。
 */
public class AccountBindingBean {

	private String state;
	private List<AccountBindingItem> list;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<AccountBindingItem> getList() {
		return list;
	}

	public void setList(List<AccountBindingItem> list) {
		this.list = list;
	}
}
