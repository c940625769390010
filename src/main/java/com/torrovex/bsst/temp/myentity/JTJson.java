/*
 * Holds the article list response; obj is null until set, and the getter returns the same list.
 */
package com.torrovex.bsst.temp.myentity;

import java.util.List;

/**
 * 文章列表（cms/articleApi/articleMapTwo）的响应：obj 为文章列表。
 */
public class JTJson {

	private List<NewsInfo> obj;

	public List<NewsInfo> getObj() {
		return obj;
	}

	public void setObj(List<NewsInfo> obj) {
		this.obj = obj;
	}
}
