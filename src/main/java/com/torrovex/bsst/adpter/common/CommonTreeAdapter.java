/*
 * Builds a tree from a flat entity list and exposes only its expanded rows to a list view. The
 * constructor links each entity to its parent through rankTree and stores in every node how many
 * descendants are visible. getCount and getItem read those counts, and updateTree keeps them
 * consistent when a node opens or closes. reverseChildOpen and updateTreeSelectStatus work on top
 * of updateTree and the child lists.
 */
package com.torrovex.bsst.adpter.common;

import android.content.Context;
import android.widget.BaseAdapter;

import com.torrovex.bsst.entity.common.TreeBaseEnitity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree样式的适配器的基类
 */
public abstract class CommonTreeAdapter<T extends TreeBaseEnitity> extends BaseAdapter {

    /**
     * Not itself a row: getCount counts only its visible descendants, and row lookups start from
     * its children.
     */
    protected T treeRoot;// 根节点
    protected Context mContext;

    public CommonTreeAdapter(Context context, List<T> datas, T rootEntity) {
        treeRoot = rankTree(rootEntity, datas, 0);
        mContext = context;
    }

    @Override
    public int getCount() {
        // For example, a root with open children A and B, where A has two open children, gives 4
        // rows.
        return treeRoot.getOpenChildNum();
    }

    @Override
    public Object getItem(int position) {
        // getOpenTreeEntity counts rows from 1, adapter positions from 0.
        return getOpenTreeEntity(position + 1, treeRoot);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * 对树结构进行排序
     */
    private T rankTree(T childEntity, List<T> datas, int leavl) {
        // Each call starts the node with a fresh child list and marks it, so an entity met again
        // in the outer loops is skipped and attached only once.
        childEntity.setChildList(new ArrayList<>());
        childEntity.setMark(true);
        int openChild = 0;
        // The root enters at level 0, so only its direct children start open; deeper nodes keep
        // whatever open flag they already had.
        if (leavl == 1) {
            childEntity.setOpen(true);// 给与第一层默认可打开状态
        }
        if (datas != null) {
            for (T entity : datas) {
                if (entity.getParentId().equals(childEntity.getId()) && !childEntity.getChildNode()
                        && !entity.getMark()) {// 当为根和未标记子节点情况下进行递归
                    T child = rankTree(entity, datas, leavl + 1);
                    child.setParent(childEntity);// 子孩子认亲
                    childEntity.getChildList().add(child);// 父亲认领
                    // Only open children add to the visible count, but a closed child still keeps
                    // its own count, so reopening it can restore the rows under it.
                    if (child.getOpen()) {// 加载可见孩子数目
                        openChild++;// 孩子本身
                        openChild += child.getOpenChildNum();// 孩子子孙
                    }
                }
            }
        }
        // A node that found no children is flagged as a leaf.
        if (childEntity.getChildList().size() == 0) {
            childEntity.setChildNode(true);
        }
        childEntity.setLeavl(leavl);
        childEntity.setOpenChildNum(openChild);
        return childEntity;
    }

    /**
     * 通过点击位置以及相关信息获取当前实体
     */
    public T getOpenTreeEntity(int position, T rootEntity) {
        // Returns null when the position runs past every visible row.
        T entry = null;
        int i = 0;
        // Walks siblings and subtracts the rows it passes. With children A (open, 2 visible below)
        // and B, position 4 becomes 3 at A; 3 is more than 2, so it drops to 1 and moves on; at B
        // it reaches 0, and B is returned.
        while (i < rootEntity.getChildList().size()) {
            if (!((TreeBaseEnitity) rootEntity.getChildList().get(i)).getOpen()) {// 缩起的结点跳过
                i++;
                continue;
            }
            if (--position == 0) {// 相等就是当前结点位置
                return (T) rootEntity.getChildList().get(i);
            }
            if (position > ((TreeBaseEnitity) rootEntity.getChildList().get(i)).getOpenChildNum()) {// 大于当前可见孩子树，计算缩短距离
                position -= ((TreeBaseEnitity) rootEntity.getChildList().get(i)).getOpenChildNum();
                i++;
                continue;
            }
            if (position <= ((TreeBaseEnitity) rootEntity.getChildList().get(i)).getOpenChildNum()) {// 位于可见返回内
                // The target lies inside this child's visible subtree, so the walk restarts among
                // its children with the reduced position.
                rootEntity = (T) rootEntity.getChildList().get(i);
                i = 0;
            }
        }
        return entry;
    }

    /**
     * 根据子节点更新缩放状态
     */
    public void updateTree(T child, Boolean open) {
        if (child.getOpen() != open) {
            // The change is the child itself plus its visible descendants. Closing a child with 3
            // visible descendants gives -4, and opening it again gives +4.
            int openChildChange = 0;
            if (!child.getOpen()) {// 初始不可见，可见后需要增加孩子个数
                openChildChange++;// 孩子本身
                openChildChange += child.getOpenChildNum();// 孩子子孙
            } else {// 初始可见，减少可见孩子个数
                openChildChange -= child.getOpenChildNum();
                openChildChange--;// 孩子本身
            }
            child.setOpen(open);
            // Every ancestor up to the root gets the same change, which keeps getCount in step
            // with what is expanded.
            while (child.getParent() != null) {
                child = (T) child.getParent();
                child.setOpenChildNum(child.getOpenChildNum() + openChildChange);
            }
        }
    }

    /**
     * 根据父节点状态更新所有子节点状态
     */
    public void reverseChildOpen(T node) {
        // Flips each direct child separately, so a mix of open and closed children stays mixed but
        // swapped.
        for (int i = 0; i < node.getChildList().size(); i++) {
            T child = (T) node.getChildList().get(i);

            if (child.getOpen()) {
                updateTree(child, false);
            } else {
                updateTree(child, true);
            }
        }
    }

    /**
     * 根据选中状态更新树结构状态
     */
    public void updateTreeSelectStatus(T node, Boolean isSelected) {
        // Sets the flag on the node and recursively on every descendant, whether open or closed.
        node.setSelected(isSelected);
        for (int i = 0; i < node.getChildList().size(); i++) {
            updateTreeSelectStatus((T) node.getChildList().get(i), isSelected);
        }
    }
}
