package com.torrovex.bsst.temp.myentity;

import com.torrovex.bsst.entity.main.Article;

/**
 * JTJson.obj 的元素：与 Article 是同一种文章数据（id、title、link、linkType、image、publishTime），字段都在 Article 中。
 */
public class NewsInfo extends Article {

	private static final long serialVersionUID = 1L;
}
