/*
 * Server base addresses are read from system properties once at class load, and URL_userMarker
 * appends its path to the backend base.
 */
package com.lannotia.utils;

public class Constant {
	/**
	 * 后台和短信网关的地址; 系统属性 five.backend 和 five.sms 可换成别的服务器.
	 */
	public static final String URL_backend = System.getProperty("five.backend", "http://203.0.113.10");
	public static final String URL_sms = System.getProperty("five.sms", "http://203.0.113.20:8888");
	public static final String URL_userMarker = URL_backend + "/smallSedan/userMarker.do";
	

}
