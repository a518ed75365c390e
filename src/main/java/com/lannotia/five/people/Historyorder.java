/*
 * Shows the historyorder layout as a plain screen, with no other setup or state of its own.
 */
package com.lannotia.five.people;

import android.app.Activity;
import android.os.Bundle;

import com.lannotia.five.R;

public class Historyorder extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyorder);
	}

}
