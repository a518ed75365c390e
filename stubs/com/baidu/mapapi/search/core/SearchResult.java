/*
 * Only two error codes exist here.
 */
package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's result (see com.baidu.mapapi.search.poi.PoiSearch).
 */
public class SearchResult {

	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
