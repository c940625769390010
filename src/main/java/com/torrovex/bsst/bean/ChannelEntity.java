/*
 * Plain data holder with three string fields and their getters and setters; nothing checks or sets
 * a default for any field, so each may be null.
 */
package com.torrovex.bsst.bean;

/**
 * 个人定制中的一个菜单频道：id、名称，type 为所属一级菜单的 id。
 */
public class ChannelEntity {

	private String id;
	private String name;
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
