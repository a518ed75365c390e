/*
 * Saves one random client id, then broadcasts it to the app's receiver.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push client, which no registry here serves (a push service): it hands
 * the app its client id as the service does, by a broadcast with action 10002 to the app's push
 * receiver, one id per install. Payloads (action 10001) come from the service: see README.
 */
public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		String cid = sp.getString("clientid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", cid).commit();
		}
		Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", cid);
		context.sendBroadcast(intent);
	}

	/** Takes a receipt that names its task and message. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		// Sends nothing and only checks the ids.
		return taskid != null && messageid != null;
	}
}
