package com.torrovex.bsst.onekeyshare.themes.classic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.torrovex.bsst.R;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * Buttons of the platform page, one per cell (a Platform); a click hands the platform to the page.
 * Subclasses give the number of columns.
 */
public abstract class PlatformPageAdapter extends BaseAdapter {

	protected PlatformPage page;
	protected ArrayList<Object> cells;

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
		this.page = page;
		this.cells = cells;
	}

	/**
	 * 每行最多的平台数
	 */
	public abstract int getColumnCount();

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button button = (Button) convertView;
		if (button == null) {
			button = (Button) LayoutInflater.from(parent.getContext()).inflate(R.layout.share_platform_cell, parent, false);
		}
		final Object cell = cells.get(position);
		button.setText(cell instanceof Platform ? ((Platform) cell).getName() : String.valueOf(cell));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cell instanceof Platform) {
					page.onPlatformSelected((Platform) cell);
				}
			}
		});
		return button;
	}
}
