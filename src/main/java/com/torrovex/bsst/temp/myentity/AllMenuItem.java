package com.torrovex.bsst.temp.myentity;

import com.torrovex.bsst.entity.main.MenuEnitity;

/**
 * AllMenuBean.data 的元素（find1To3Menu 菜单行）：字段都在 MenuEnitity 中。
 */
public class AllMenuItem extends MenuEnitity {

	private static final long serialVersionUID = 1L;
}
