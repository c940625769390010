/*
 * Shows a tree of map components as an indented list and lets the user pick exactly one
 * second-level leaf. For each row, getView asks the base tree adapter for the open node at
 * position + 1 and binds the row through initViewStatus and setItemClick. Clicking a row opens or
 * closes that node's children and redraws the list. Clicking a row's checkbox updates the
 * componentEntity and selectedBox pair, and getSelectedData reads that pair back.
 */
package com.torrovex.bsst.adpter.map;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.adpter.common.CommonTreeAdapter;
import com.torrovex.bsst.entity.map.MapComponentEntity;
import com.torrovex.bsst.utils.ImageUtil;

import java.util.List;

/**
 * 选择树形数据单选适配器
 */

public class SelectMapComponentAdapter extends CommonTreeAdapter<MapComponentEntity> {
    /**
     * Stays null until a checkbox is checked, and goes back to null when that checkbox is
     * unchecked; it is the value getSelectedData returns.
     */
    private MapComponentEntity componentEntity;//选中的实体
    /**
     * The checkbox view that was checked for componentEntity, kept so it can be unchecked when
     * another row is chosen.
     */
    private CheckBox selectedBox;

    public SelectMapComponentAdapter(Context mContext, List<MapComponentEntity> mDataList, MapComponentEntity root) {
        super(mContext, mDataList, root);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_select_eva_category_dialog_fragment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entity is looked up again on every bind, so a recycled row always shows the node now
        // at this position.
        MapComponentEntity detail = this.getOpenTreeEntity(position + 1, treeRoot);
        initViewStatus(holder, detail);
        setItemClick(holder, detail);
        return convertView;
    }

    private void setItemClick(ViewHolder holder, final MapComponentEntity detail) {
        // Both listeners read the entity from the view tag instead of the captured parameter, so a
        // reused row acts on the node it was most recently bound to.
        holder.ll_category.setTag(detail);
        holder.ll_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapComponentEntity detail = (MapComponentEntity) v.getTag();
                // The row click only opens or closes children and never touches the selection, so
                // choosing is left to the checkbox.
                reverseChildOpen(detail);
                notifyDataSetChanged();
            }
        });
        holder.cb_single.setTag(detail);
        holder.cb_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapComponentEntity detail = (MapComponentEntity) v.getTag();
                CheckBox checkBox = (CheckBox) v;
                // Single choice: checking clears the old entity's flag and box before the new pair
                // is recorded. Unchecking clears the row's flag and drops the pair, so nothing is
                // selected.
                if (checkBox.isChecked()) {
                    if (componentEntity != null && selectedBox != null) {
                        componentEntity.setSelected(false);
                        selectedBox.setChecked(false);
                    }
                    componentEntity = detail;
                    componentEntity.setSelected(true);
                    selectedBox = checkBox;
                } else {
                    detail.setSelected(false);
                    componentEntity = null;
                    selectedBox = null;
                }
            }
        });
    }

    /**
     * 根据树形结构初始化行内的属性
     *
     * @param holder
     * @param detail
     */
    private void initViewStatus(ViewHolder holder, MapComponentEntity detail) {
        // The checkbox shows only for a node that is a leaf (getChildNode true) at level 2, so
        // only those nodes can become the selection.
        if (detail.getChildNode() && detail.getLeavl() == 2) {//二级叶子节点才显示单选框
            holder.cb_single.setVisibility(View.VISIBLE);
        } else {
            holder.cb_single.setVisibility(View.GONE);
        }
        holder.tv_name.setText(detail.getName());
        // Indent grows 60 px per level from a 40 px base: level 1 gets 40, level 2 gets 100, level
        // 3 gets 160.
        holder.ll_category.setPadding((detail.getLeavl() - 1) * 60 + 40, 0, 0, 0);
        // The checked state comes from the entity's selected flag, so a reused row shows the right
        // state for its new node.
        holder.cb_single.setChecked(detail.getSelected());
        holder.iv_down.setVisibility(View.VISIBLE);
        if (detail.getChildNode() && detail.getLeavl() == 2) {//二级叶子节点显示自身图标
            // The icon path is URI-encoded before it is added as the url query parameter of the
            // image endpoint.
            ImageUtil.bindImage(holder.iv_down, "http://portal.example:8082/app/img?url=" + Uri.encode(detail.getIcon()));
        } else if (!detail.getChildNode() && detail.getOpenChildNum() == 0) {
            holder.iv_down.setImageResource(R.drawable.ic_pack_up);
        } else if (!detail.getChildNode() && detail.getOpenChildNum() > 0) {
            holder.iv_down.setImageResource(R.drawable.ic_unfold);
        }

    }

    /**
     * 获取选中的实体
     *
     * @return
     */
    public MapComponentEntity getSelectedData() {
        // Returns null when nothing is checked.
        return componentEntity;
    }

    /**
     * Holds the four child views of one inflated row, so lookups by id run once per inflated view
     * rather than on every bind.
     */
    public class ViewHolder {
        public TextView tv_name;
        public LinearLayout ll_category;
        public ImageView iv_down;
        public CheckBox cb_single;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ll_category = (LinearLayout) view.findViewById(R.id.ll_category);
            iv_down = (ImageView) view.findViewById(R.id.iv_down);
            cb_single = (CheckBox) view.findViewById(R.id.cb_single);
        }
    }


}
