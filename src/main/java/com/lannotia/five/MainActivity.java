/*
 * Entry screen whose single button opens the WeDaiJia screen, with nothing passed in the Intent.
 */
package com.lannotia.five;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class MainActivity extends Activity {

	private Context mContext;
	private Button Btu_daijia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_main);
		mContext = this;
		Btu_daijia = (Button) findViewById(R.id.daijia);
		Btu_daijia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry screen is not finished, so back from WeDaiJia returns here.
				Intent intent = new Intent(MainActivity.this, WeDaiJia.class);
				startActivity(intent);// 跳到代驾
			}
		});

	}
}
