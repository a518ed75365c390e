/*
 * Filters the loaded places, then posts the result to the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.stub.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK, which no registry here serves (a server's search): it
 * searches the places of places.csv in the option's city whose name or address holds the keyword,
 * at most pageCapacity of them, and answers on the main thread.
 */
public class PoiSearch {

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Searches local data rather than the network, so only a first page exists.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (String[] place : Places.ALL) {
			if (pois.size() < option.pageCapacity && place[2].equals(option.city)
					&& (place[0].contains(option.keyword) || place[1].contains(option.keyword))) {
				PoiInfo poi = new PoiInfo();
				poi.name = place[0];
				poi.address = place[1];
				if (!place[3].isEmpty()) {
					poi.location = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
				}
				pois.add(poi);
			}
		}
		final PoiResult result = new PoiResult(pois);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
