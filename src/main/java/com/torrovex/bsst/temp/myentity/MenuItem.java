package com.torrovex.bsst.temp.myentity;

import com.torrovex.bsst.entity.main.MenuEnitity;

/**
 * Menu.data 的元素（find1To3Menu 菜单行）：字段都在 MenuEnitity 中。
 */
public class MenuItem extends MenuEnitity {

	private static final long serialVersionUID = 1L;
}
