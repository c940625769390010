package com.torrovex.bsst.entity.map;

import com.torrovex.bsst.entity.common.TreeBaseEnitity;

/**
 * 地图组件树（map/componentTreeData）的节点：id、name、parentId 来自父类，另有图标 icon。
 */
public class MapComponentEntity extends TreeBaseEnitity<MapComponentEntity> {

	private static final long serialVersionUID = 1L;

	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
