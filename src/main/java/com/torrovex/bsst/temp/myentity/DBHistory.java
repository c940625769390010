/*
 * Search-history entity persisted by DBHistoryDao; every field lives in MenuEnitity and is reached
 * through the inherited setters.
 */
package com.torrovex.bsst.temp.myentity;

import com.torrovex.bsst.entity.main.MenuEnitity;

/**
 * 搜索历史（greenDAO 实体，表 DBHISTORY，主键 id）：点击过的标签搜索结果菜单行的副本，
 * 字段与 MenuEnitity 相同。
 */
public class DBHistory extends MenuEnitity {

	/**
	 * Lets an empty entity be created and then filled through setters.
	 */
	public DBHistory() {
	}

	/**
	 * Used positionally by DBHistoryDao.readEntity, so the parameter order must stay equal to the
	 * column ordinals in DBHistoryDao.Properties.
	 */
	public DBHistory(String id, String name, String href, String modelid, String disclaimer, String type, String createDate, String updateDate, String isShow, String mobileIcon, String mobileShow, String monitor, boolean newRecord, String parentId, String parentIds, int sort, String wxShow) {
		setId(id);
		setName(name);
		setHref(href);
		setModelid(modelid);
		setDisclaimer(disclaimer);
		setType(type);
		setCreateDate(createDate);
		setUpdateDate(updateDate);
		setIsShow(isShow);
		setMobileIcon(mobileIcon);
		setMobileShow(mobileShow);
		setMonitor(monitor);
		setNewRecord(newRecord);
		setParentId(parentId);
		setParentIds(parentIds);
		setSort(sort);
		setWxShow(wxShow);
	}
}
