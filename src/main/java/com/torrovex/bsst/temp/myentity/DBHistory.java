package com.torrovex.bsst.temp.myentity;

/**
 * 搜索历史（greenDAO 实体，表 DBHISTORY，主键 id）：点击过的标签搜索结果菜单行的副本。
 */
public class DBHistory {

	private String id;
	private String name;
	private String href;
	private String modelid;
	private String disclaimer;
	private String type;
	private String createDate;
	private String updateDate;
	private String isShow;
	private String mobileIcon;
	private String mobileShow;
	private String monitor;
	private boolean newRecord;
	private String parentId;
	private String parentIds;
	private int sort;
	private String wxShow;

	public DBHistory() {
	}

	public DBHistory(String id, String name, String href, String modelid, String disclaimer, String type, String createDate, String updateDate, String isShow, String mobileIcon, String mobileShow, String monitor, boolean newRecord, String parentId, String parentIds, int sort, String wxShow) {
		this.id = id;
		this.name = name;
		this.href = href;
		this.modelid = modelid;
		this.disclaimer = disclaimer;
		this.type = type;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.isShow = isShow;
		this.mobileIcon = mobileIcon;
		this.mobileShow = mobileShow;
		this.monitor = monitor;
		this.newRecord = newRecord;
		this.parentId = parentId;
		this.parentIds = parentIds;
		this.sort = sort;
		this.wxShow = wxShow;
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

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getMobileIcon() {
		return mobileIcon;
	}

	public void setMobileIcon(String mobileIcon) {
		this.mobileIcon = mobileIcon;
	}

	public String getMobileShow() {
		return mobileShow;
	}

	public void setMobileShow(String mobileShow) {
		this.mobileShow = mobileShow;
	}

	public String getMonitor() {
		return monitor;
	}

	public void setMonitor(String monitor) {
		this.monitor = monitor;
	}

	public boolean isNewRecord() {
		return newRecord;
	}

	public void setNewRecord(boolean newRecord) {
		this.newRecord = newRecord;
	}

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

	public String getWxShow() {
		return wxShow;
	}

	public void setWxShow(String wxShow) {
		this.wxShow = wxShow;
	}
}
