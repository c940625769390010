/*
 * Holds the tree-node state shared by entities of type T: a child list, a parent object and its
 * id, a level, and open, selected, child-node and mark flags, plus an open-child count. The class
 * only stores these values. Nothing here keeps childList, parent and parentId consistent with each
 * other; callers must do that.
 */
package com.torrovex.bsst.entity.common;

import com.torrovex.bsst.base.common.BaseEntity;

import java.util.List;

public class TreeBaseEnitity<T> extends BaseEntity {
    private List<T> childList;
    private T parent;
    /**
     * leavl is a plain int with no range check and defaults to 0.
     */
    private int leavl;
    private String parentId;
    /**
     * The flags are boxed Booleans that start as false, but their setters accept null, and the
     * getters then return null.
     */
    private Boolean isOpen = false;
    private Boolean isSelected = false;
    private Boolean isChildNode = false;
    /**
     * The count starts at 0 and changes only through setOpenChildNum; it is not derived from
     * childList.
     */
    private int openChildNum = 0;


    private Boolean mark = false;

    public Boolean getChildNode() {
        return isChildNode;
    }

    public void setChildNode(Boolean childNode) {
        isChildNode = childNode;
    }

    public Boolean getOpen() {
        return isOpen;
    }
    public void setOpen(Boolean open) {
        isOpen = open;
    }
    public Boolean getSelected() {
        return isSelected;
    }
    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public int getOpenChildNum() {
        return openChildNum;
    }

    public void setOpenChildNum(int openChildNum) {
        this.openChildNum = openChildNum;
    }

    public String getParentId() {

        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<T> getChildList() {
        return childList;
    }

    public void setChildList(List<T> childList) {
        this.childList = childList;
    }

    public T getParent() {
        return parent;
    }

    public void setParent(T parent) {
        this.parent = parent;
    }

    public int getLeavl() {
        return leavl;
    }

    public void setLeavl(int leavl) {
        this.leavl = leavl;
    }

    public void setMark(Boolean mark) {
        this.mark = mark;
    }

    public Boolean getMark() {
        return mark;
    }
}
