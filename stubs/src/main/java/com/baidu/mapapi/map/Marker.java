// Stand-in written for this project for the Baidu map SDK (com.baidu.mapapi): a marker at a position, with an optional icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	/** 未设置图标时为 null。 */
	public BitmapDescriptor getIcon() {
		return icon;
	}
}
