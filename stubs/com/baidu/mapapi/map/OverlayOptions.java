/*
 * Subclasses create their own overlay.
 */
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay description (see SDKInitializer).
 */
public abstract class OverlayOptions {

	abstract Overlay create();
}
