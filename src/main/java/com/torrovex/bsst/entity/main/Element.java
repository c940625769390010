package com.torrovex.bsst.entity.main;

/**
 * 树形列表的节点（不来自 JSON）：显示文字、层级、id、父节点 id（根为 -1）、是否有子节点、是否展开。
 */
public class Element {

	private String contentText;
	private int level;
	private int id;
	private int parentId;
	private boolean hasChildren;
	private boolean isExpanded;

	public Element(String contentText, int level, int id, int parentId, boolean hasChildren, boolean isExpanded) {
		this.contentText = contentText;
		this.level = level;
		this.id = id;
		this.parentId = parentId;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
	}

	public String getContentText() {
		return contentText;
	}

	public int getLevel() {
		return level;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}
