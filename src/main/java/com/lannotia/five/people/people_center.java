/*
 * Shows the signed-in mobile number read from the "savename" preferences and wires three buttons:
 * one opens person_protocol, one closes this screen, and one asks for confirmation before logging
 * out. Logging out wipes every key in that preferences file, closes this screen and starts
 * WeDaiJia, so a later visit here reads an empty number.
 */
package com.lannotia.five.people;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotia.five.R;
import com.lannotia.five.WeDaiJia;

public class people_center extends Activity {
	private Button person_c, unlogin, btn;
	private Context context;// 获取context
	private String mobile;
	private TextView login_vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.people_center);
		context = this;// 获取context
		initSetting();
	}

	private void initSetting() {
		person_c = (Button) findViewById(R.id.button1);
		unlogin = (Button) findViewById(R.id.unlogin);
		btn = (Button) findViewById(R.id.btn);
		SharedPreferences sharedPreferences = getSharedPreferences("savename",
				Activity.MODE_PRIVATE);
		// A missing key yields the empty string, so after logout the vip label shows nothing
		// rather than failing.
		mobile = sharedPreferences.getString("mobile", "");
		login_vip = (TextView) findViewById(R.id.vip);
		login_vip.setText(mobile);
		person_c.setOnClickListener(new OnClickListener() {

			public void onClick(View paramView) {
				Intent intent = new Intent(context, person_protocol.class);
				startActivity(intent);
			}
		});
		btn.setOnClickListener(new OnClickListener() {

			public void onClick(View paramView) {
				finish();
			}
		});
		unlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showLogoutDialog();
			}
		});

	}

	private void showLogoutDialog() {
		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle("退出登录");
		builder.setMessage("确认退出登录");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				SharedPreferences sp = getSharedPreferences("savename",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// clear removes every entry in savename, not only mobile, and commit writes
				// synchronously before the next screen is started.
				editor.clear();
				editor.commit();
				// finish only marks this screen to close, so the intent below still starts from
				// this context and the toast still shows.
				finish();
				Intent intent = new Intent(context, WeDaiJia.class);
				startActivity(intent);
				Toast.makeText(context, "我已退出", Toast.LENGTH_SHORT).show();
			}
		});

		// Cancel needs no action: the dialog dismisses itself and the stored login is kept.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	
}
