/*
 * Response holder for the one-key service tiles; success stays false and obj null until they are
 * set.
 */
package com.torrovex.bsst.temp.myentity;

import java.util.List;

/**
 * 一键办事（sys/SysWorkMenu/getListName）的响应：success 与磁贴列表 obj。
 */
public class HomeOneKey {

	private boolean success;
	private List<HomeOneKeyItem> obj;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<HomeOneKeyItem> getObj() {
		return obj;
	}

	public void setObj(List<HomeOneKeyItem> obj) {
		this.obj = obj;
	}
}
