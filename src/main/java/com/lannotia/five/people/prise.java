/*
 * Screen for the prise layout with two buttons: one opens person_protocol and the other closes
 * this screen, returning to whatever started it.
 */
package com.lannotia.five.people;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.lannotia.five.R;

public class prise extends Activity {
	private Context context;
	private Button person_c, btn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be turned off before setContentView, otherwise requestWindowFeature
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prise);
		// Kept so the click listeners, where this is the listener, can build intents.
		context = this;// 获取context
		initSetting();
	}

	private void initSetting() {
		person_c = (Button) findViewById(R.id.but);
		btn = (Button) findViewById(R.id.btn);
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

	}
}
