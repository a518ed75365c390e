/*
 * Checks that the home screen's daijia button starts WeDaiJia, then runs that same intent through
 * create to resume. This way the map has to start from the home screen's intent without throwing.
 */
package com.lannotia.five;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void daijiaOpensTheMap() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.daijia).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(WeDaiJia.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(WeDaiJia.class, next).setup();
	}
}
