/*
 * Shows a map that follows the device's location and plots nearby drivers as markers. The location
 * client is configured in initLocation and started in onStart, and it calls MyLocationListener
 * about every 30 seconds. Each fix updates the my-location layer and stores latitude, longitude,
 * city and address in fields. It then launches a NearbyDrivers task that posts those values to the
 * server. When the reply parses as a JSON array, the shared Info.infos list is replaced and
 * addOverlays redraws one marker per driver. Buttons and marker taps pass the stored location, or
 * the tapped driver's details, to other screens as Intent extras.
 */
package com.lannotia.five;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lannotia.five.people.people_center;
import com.lannotia.utils.Constant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeDaiJia extends Activity {
	private MapView mMapView;
	private BaiduMap mbaiduMap;
	private Button btn_people;
	// 定位
	private LocationClient mlocationClient;
	private MyLocationListener mLocationListener;
	private NearbyDrivers nearbyDrivers;
	/**
	 * Cleared after the first camera recentre, so later fixes and replies never move the map away
	 * from where the user has panned it.
	 */
	private Boolean isFirstIn = true;
	/**
	 * Last fix written by MyLocationListener; until the first fix arrives these doubles are 0.0
	 * and the strings below are null, and the button handlers pass on whatever they hold.
	 */
	private double mlatitude;
	private double mlongitude;
	private String cityname;
	private String locationAddress;
	private String mobile;
	private Context context;
	// 自定义图标
	private BitmapDescriptor mLocationIcon;
	private Button btn_myMap;
	private Button btn_back;
	private Button btn_help;
	private String CID;
	/**
	 * Raw reply of the last fully parsed driver list; it stays null until one succeeds, and the
	 * list button uses that to decide whether there is anything to show.
	 */
	private String driversJson;
	HttpClient client;
	private Button btnlist;
	private String name;
	private double dst;
	private String rate;
	private String times;
	private String drivingExp;
	private String imgAdd;
	private LinearLayout infoWindows;
	private TextView icon_name;
	private ImageView icon_tou;
	private DisplayImageOptions option;
	private EditText edt;
	private double distanse_diver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing instance was brought forward, so this
		// duplicate closes at once and skips all setup.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext   
				//注意该方法要再setContentView方法之前实现  
				SDKInitializer.initialize(getApplicationContext());
				//个推
				PushManager.getInstance().initialize(this.getApplicationContext());
		setContentView(R.layout.info_drivers);
		context = this;
		client = new DefaultHttpClient();
		// Global image loader setup with memory and disk caching; it has to run before the
		// displayImage calls in addOverlays and in info_icon.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options).build());

		// Avatar options for map markers: the tou drawable while loading, for an empty URI and on
		// failure, drawn rounded with radius 35.
		option = new DisplayImageOptions.Builder().showStubImage(R.drawable.tou)
				.showImageForEmptyUri(R.drawable.tou)
				.showImageOnFail(R.drawable.tou).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(35))
				.build();
		// initView creates mbaiduMap, which the marker listener registered just below needs.
		initView();
		// 初始化设置
		initSetting();
		// 初始化定位
		initLocation();
		mbaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Every marker from addOverlays carries its Info under the key "info". The tap
				// sends its fields to info_icon as strings result0 to result5, and the distance
				// goes through Double.toString, so 850 becomes "850.0".
				Bundle bundle = marker.getExtraInfo();
				Info info = (Info) bundle.getSerializable("info");
				String name = info.getName();
				double dst = info.getDst();
				String times = info.getTimes();
				String rate = info.getRate();
				String age = info.getDrivingExp();
				String image = info.getImgAdd();
				Intent intent = new Intent(context, info_icon.class);
				intent.putExtra("result0", name);
				intent.putExtra("result1", Double.toString(dst));
				intent.putExtra("result2", times);
				intent.putExtra("result3", rate);
				intent.putExtra("result4", age);
				intent.putExtra("result5", image);
				startActivity(intent);
				// Returning true marks the tap as handled.
				return true;
			}
		});
	}

	/**
	 * Wires the five buttons. The login check reads mobile from the savename preferences only
	 * here, so a login made later takes effect on these buttons only when this activity is created
	 * again.
	 */
	private void initSetting() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_myMap = (Button) findViewById(R.id.btn_myMap);
		btn_help = (Button) findViewById(R.id.btn_help);
		btn_people = (Button) findViewById(R.id.btn_people);
		btnlist = (Button) findViewById(R.id.btn_list);
		//个人中心
		btn_people.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, people_center.class);
				startActivity(intent);
			}
		});
		//司机列表
		btnlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, Driverlist.class);
				// driversJson becomes non-null only after a complete parse, so at that point
				// Info.infos holds the drivers last drawn.
				if (driversJson != null) {
					intent.putExtra("result", (ArrayList<Info>) Info.infos);
					startActivity(intent);
				} else {
					Toast toast = Toast.makeText(context, "暂时没有数据",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
				}
			}
		});
		//我要代驾
		SharedPreferences preferences = getSharedPreferences("savename",
				Activity.MODE_PRIVATE);
		mobile = preferences.getString("mobile", "");
		// A stored non-empty mobile counts as logged in. The order and help buttons then open
		// their screens with the current location. Otherwise both open loginUI with only the
		// address.
		if (mobile != null && !mobile.equals("")) {
			btn_myMap.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, order_drivers.class);
					intent.putExtra("AddrStr", locationAddress);
					// Before the first fix these are 0.0 and the city and address are null.
					intent.putExtra("mlatitude", mlatitude);
					intent.putExtra("mlongitude", mlongitude);
					intent.putExtra("mobile", mobile);
					intent.putExtra("cityname", cityname);
					startActivity(intent);
				}
			});
		} else {
			btn_myMap.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, loginUI.class);
					intent.putExtra("AddrStr", locationAddress);
					startActivity(intent);
				}
			});
		}
		//帮叫代驾
		if (mobile != null && !mobile.equals("")) {
			btn_help.setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
					Intent intent = new Intent(context, HelpOrders.class);
					intent.putExtra("mlatitude", mlatitude);
					intent.putExtra("mlongitude", mlongitude);
					intent.putExtra("cityname", cityname);
					intent.putExtra("AddrStr", locationAddress);
					startActivity(intent);
				}
			});
		} else {
			btn_help.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, loginUI.class);
					intent.putExtra("AddrStr", locationAddress);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Only configures the client and the icon; the client is started in onStart and stopped in
	 * onStop, so fixes, and with them driver requests, arrive only while the screen is visible.
	 */
	private void initLocation() {
		// 定位初始化
		mlocationClient = new LocationClient(this);
		mLocationListener = new MyLocationListener();
		// 注册监听
		mlocationClient.registerLocationListener(mLocationListener);
		// 设置定位的相关配置
		LocationClientOption option = new LocationClientOption();
		// Fixes come back as bd09ll and are passed straight into LatLng and MyLocationData with no
		// conversion.
		option.setCoorType("bd09ll");
		// Address lookup is what gives the listener's getCity and getAddrStr their values.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		// 多久刷新一次
		option.setScanSpan(30000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mlocationClient.setLocOption(option);
		mLocationIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.navi_map_gps_locked);
	}

	private void initView() {
		// 获取地图
		mMapView = (MapView) findViewById(R.id.myMapView);
		mbaiduMap = mMapView.getMap();
		// 设置比例尺级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mbaiduMap.setMapStatus(msu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 开启图层定位
		mbaiduMap.setMyLocationEnabled(true);
		// isStarted guards against starting twice when onStart runs again after onStop.
		if (!mlocationClient.isStarted()) {
			mlocationClient.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Mirrors onStart, so the location layer and the client run only between onStart and
		// onStop.
		mbaiduMap.setMyLocationEnabled(false);
		mlocationClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Switches the map type, recentres on the last fix, or toggles the live traffic layer.
		switch (item.getItemId()) {
		case R.id.normal:
			mbaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			break;
		case R.id.site:
			mbaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			break;
		case R.id.mylocation:
			centerToMylocation();
			break;
		case R.id.traffic:
			if (mbaiduMap.isTrafficEnabled()) {
				mbaiduMap.setTrafficEnabled(false);
				// The title shows the state just set: turning traffic off shows OFF.
				item.setTitle("实时交通OFF");
			} else {
				mbaiduMap.setTrafficEnabled(true);
				item.setTitle("实时交通ON");
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void centerToMylocation() {
		// Pans to the last stored fix; before any fix this is LatLng(0, 0).
		LatLng latlng = new LatLng(mlatitude, mlongitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latlng);
		mbaiduMap.animateMapStatus(msu);
	}

	private BitmapDescriptor markerIcon;
	private Info info;

	/**
	 * For each driver, inflates layout_icon and fills in the name and avatar. It turns that view
	 * into a bitmap with fromView and adds a marker at zIndex 6 that carries the Info for
	 * onMarkerClick.
	 */
	private void addOverlays(List<Info> infos) {
		// Removes the markers of the previous reply, so each reply fully replaces the drawn set.
		mbaiduMap.clear();
		LatLng latlng;
		for (Info info : infos) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_icon, null);
			icon_name = (TextView) view.findViewById(R.id.icon_name);
			icon_tou = (ImageView) view.findViewById(R.id.icon_tou);
			icon_name.setText(info.getName());
			String avatar = info.getImgAdd();
			if (!TextUtils.isEmpty(avatar)) {
				ImageLoader.getInstance().displayImage(
						info.getImgAdd().replace("\\", "/"), icon_tou,option);
			} else {
				icon_tou.setImageResource(R.drawable.tou);
			}
			markerIcon = BitmapDescriptorFactory.fromView(view);
			latlng = new LatLng(info.getLatitude(), info.getLongitude());
			OverlayOptions options = new MarkerOptions().position(latlng)
					.icon(markerIcon).zIndex(6);
			Marker marker = (Marker) mbaiduMap.addOverlay(options);
			Bundle extraInfo = new Bundle();
			// Stored under the same key onMarkerClick reads back, which requires Info to be
			// Serializable.
			extraInfo.putSerializable("info", info);
			marker.setExtraInfo(extraInfo);
			if (isFirstIn) {
				latlng = new LatLng(info.getLatitude(), info.getLongitude());
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newLatLng(latlng);
				mbaiduMap.animateMapStatus(msu);
				isFirstIn = false;
			}
		}
	}

	/**
	 * 在地图上显示司机标注
	 * 
	 */

	private void initDrivers() {
		// Draws whatever Info.infos holds; it is called only right after that list has been
		// replaced.
		addOverlays(Info.infos);
	}

	/**
	 * 定位监听
	 * 
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && mMapView != null) {
				MyLocationData locationData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// 传入Map
				mbaiduMap.setMyLocationData(locationData);
				// 定制Map的样式和更改自己图标
				MyLocationConfiguration config = new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, mLocationIcon);
				mbaiduMap.setMyLocationConfigeration(config);
				mlatitude = location.getLatitude();
				mlongitude = location.getLongitude();
				cityname = location.getCity();
				locationAddress = location.getAddrStr();
				// 执行
				nearbyDrivers = new NearbyDrivers();
				nearbyDrivers.execute(Double.toString(mlatitude),
						Double.toString(mlongitude), locationAddress);
				// Only the first accepted fix recentres the map.
				if (isFirstIn) {
					LatLng latlng = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate msu = MapStatusUpdateFactory
							.newLatLng(latlng);
					mbaiduMap.animateMapStatus(msu);
					isFirstIn = false;
				}

			}
		}
	}

	/**
	 * Posts the location as a UTF-8 JSON body to Constant.URL_userMarker. It returns the body only
	 * for HTTP 200. Any other status, a protocol or IO error, or an encoding error yields null,
	 * which onPostExecute ignores.
	 */
	private class NearbyDrivers extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// 创建http请求
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Constant.URL_userMarker);
			JSONObject json = new JSONObject();
			// The listener always passes latitude, longitude and address; with one or no params
			// the body carries only an err field instead.
			if (params.length > 1) {
				try {
					json.put("mlatitude", params[0]);
					json.put("mlongitude", params[1]);
					json.put("locationAddress", params[2]);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				try {
					json.put("err", "error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				post.setEntity(new StringEntity(json.toString(), "utf-8"));
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			// 执行
			try {
				HttpResponse hr = client.execute(post);
				String s = null;
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					s = EntityUtils.toString(hr.getEntity());
				}
				return s;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including after the return value is computed, so each
				// request's own client is always shut down.
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result leaves the current list, driversJson and markers unchanged.
			if (result != null) {
				super.onPostExecute(result);
				try {
					List<Info> drivers = new ArrayList<Info>();
					// Expects a top-level array of driver objects. A missing or non-numeric
					// latitude, longitude or distance, or any missing string field, throws
					// JSONException and drops the whole reply.
					JSONArray arr = new JSONArray(result);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject temp = (JSONObject) arr.get(i);
						double mlat = temp.getDouble("latitude");
						double mlong = temp.getDouble("longitude");
						String phoneNum = temp.getString("driver_phone");
						name = temp.getString("driverName");
						dst = temp.getDouble("distance");
						rate = temp.getString("favorable_rate");
						times = temp.getString("serviceTimes");
						drivingExp = temp.getString("drivingExp");
						imgAdd = temp.getString("img");
						Log.e("Tag", name);
						info = new Info(mlat, mlong, phoneNum, name, dst, rate,
								times, drivingExp, imgAdd);
						drivers.add(info);
					}
					// 整个回复解析成功后才替换司机列表
					Info.infos.clear();
					Info.infos.addAll(drivers);
					// Set only here, after a successful parse; this is what the list button
					// checks.
					driversJson = result;
					initDrivers();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
