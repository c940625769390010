package com.torrovex.bsst.entity.main;

import com.torrovex.bsst.base.common.BaseEntity;

/**
 * 服务器菜单行（/app/menu/*、find1To3Menu、findByTag 返回的同一种 JSON 对象）。
 * Gson 按字段名对应 JSON 键；id、name 在 BaseEntity 中。
 * MainMenuEnitity、AllMenuItem、MenuItem、TagSearchResultItem 都是它的子类。
 */
public class MenuEnitity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String parentId;
	private String parentIds;
	private int sort;
	private String href;
	private String type;
	private String modelid;
	private String disclaimer;
	private String mobileShow;
	private String mobileIcon;
	private String isShow;
	private String tag;
	private String createDate;
	private String updateDate;
	private String monitor;
	private boolean isNewRecord;
	private String wxShow;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentIds() {
		return parentIds;
	}

	public void setParentIds(String parentIds) {
		this.parentIds = parentIds;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getmodelid() {
		return modelid;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getDisclaimer() {
		return disclaimer;
	}

	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}

	public String getMobileShow() {
		return mobileShow;
	}

	public void setMobileShow(String mobileShow) {
		this.mobileShow = mobileShow;
	}

	public String getMobileIcon() {
		return mobileIcon;
	}

	public void setMobileIcon(String mobileIcon) {
		this.mobileIcon = mobileIcon;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getMonitor() {
		return monitor;
	}

	public void setMonitor(String monitor) {
		this.monitor = monitor;
	}

	/**
	 * JSON 键 "isNewRecord"
	 */
	public boolean isNewRecord() {
		return isNewRecord;
	}

	public void setNewRecord(boolean newRecord) {
		this.isNewRecord = newRecord;
	}

	public String getWxShow() {
		return wxShow;
	}

	public void setWxShow(String wxShow) {
		this.wxShow = wxShow;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{id=" + getId() + ", name=" + getName()
				+ ", parentId=" + parentId + ", parentIds=" + parentIds + ", sort=" + sort
				+ ", href=" + href + ", type=" + type + ", modelid=" + modelid
				+ ", disclaimer=" + disclaimer + ", mobileShow=" + mobileShow
				+ ", mobileIcon=" + mobileIcon + ", isShow=" + isShow + ", tag=" + tag + "}";
	}
}
