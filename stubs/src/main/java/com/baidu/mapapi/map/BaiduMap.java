// Stand-in written for this project for the Baidu map SDK (com.baidu.mapapi): records the map type and the overlays added.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private int mapType = MAP_TYPE_NORMAL;
	private final List<Overlay> overlays = new ArrayList<>();

	BaiduMap() {
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getMapType() {
		return mapType;
	}

	/** MarkerOptions 得到一个 Marker。 */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** 每个 OverlayOptions 一个 Overlay，顺序相同。 */
	public List<Overlay> addOverlays(List<OverlayOptions> options) {
		List<Overlay> added = new ArrayList<>();
		for (OverlayOptions option : options) {
			added.add(addOverlay(option));
		}
		return added;
	}

	/** 已加到地图上的 Overlay。 */
	public List<Overlay> getOverlays() {
		return overlays;
	}
}
