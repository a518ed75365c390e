/*
 * Lets the user search for a place by keyword within a region passed in by the launching intent
 * and pick one as an order address. Each text change starts an asynchronous in-city POI search
 * whose results arrive in poiSearchListener, which rebuilds datalist and rebinds the list. Tapping
 * a row parses coordinates from the row's location text and launches HelpOrders with the place
 * name, latitude, longitude and city, then closes this screen. The PoiSearch instance is created
 * in onCreate and released in onDestroy.
 */
package com.lannotia.five;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lannotia.five.people.PoiAdapter;
import com.lannotia.five.people.Poidata;

import java.util.ArrayList;
import java.util.List;

public class SelectAddress extends Activity {

	private EditText keywords;
	private PoiSearch poiSearch;
	private Context context;
	private ListView lvlist;
	private List<Poidata> datalist;
	private PoiAdapter poiadapter;
	private Poidata poidata;
	private int page = 1;
	private int totalPage = 0;// 总页数
	private Button addback;//取消
	
	private String region;
	private String addname;
	private String address;
	private String mlat;
	private String mlog;
	private String mlocation;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectaddress);
		context = this;
		
		// This region is the city for every search request made from this screen.
		region = getIntent().getStringExtra("region");
		keywords = (EditText) findViewById(R.id.keywords);
		lvlist = (ListView) findViewById(R.id.lvlist);

		datalist = new ArrayList<Poidata>();
		poiadapter = new PoiAdapter(context, datalist);
		/**
		 * onCreate中初始化一个PoiSearch实例， 然后通过setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener
		 * poiListener)方法设置之前定义的检索监听者poiSearchListener
		 */
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
		Log.i("tag", "poiSearch");
		/**
		 * 当输入关键字变化时，动态更新列表
		 */
		keywords.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				String keys = keywords.getText().toString();
				// A non-empty keyword resets the paging fields and searches again, while clearing
				// the field empties the list at once without sending a request.
				if (!TextUtils.isEmpty(keys)) {
					page = 1;
					totalPage = 0;
					citySearch(page);

					Log.i("tag", "onTextChanged");

				} else {
					datalist.clear();
					poiadapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		lvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Poidata details = datalist.get(position);
				addname = details.getName();// 地址名称
				address=details.getAddress();//地址
				// The location text must hold two comma-separated parts, each with a colon before
				// its value; the part before the comma is taken as latitude and the part after as
				// longitude, with spaces trimmed.
				String[] parts = details.getMlocation().split(",");
				String latPart= parts[0];
				String lngPart=parts[1];
			
			    String[] latPair=latPart.split(":");
			    String[] lngPair=lngPart.split(":");
				
				mlat=latPair[1].trim();
				mlog=lngPair[1].trim();	
				
				keywords.setText(addname);
				
				Intent intent = new Intent(context, HelpOrders.class);
				intent.putExtra("addname", addname);//地点名称
				intent.putExtra("mlat", mlat);//纬度
				intent.putExtra("mlog", mlog);//经度
				intent.putExtra("cityname", region);
				startActivity(intent);
				// Finishing here means going back from HelpOrders does not return to this search
				// screen.
				finish();
			}

		});
		
		addback=(Button)findViewById(R.id.addback);
		addback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
	}

	/**
	 * 发起Poi城市内检索请求
	 */
	private void citySearch(int page) {
		PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
		citySearchOption.city(region);
		citySearchOption.keyword(keywords.getText().toString());
		// Each request asks for at most 15 results in the region city, using the field's current
		// text as the keyword.
		citySearchOption.pageCapacity(15);
		poiSearch.searchInCity(citySearchOption);
	}

	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult poiResult) {

			// A null result or a not-found code shows a toast and leaves the previous list in
			// place; error codes other than these and NO_ERROR are ignored without any feedback.
			if (poiResult == null
					|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(context, "未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
				List<PoiInfo> datas = poiResult.getAllPoi();
				// The list is replaced rather than appended to, so only the newest response's
				// results are shown.
				datalist.clear();
				for (int i = 0; i < datas.size(); i++) {
					String name = datas.get(i).name.toString();
					String add = datas.get(i).address.toString();
					
					// 没有坐标的地点无法下单, 不列出
					if (datas.get(i).location == null) {
						continue;
					}
					mlocation = datas.get(i).location.toString();

					poidata = new Poidata(name, add, mlocation);
					datalist.add(poidata);
				}
				// Rebinding on each response also attaches the adapter the first time, since
				// onCreate never sets it on the list.
				lvlist.setAdapter(poiadapter);
				poiadapter.notifyDataSetChanged();

			}

		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			// Detail results are only checked for errors, and nothing on this screen requests
			// details.
			if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * 释放检索实例
		 */
		poiSearch.destroy();
	}
}
