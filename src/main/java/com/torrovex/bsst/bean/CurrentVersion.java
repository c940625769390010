/*
 * Plain data holder in which all four fields are Strings, including isUpdate. Nothing here parses
 * or compares versions, so callers must interpret minVersion and isUpdate themselves.
 * UpdateAppInfo inherits these fields unchanged.
 */
package com.torrovex.bsst.bean;

/**
 * 当前版本信息（getCurrentVersion 数组元素）：版本、最低版本、是否强制更新、更新说明。
 */
public class CurrentVersion {

	private String version;
	private String minVersion;
	private String isUpdate;
	private String remarks;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
