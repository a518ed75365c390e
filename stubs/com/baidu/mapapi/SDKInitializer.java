/*
 * Does nothing here, unlike the real SDK, which initializes itself.
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK, which no registry here serves: the map is a renderer, so this
 * keeps the map's state only. Nothing to set up.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
