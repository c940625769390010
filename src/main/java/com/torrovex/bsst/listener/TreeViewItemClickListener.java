package com.torrovex.bsst.listener;

import android.view.View;
import android.widget.AdapterView;

import com.torrovex.bsst.adpter.main.TreeViewAdapter;
import com.torrovex.bsst.entity.main.Element;

import java.util.ArrayList;

/**
 * 树形列表点击: a tap on a node with children opens it (its direct children are inserted after it)
 * or closes it (every visible node below it is removed). Taps on leaves change nothing.
 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {

	private TreeViewAdapter treeViewAdapter;

	public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter) {
		this.treeViewAdapter = treeViewAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Element element = (Element) treeViewAdapter.getItem(position);
		if (!element.isHasChildren()) {
			return;
		}
		ArrayList<Element> elements = treeViewAdapter.getElements();
		if (element.isExpanded()) {
			element.setExpanded(false);
			// the nodes after it with a deeper level are its visible descendants
			while (position + 1 < elements.size() && elements.get(position + 1).getLevel() > element.getLevel()) {
				Element removed = elements.remove(position + 1);
				removed.setExpanded(false);
			}
		} else {
			element.setExpanded(true);
			int insertAt = position + 1;
			for (Element child : treeViewAdapter.getElementsData()) {
				if (child.getParentId() == element.getId()) {
					child.setExpanded(false);
					elements.add(insertAt++, child);
				}
			}
		}
		treeViewAdapter.notifyDataSetChanged();
	}
}
