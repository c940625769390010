package com.torrovex.bsst.adpter.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.entity.main.Element;

import java.util.ArrayList;

/**
 * 树形列表适配器: shows the visible nodes (elements), each indented by its level, with an expand /
 * collapse arrow on nodes that have children. elementsData holds every node; TreeViewItemClickListener
 * opens and closes nodes by editing elements.
 */
public class TreeViewAdapter extends BaseAdapter {

	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	private LayoutInflater inflater;
	/** indentation per level, in px */
	private int indentWidth;

	public TreeViewAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, LayoutInflater inflater) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
		this.indentWidth = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.widget_tree_view_indent);
	}

	/**
	 * 当前显示的节点
	 */
	public ArrayList<Element> getElements() {
		return elements;
	}

	/**
	 * 全部节点
	 */
	public ArrayList<Element> getElementsData() {
		return elementsData;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return elements.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_tree_view, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.row_tree_view_icon);
			holder.contentText = (TextView) convertView.findViewById(R.id.row_tree_view_text);
			holder.basePaddingLeft = convertView.getPaddingLeft();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Element element = elements.get(position);
		convertView.setPadding(holder.basePaddingLeft + element.getLevel() * indentWidth,
				convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
		holder.contentText.setText(element.getContentText());
		if (element.isHasChildren()) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(element.isExpanded() ? android.R.drawable.arrow_down_float : R.drawable.widget_tree_collapsed);
		} else {
			// keeps the text of leaves aligned with their siblings that have an arrow
			holder.icon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView contentText;
		int basePaddingLeft;
	}
}
