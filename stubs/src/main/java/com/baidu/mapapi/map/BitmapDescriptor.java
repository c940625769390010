// Stand-in written for this project for the Baidu map SDK (com.baidu.mapapi): wraps a marker icon bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 解码失败或 SDK 未初始化时为 null。 */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
