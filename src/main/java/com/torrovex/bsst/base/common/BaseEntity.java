package com.torrovex.bsst.base.common;

import java.io.Serializable;

/**
 * 实体基类：服务器数据共有的 id 与 name（Gson 按字段名对应 JSON 键 "id"、"name"）。
 * Serializable，以便实体可放入 Bundle。
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public BaseEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
