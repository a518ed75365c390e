/*
 * Places a driver order and tracks it: the screen shows the start address and phone passed in, and
 * a button posts the order in the background while a Timer counts the seconds waited on screen. A
 * broadcast with action "BC_data", received only between onResume and onPause, carries the driver
 * data as a JSON array; it switches the layout to the driver panel and fills in the name, phone,
 * time and distance. The call and cancel icons use driver_phone and order_code taken from that
 * broadcast, so they depend on it having arrived first. The back key is swallowed, so the screen
 * closes only through its own buttons.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lannotia.utils.Constant;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class order_drivers extends Activity{
	private TextView user_add,counttime;
	private TextView usertel;
	private Button at_once_order,btn_back;
	private Button call_400;
	private String start_position;
	private String user_phone;
	private String CID;
	private order_data order;
	private Context context;
	private String cityName;
	private double mlog,mlat;
	private String driverName,driver_phone,distance,order_time,order_code,img;
	private TextView tv_dname,tv_dphone,tv_time,tv_dis;
	private String data;
	private ImageView img1,img2;
	private Cancelorder cancelorder;
	private String mobile;
	private ImageView imgtou;
	private DisplayImageOptions option;
	/**
	 * Seconds counter for the wait display, counting up from 0.
	 */
	private int i=0;
	private String miao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.order_driver);
		context=this;
		// Runs before the extras are read, so the click handlers only see those values when tapped
		// later.
		initView();
		SharedPreferences sp2=getSharedPreferences("test", Activity.MODE_PRIVATE);
		 CID=sp2.getString("CID", "");
		Intent intent=getIntent();
		start_position=intent.getStringExtra("AddrStr");
		cityName=intent.getStringExtra("cityname");
	    user_phone=intent.getStringExtra("mobile");
	    Log.i("tag",user_phone+"这是我验证的手机号" );
	    // mlog is read from the "mlatitude" extra and mlat from "mlongitude"; if an extra is
	    // missing, the field keeps its current value, 0.0.
	    mlog=intent.getDoubleExtra("mlatitude", mlog);
	    mlat=intent.getDoubleExtra("mlongitude",mlat);
		user_add.setText(start_position);
		usertel.setText(user_phone);
		// Round-cornered display options with the default image for loading, empty and failed
		// cases.
		option = new DisplayImageOptions.Builder() 
		
		.showStubImage(R.drawable.tou)
		.showImageForEmptyUri(R.drawable.tou)
		.showImageOnFail(R.drawable.tou)
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(35))
		.build();
	}
	/**
	 * 初始化控件以及控件的点击事件
	 */
	private void initView() {
		user_add=(TextView) findViewById(R.id.user_add);
		usertel=(TextView) findViewById(R.id.user_iphone);
		at_once_order=(Button) findViewById(R.id.at_once_order);
		call_400=(Button) findViewById(R.id.call_400);
		tv_dname=(TextView) findViewById(R.id.d_names);
		tv_dphone=(TextView) findViewById(R.id.d_phone);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_dis=(TextView) findViewById(R.id.tv_DIS);
		img1=(ImageView) findViewById(R.id.img1);
		img2=(ImageView) findViewById(R.id.img2);
		at_once_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order=new order_data();
				// Passes the latitude/longitude strings in the order mlat, mlog, which order_data
				// stores under "mlog" and "mlat" in turn.
				order.execute(start_position,user_phone,Double.toString(mlat),
						Double.toString(mlog),CID,cityName);
				LinearLayout v1=(LinearLayout) findViewById(R.id.timeorder);
				v1.setVisibility(View.VISIBLE);
				// counttime must be found before the timer starts, since the Handler writes to it
				// on each tick.
				counttime=(TextView) v1.findViewById(R.id.counttime);
				// Uses the single field task; a TimerTask can be scheduled only once, so a second
				// schedule call throws IllegalStateException.
				timer.schedule(task, 0, 1000);
				LinearLayout v2=(LinearLayout) findViewById(R.id.bottoms);
				v2.setVisibility(View.GONE);
				btn_back=(Button) findViewById(R.id.btn_back);
				// Hidden while the order is pending and shown again by the broadcast receiver.
				btn_back.setVisibility(View.GONE);
			}
		});
		btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		call_400.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once without the dialer confirmation screen, which needs
				// the call permission.
				Intent it=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"4000000000"));
				startActivity(it);
			}
		});
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // driver_phone is null until a broadcast has been received.
				 Intent it=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+driver_phone));
				startActivity(it);
				finish();
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelorder=new Cancelorder();
				// The request is started and the screen closes right away; the task still runs,
				// and its result is never checked.
				cancelorder.execute(order_code,driver_phone);
				finish();
			}
		});
	}
	
	/**
	 * Same pattern as the login countdown: the Timer thread sends what=1 messages, and this
	 * main-thread Handler updates counttime.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg)
		{ if(msg.what==1){
			// shows the current value, then counts up
			miao=Integer.toString(i++);
		// The post defers the update to a later main-loop pass; it reads the miao field then, so
		// it shows whatever value is current.
		handler.post(new Runnable() {
		public void run() { 
				counttime.setText(miao+"s");
				
			}
		});
		}
			super.handleMessage(msg);
		};  
	};
	Timer timer = new Timer();
	TimerTask task = new TimerTask(){  
        public void run() {          
            Message message = new Message();              
            message.what = 1;  
            handler.sendMessage(message); }  
    };  
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) { 
			if(intent!=null){
			
				// A missing "data" extra gives null, and new JSONArray(null) throws, which the
				// catch below logs.
				data=intent.getStringExtra("data");
				Log.i("tag",data+"成功了没有" );
				try {
					JSONArray jsonArray=new JSONArray(data);
					// Each entry overwrites the same fields, so with several entries the last one
					// is what stays on screen.
					for(int i=0;i<jsonArray.length();i++){
						JSONObject orderJson=(JSONObject) jsonArray.get(i);
						// getString throws if a key is missing, which skips this entry and any
						// after it.
						driverName=orderJson.getString("driverName");
						driver_phone=orderJson.getString("driver_phone");
						distance = orderJson.getString("distance");
						order_time=orderJson.getString("order_time");
						order_code=orderJson.getString("order_code");
						img=orderJson.getString("img");
						Log.i("tag",driverName+"成功了"  );
						Log.i("tag",driver_phone+"成功了"  );
						LinearLayout v2=(LinearLayout) findViewById(R.id.bottoms);
						v2.setVisibility(View.GONE);
						LinearLayout v1=(LinearLayout) findViewById(R.id.getoders);
						v1.setVisibility(View.VISIBLE);
							LinearLayout v3=(LinearLayout) findViewById(R.id.timeorder);
							v3.setVisibility(View.GONE);
						btn_back.setVisibility(View.VISIBLE);
						tv_dname.setText(driverName);
						tv_dphone.setText(driver_phone);
						tv_time.setText(order_time);
						tv_dis.setText(distance);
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
		IntentFilter intentFilter =new IntentFilter();
		// Priority 1000 puts this receiver ahead of lower-priority ones for ordered broadcasts.
		intentFilter.setPriority(1000);
		intentFilter.addAction("BC_data");
		// Only senders holding the permission Manifest.permission.five can reach this receiver.
		registerReceiver(broadcastReceiver, intentFilter, Manifest.permission.five, null);//注册一个广播
	
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume; broadcasts sent while paused are not seen.
		unregisterReceiver(broadcastReceiver);	//卸载这个广播	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes Back, so the only ways out are the back button, the call icon
		// and the cancel icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		// Other keys return false without calling super, so the Activity's default key handling is
		// skipped.
		return false;
	}
	
private class Cancelorder extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... params) {
			// The query takes the fields; the body takes params, and img2 passes the same two
			// values.
			String URL=Constant.URL_backend+"/smallSedan/cancelOrder.user"
					+ "?order_code="+order_code+"&driver_phone="+driver_phone;
			 HttpClient client=new DefaultHttpClient();//创建客户端
			 HttpPost hp=new HttpPost(URL);
			 JSONObject jo=new JSONObject();
			 if(params.length>1)
				{
				 try {
						jo.put("order_code", params[0]);
						jo.put("driver_phone", params[1]);
						
					} catch (JSONException e) {
						e.printStackTrace();
				}
				}else
				{
					try {
						jo.put("err", "error");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				try {
					hp.setEntity(new StringEntity(jo.toString(),HTTP.UTF_8));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse hr=client.execute(hp);
					String result=null;
					if( hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK ) {
					
						result=EntityUtils.toString(hr.getEntity());
					}
				return result;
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
	
	
	
	
	/**
	 * 一键下单
	 */
	private class order_data extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... params) {
			// The query string concatenates the raw field values; the JSON body repeats them from
			// params.
			String URL=Constant.URL_backend+"/smallSedan/pushUserOrder.order"
					+ "?start_position="+start_position+"&user_phone="+user_phone
					+"&mlog="+mlog+"&mlat="+mlat+"&CID="+CID+"&cityName="+cityName;
			 HttpClient client=new DefaultHttpClient();//创建客户端
			 HttpPost hp=new HttpPost(URL);
			 JSONObject jo=new JSONObject();
			 if(params.length>1)
				{
				 try {
					jo.put("start_position", params[0]);
					jo.put("user_phone", params[1]);
					jo.put("mlog", params[2]);
					jo.put("mlat", params[3]);
					jo.put("CID", params[4]);
					jo.put("cityName", params[5]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}else
				{
					try {
						jo.put("err", "error");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				try {
					hp.setEntity(new StringEntity(jo.toString(),HTTP.UTF_8));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse hr=client.execute(hp);
					String result=null;
					if( hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK ) {
					
						result=EntityUtils.toString(hr.getEntity());
					}
				return result;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			
				super.onPostExecute(result);
				// Shows the success text for any non-null result and the failure text for null
				// (non-200 or an exception).
				Toast.makeText(context,result!=null?"提交成功":"提交失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
