/*
 * Wraps its argument and renders no bitmap.
 */
package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's icon factory (see SDKInitializer).
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view, 0);
	}
}
