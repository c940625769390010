// Stand-in written for this project for the Baidu map SDK (com.baidu.mapapi): describes an overlay to add.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
