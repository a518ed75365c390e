/*
 * Callback contract with a single no-argument onMessage notification.
 */
package com.lannotia.five;

/**
 * 接口回调
 */
public interface IcCallback {

	public void onMessage();

}
