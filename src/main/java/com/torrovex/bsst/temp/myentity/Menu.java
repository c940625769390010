/*
 * Response holder for the menu query. count is stored as given and is not derived from the size of
 * data.
 */
package com.torrovex.bsst.temp.myentity;

import java.util.List;

/**
 * find1To3Menu 的响应（与 AllMenuBean 同形）：成功标志、条数和菜单行列表。
 */
public class Menu {

	/**
	 * Because the field is named isTrue, its accessors are isTrue() and setTrue(boolean).
	 */
	private boolean isTrue;
	private int count;
	private List<MenuItem> data;

	public boolean isTrue() {
		return isTrue;
	}

	public void setTrue(boolean aTrue) {
		isTrue = aTrue;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MenuItem> getData() {
		return data;
	}

	public void setData(List<MenuItem> data) {
		this.data = data;
	}
}
