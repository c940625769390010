/*
 * Holds one hot-tag string, null until set.
 */
package com.torrovex.bsst.temp.myentity;

/**
 * TagSearchHotTag.data 的元素：热门标签文字。
 */
public class TagSearchHotTagItem {

	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
