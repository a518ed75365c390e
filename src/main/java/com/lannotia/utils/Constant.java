package com.lannotia.utils;

public class Constant {
	/**
	 * Full request address for userMarker; callers use it as is.
	 */
	public static final String URL_userMarker = "http://203.0.113.10/smallSedan/userMarker.do";
	

}
