/*
 * Shows the person_protocol layout and nothing else; PeopleTest checks that its first text reads
 * 用户协议.
 */
package com.lannotia.five.people;

import android.app.Activity;
import android.os.Bundle;

import com.lannotia.five.R;

/**
 * 用户协议
 */
public class person_protocol extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_protocol);
	}

}
