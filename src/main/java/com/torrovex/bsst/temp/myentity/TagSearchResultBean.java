/*
 * Holds the matched menu rows; list is null until set, and the getter returns that instance.
 */
package com.torrovex.bsst.temp.myentity;

import java.util.List;

/**
 * 标签搜索（findByTag）的响应：list 为匹配的菜单行。
 */
public class TagSearchResultBean {

	private List<TagSearchResultItem> list;

	public List<TagSearchResultItem> getList() {
		return list;
	}

	public void setList(List<TagSearchResultItem> list) {
		this.list = list;
	}
}
