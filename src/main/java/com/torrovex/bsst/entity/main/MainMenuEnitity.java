package com.torrovex.bsst.entity.main;

/**
 * find1To3Menu 的菜单行：与 MenuEnitity 是同一种数据，字段都在 MenuEnitity 中。
 */
public class MainMenuEnitity extends MenuEnitity {

	private static final long serialVersionUID = 1L;
}
