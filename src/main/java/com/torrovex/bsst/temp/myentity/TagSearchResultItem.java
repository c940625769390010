package com.torrovex.bsst.temp.myentity;

import com.torrovex.bsst.entity.main.MenuEnitity;

/**
 * TagSearchResultBean.list 的元素（findByTag 菜单行）：字段都在 MenuEnitity 中。
 */
public class TagSearchResultItem extends MenuEnitity {

	private static final long serialVersionUID = 1L;
}
