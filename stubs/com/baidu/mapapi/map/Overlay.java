package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay (see SDKInitializer).
 */
public abstract class Overlay {
}
