/*
 * Runs SMS-code phone login: tapping send makes a random code, texts it to the typed number
 * through a background request, and starts a once-per-second countdown on screen. A Timer thread
 * sends messages to the main-thread Handler, which is the only place the countdown label is
 * written. Tapping login compares the typed code with the kept random value; on a match it saves
 * the number, posts the CID, phone and address to the backend in the background, and opens
 * WeDaiJia. The send and login handlers share state through the random and mobile fields.
 */
package com.lannotia.five;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotia.utils.Constant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;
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
import org.json.JSONException;
import org.json.JSONObject;

public class loginUI extends Activity{
	private EditText getTel;
	private Button   sendTel;
	private EditText getcode;
	private Button   btn_login;
	private Context  context;
	private sendCode sendcode;
	private sendCID  sendcid;
	private String mobile;
	/**
	 * Holds the last code sent, in 0..9998; login compares it as its plain decimal text.
	 */
	private int random;
	private String CID;
	private String userAdd;
	private String user_phone;
	private TextView tv_time;
	/**
	 * Countdown value shown by the Handler; it is not reset when the code is sent again.
	 */
	private int i=200;
		/**
		 * Created while the Activity is being built, so it handles messages on the main thread,
		 * where tv_time may be written.
		 */
		Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg)
			{ if(msg.what==1){
				// shows the current value, then counts down
				String miao=Integer.toString(i--);
					tv_time.setText(miao+"S");
			}
				super.handleMessage(msg);
			};
			
		};
		Timer timer = new Timer();
		/**
		 * Placeholder task; the send button cancels it and schedules a fresh one, so this instance
		 * is never run.
		 */
		TimerTask task = new TimerTask(){  
	        public void run() {          
	            Message message = new Message();              
	            message.what = 1;  
	            handler.sendMessage(message); }  
	    };  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checktel);
		context=this;
		Intent intent=getIntent();
		userAdd=intent.getStringExtra("AddrStr");
		initView();
		
		SharedPreferences sp2=getSharedPreferences("test", Activity.MODE_PRIVATE);
		 // CID is empty when nothing is stored under "CID"; it is later sent as is.
		 CID=sp2.getString("CID", "");
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it does not keep posting ticks after the screen is gone.
		timer.cancel();
	}
	private void 
	initView() {
		getTel=(EditText) findViewById(R.id.gettel);
		sendTel=(Button) findViewById(R.id.sendtel);
		getcode=(EditText) findViewById(R.id.getcode);
		btn_login=(Button) findViewById(R.id.btn_login);
		tv_time=(TextView) findViewById(R.id.texttime);
		sendTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Random r=new SecureRandom();
					// nextInt(9999) gives 0..9998, so the code can have fewer than four digits,
					// e.g. 42.
					random=r.nextInt(9999);
					// random and mobile must be set before execute(), because sendCode reads these
					// fields, not its params.
					mobile=getTel.getText().toString();
					sendcode=new sendCode();
					sendcode.execute();
					tv_time.setVisibility(View.VISIBLE);
					// 一个TimerTask只能排一次, 重发时换一个新的
					task.cancel();
					task = new TimerTask() {
						public void run() {
							handler.sendEmptyMessage(1);
						}
					};
					// Starts at once with no delay, then ticks every 1000 ms, so the label first
					// shows "200S".
					timer.schedule(task, 0, 1000);
					Log.e("tag", "你好我是随机数");
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String codes=getcode.getText().toString();
				String s=String.valueOf(random);
				// Plain string match: for random 42 the user must type "42"; "042" fails and
				// nothing happens.
				if(s.equals(codes)){
					SharedPreferences mySharedPreferences= context.getSharedPreferences("savename", 
							Activity.MODE_PRIVATE);	 
				
					SharedPreferences .Editor  editor = mySharedPreferences.edit();
					editor.putString("mobile", mobile);
					// commit() writes synchronously, so the number is stored before the next
					// screen opens.
					editor.commit();
					user_phone=mobile;
					sendcid=new sendCID();
					// The task keeps running after finish() below; its result is never read.
					sendcid.execute(CID,user_phone,userAdd);
					Intent intent=new Intent(context,WeDaiJia.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
	
	}
	private class sendCID extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
		 	HttpClient client=new DefaultHttpClient();//创建客户端
			// The query string uses the Activity fields, while the JSON body uses params; here
			// both carry the same three values.
			String url=Constant.URL_backend+"/smallSedan/userRegist.user?CID="+CID+"&user_phone="+user_phone+"&userAdd="+userAdd;
			HttpPost hp=new HttpPost(url);
			JSONObject jo=new JSONObject();
			// With the three values passed from the login handler this branch always fills the
			// body; fewer than two params sends {"err":"error"} instead.
			if(params.length>1)
			{
			try {
				jo.put("CID", params[0]);
				jo.put("user_phone", params[1]);
				jo.put("userAdd", params[2]);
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
				HttpResponse hr=client.execute(hp);//客户端开始就绪
				String result=null;
				if(hr.getStatusLine().getStatusCode()==HttpStatus.SC_OK)//返回值200
				{
					result=EntityUtils.toString(hr.getEntity());//如果返回的数据那么接收返回的数据
				}
				// Returns the body only on HTTP 200, otherwise null; any exception also ends in
				// the null below.
				return result;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after the return above as well, so each call frees its own client.
				client.getConnectionManager().shutdown();
			}
			
			return null;
		}
	}
	private class sendCode extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			HttpClient client=new DefaultHttpClient();//创建客户端
			 	// The phone number and code go into the query; the code is built from the current
			 	// random value.
			 	String url=Constant.URL_sms+"/sms.aspx?action=send&userid=YOUR_USER_ID"
			 			+ "&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile="+mobile+"&content=【示例服务】"
			 			+ "您的示例服务验证码是:"+random+",验证码将在10分钟后失效&sendTime=&extno=";
				HttpPost hp=new HttpPost(url);
					JSONObject jo=new JSONObject();
					// execute() is called with no arguments, so params is empty and the body is
					// always {"err":"error"}.
					if(params.length>1)
					{
					try {
						jo.put("action", params[0]);
						jo.put("userid", params[1]);
						jo.put("account", params[2]);
						jo.put("password", params[3]);
						jo.put("mobile", params[4]);
						jo.put("content", params[5]);
						jo.put("sendTime", params[6]);
						jo.put("extno", params[7]);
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
						HttpResponse hr=client.execute(hp);//客户端开始就绪
						String result=null;
						if(hr.getStatusLine().getStatusCode()==HttpStatus.SC_OK)//返回值200
						{
							result=EntityUtils.toString(hr.getEntity());//如果返回的数据那么接收返回的数据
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
				// Only logs; a null (non-200 or failed request) is ignored silently.
				if(result!=null)
				{
						 Log.i("tag", "result有值");
						Log.i("tag", result);
				}
				
		}
	}
}
