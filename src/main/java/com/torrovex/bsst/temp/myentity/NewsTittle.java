package com.torrovex.bsst.temp.myentity;

/**
 * 新闻栏目（HomeNewsType.data 的元素，也用作标签页数据）：与 JTnew 是同一种分类数据。
 */
public class NewsTittle extends JTnew {

	private static final long serialVersionUID = 1L;
}
