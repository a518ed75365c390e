/*
 * Keeps the view or id exactly as given.
 */
package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's marker icon (see SDKInitializer): a view, or a drawable's id.
 */
public class BitmapDescriptor {

	final View view;
	final int resourceId;

	BitmapDescriptor(View view, int resourceId) {
		this.view = view;
		this.resourceId = resourceId;
	}
}
