/*
 * Submits a ride request from the user's picked address and waits for a driver to accept it.
 * onCreate gathers the address, coordinates and city from the launching Intent, and the CID and
 * phone from SharedPreferences. The submit button validates these and starts Helps, which POSTs
 * them, and it starts a one-second Timer that counts up on screen through the Handler. While the
 * screen is resumed, a receiver protected by a permission listens for "BC_data". The driver JSON
 * in that broadcast replaces the waiting view with the driver's details. That view offers to call
 * the driver or to send a cancel request through Cancelorder.
 */
package com.lannotia.five;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotia.utils.Constant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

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

public class HelpOrders extends Activity {

	private TextView tv_useradd;// 起始地点TextView
	private EditText edt_tel;
	private RelativeLayout NUM1;// 起始地址布局
	private RelativeLayout layout;// 紧急地址布局
	private String region;
	private Context context;

	private String CID, user_phone;
	/**
	 * mlog takes the "mlat" extra and mlat takes the "mlog" extra, so each coordinate field holds
	 * the value stored under the other key.
	 */
	private String data, start_position, mlat, mlog, cityName, AddrStr;
	private Helps helps;
	private Button submitorders;
	private LinearLayout Countdown;// 显示隐藏倒计时布局
	private String addname;
	private TextView userPhones;
	private String driverName, driver_phone, distance, order_time, order_code,
			img;// 送单人信息
	private Cancelorder cancelorder;// 取消订单类
	private TextView counttimes;// 时间控件
	/**
	 * Seconds elapsed since submission, advanced by one on each timer tick.
	 */
	private int i = 0;// 累加器
	private TextView textback;
	private ImageView img1,img2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helporders);
		context = this;
		Intent intent = this.getIntent();
		region = intent.getStringExtra("cityname");// 获取街道市
		cityName = intent.getStringExtra("cityname");

		AddrStr = intent.getStringExtra("AddrStr");// 街道简写地址
		start_position = intent.getStringExtra("addname");
		mlog = intent.getStringExtra("mlat");
		mlat = intent.getStringExtra("mlog");
		// Missing preferences default to "", so the submit check rejects a missing CID or phone
		// instead of sending them.
		SharedPreferences sp = this.getSharedPreferences("test", Activity.MODE_PRIVATE);

		CID = sp.getString("CID", ""); // 获取CID值
		SharedPreferences sa = this.getSharedPreferences("savename", Activity.MODE_PRIVATE);
		user_phone = sa.getString("mobile", ""); // 获取电话号码
		initSetting();
		submitOrder();
		tv_useradd = (TextView) findViewById(R.id.useradd);
		userPhones = (TextView) findViewById(R.id.userPhones);
		NUM1 = (RelativeLayout) findViewById(R.id.NUM1);
		edt_tel = (EditText) findViewById(R.id.userPhones);
		tv_useradd.setText(AddrStr);

		// The picked place name is shown only when both coordinates arrived; otherwise the short
		// street address from AddrStr stays.
		if (start_position != null && mlat != null && mlog != null) {

			tv_useradd.setText(start_position);
		}
		if (user_phone != null) {
			userPhones.setText(user_phone);

		}
		textback = (TextView) findViewById(R.id.textback);
		textback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void submitOrder() {

		/**
		 * 提交订单事件
		 */
		submitorders = (Button) findViewById(R.id.submit);
		submitorders.setVisibility(View.VISIBLE);
		submitorders.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is taken from the field at click time, so any edit the user made
				// replaces the saved number.
				user_phone = edt_tel.getText().toString().trim();
				if (TextUtils.isEmpty(start_position)
						|| TextUtils.isEmpty(user_phone)
						|| TextUtils.isEmpty(mlat) || TextUtils.isEmpty(mlog)
						|| TextUtils.isEmpty(CID)) {
					Toast.makeText(context, "地址有误请重新选择", Toast.LENGTH_SHORT)
							.show();
				} else {
					helps = new Helps();
					helps.execute(start_position, user_phone, mlog, mlat, CID,
							cityName);
					LinearLayout timeorder = (LinearLayout) findViewById(R.id.timeorder2);
					timeorder.setVisibility(View.VISIBLE);
					counttimes = (TextView) timeorder.findViewById(R.id.counttimes);
					// The first tick fires at once, so the counter starts at "0s" and then adds
					// one each second.
					timer.schedule(task, 0, 1000);
					// Hiding the button blocks a second submit, which would re-schedule the same
					// TimerTask and make Timer throw IllegalStateException.
					submitorders.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initSetting() {
		layout = (RelativeLayout) findViewById(R.id.NUM2);

		// Opening SelectAddress finishes this screen, so a newly chosen address arrives through a
		// fresh launch with new extras.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SelectAddress.class);
				intent.putExtra("region", region);
				startActivity(intent);
				finish();
			}
		});

	}

	// 接收广播，处理数据
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				// Each array element overwrites the driver fields and rebinds the same views, so
				// with several elements the last one is shown. The call and cancel listeners also
				// read driver_phone and order_code when clicked, so they act on that last element.
				data = intent.getStringExtra("data");
				Log.i("tag", data + "成功了没有");
				JSONArray arr;
				try {
					arr = new JSONArray(data);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject temp = (JSONObject) arr.get(i);
						driverName = temp.getString("driverName");
						driver_phone = temp.getString("driver_phone");
						distance = temp.getString("distance");
						order_time = temp.getString("order_time");
						order_code = temp.getString("order_code");
						LinearLayout getoders2 = (LinearLayout) findViewById(R.id.getoders2);
						getoders2.setVisibility(View.VISIBLE);// 隐藏自己信息并显示送单人信息
						LinearLayout timeorder2 = (LinearLayout) findViewById(R.id.timeorder2);
						// The count-up layout is hidden, but the timer keeps ticking until
						// onDestroy cancels it.
						timeorder2.setVisibility(View.GONE);// 隐藏提交订单布局
						TextView d_names2 = (TextView) findViewById(R.id.d_names2);// 送单人姓名
						TextView d_phone2 = (TextView) findViewById(R.id.d_phone2);// 送单人电话
						TextView tv_time2 = (TextView) findViewById(R.id.tv_time2);// 送单时间
						TextView tv_DIS2 = (TextView) findViewById(R.id.tv_DIS2);// 送单距离
						tv_DIS2.setText(distance);
						d_names2.setText(driverName);
						d_phone2.setText(driver_phone);
						tv_time2.setText(order_time);
						img1=(ImageView)findViewById(R.id.img11);
						img2=(ImageView)findViewById(R.id.img22);
						img1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + driver_phone));

								startActivity(intent);
								// Finishes right after starting the call, so the screen is gone
								// when the user returns.
								finish();
							}
						});
						img2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								cancelorder= new Cancelorder();
								cancelorder.execute(order_code,driver_phone);
								// The activity finishes immediately and Cancelorder has no
								// onPostExecute, so the cancel result is never shown.
								finish();
							}
						});		
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 创建广播
		IntentFilter intentFilter = new IntentFilter();
		// 设置优先级
		intentFilter.setPriority(1000);
		// 添加action及类别
		intentFilter.addAction("BC_data");
		// Only broadcasts sent by holders of Manifest.permission.five are delivered. Registering
		// here and unregistering in onPause keeps the receiver active only while the screen is in
		// front, so a broadcast sent while it is paused is missed.
		registerReceiver(broadcastReceiver, intentFilter,
				Manifest.permission.five, null);

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Timer runs its own thread, which would keep sending messages after the activity is gone
		// unless it is cancelled here.
		timer.cancel();
	}

	/**
	 * Created on the main thread, so messages that the Timer thread sends here are handled on the
	 * main thread, where setText is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:

				// Post-increment shows the old value, so the ticks read 0, 1, 2, and so on.
				miao = Integer.toString(i++);

				handler.post(new Runnable() {

					@Override
					public void run() {
						counttimes.setText(miao + "s");
					}

				});

				break;
			}
			super.handleMessage(msg);
		}

	};
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}

	};
	private String miao;

	// 对URL参数进行编码
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this fallback of returning the raw text is effectively
			// unreachable.
			return String.valueOf(value);
		}
	}

	/**
	 * 提交订单
	 */
	private class Helps extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The query string is built from the activity's fields, not from params; params only
			// fill the JSON body below.
			String URL = Constant.URL_backend + "/smallSedan/pushUserOrder.order"
					+ "?start_position=" + encode(start_position) + "&user_phone="
					+ encode(user_phone) + "&mlog=" + encode(mlog) + "&mlat=" + encode(mlat) + "&CID="
					+ encode(CID) + "&cityName=" + encode(cityName);

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(URL);
			JSONObject json = new JSONObject();
			if (params.length > 1) {
				try {
					json.put("start_position", params[0]);
					json.put("user_phone", params[1]);
					// The call passes mlog third, so params[2] is the mlog field, which holds the
					// "mlat" extra. The body keys therefore line up with the original extra names.
					json.put("mlat", params[2]);
					json.put("mlog", params[3]);
					json.put("CID", params[4]);
					json.put("cityName", params[5]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					json.put("err", "error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				StringEntity se = new StringEntity(json.toString(), "utf-8");
				post.setEntity(se);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse hr = client.execute(post);
				String res = null;
				// Any status other than 200 leaves res null, the same result as a network failure,
				// and the toast then reports failure.
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					res = EntityUtils.toString(hr.getEntity());
					
				}
				return res;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// A new client is built for each request and its connection manager is shut down
				// on every path, including errors.
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any non-null body counts as success, including an empty 200 response.
			Toast.makeText(context, result != null ? "提交成功" : "提交失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 取消订单类
	private class Cancelorder extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Like Helps, the URL uses the current order_code and driver_phone fields, which are
			// the values from the last broadcast element.
			String URL = Constant.URL_backend + "/smallSedan/cancelOrder.user?order_code="
					+ encode(order_code) + "&driver_phone=" + encode(driver_phone);

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(URL);
			JSONObject json = new JSONObject();
			if (params.length > 1) {
				try {
					json.put("order_code", params[0]);
					json.put("driver_phone", params[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					json.put("err", "error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				StringEntity se = new StringEntity(json.toString(), "utf-8");
				post.setEntity(se);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse hr = client.execute(post);
				String res = null;
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					res = EntityUtils.toString(hr.getEntity());
				}
				return res;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}
	}

}
