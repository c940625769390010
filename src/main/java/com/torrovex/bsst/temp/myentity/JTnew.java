/*
 * Adds a parent category id to the id and name inherited from Column; parentId stays null until
 * set, for example for a top-level category.
 */
package com.torrovex.bsst.temp.myentity;

import com.torrovex.bsst.entity.main.Column;

/**
 * 新闻分类（cms/categoryApi/* 的行）：Column 的 id、name 加上级分类 parentId。
 */
public class JTnew extends Column {

	private static final long serialVersionUID = 1L;

	private String parentId;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
