/*
 * Handles push SDK broadcasts by switching on the integer action in the intent extras. For a
 * payload message it acknowledges the task and message ids, decodes the payload into the data
 * field and rebroadcasts it within the app. For a client id it saves the id in shared preferences.
 */
package com.lannotia.five;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.igexin.sdk.PushManager;

/**
 * 继承 BroadcastReceiver, 用来接收透传数据和 clientid 的回调.
 */
public class PushDemoReceiver extends BroadcastReceiver {

	private NotificationManager notificationManager;// 声明状态栏通知管理器

	private String data;

	/**
	 * 根据 action 处理透传数据或 clientid
	 * 
	 * @param context
	 *            上下文
	 * @param intent
	 *            intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// 获取通知管理器
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");

			// 第三方回执调用接口
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// The acknowledgement is sent before the payload check, so it goes out even when no
			// payload arrived, and its outcome is only printed.
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			if (payload != null) {
				// Decodes with the platform default charset.
				data = new String(payload);
				Log.i("tag", data + "this is my data ");
				sendBroadcast(context);

			}
			break;

		case 10002:
			// 获取ClientID(CID)并保存
			String cid = bundle.getString("clientid");
			
			Log.e("tag",cid+"这是获得的cid");
			// Stored under key CID in the private preferences file test; commit writes
			// synchronously.
			SharedPreferences mySharedPreferences = context
					.getSharedPreferences("test", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("CID", cid);
			editor.commit();
			
			
			break;
		default:
			break;
		}
	}

	private void sendBroadcast(Context context) {

		Intent myIntent = new Intent();
		myIntent.setAction("BC_data");
		// Limiting the intent to this package and requiring the app's permission keeps the payload
		// to receivers inside this app that hold that permission.
		myIntent.setPackage(context.getPackageName());
		myIntent.putExtra("data", data);
		context.sendBroadcast(myIntent, Manifest.permission.five);
	}

}
