/*
 * Plain holder for one home-page tile with no validation. color is kept as text and not parsed
 * here, and each getter returns the value that was set.
 */
package com.torrovex.bsst.temp.myentity;

/**
 * 首页一键办事磁贴：名称、图标、颜色（#rrggbb）、链接、对应菜单 id 和排序。
 */
public class HomeOneKeyItem {

	private String name;
	private String mobileIcon;
	private String color;
	private String href;
	/**
	 * A single String; nothing in this class splits it into separate ids.
	 */
	private String menuIds;
	/**
	 * Defaults to 0 when never set, so unsorted tiles share the lowest value.
	 */
	private int sort;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileIcon() {
		return mobileIcon;
	}

	public void setMobileIcon(String mobileIcon) {
		this.mobileIcon = mobileIcon;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getMenuIds() {
		return menuIds;
	}

	public void setMenuIds(String menuIds) {
		this.menuIds = menuIds;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
