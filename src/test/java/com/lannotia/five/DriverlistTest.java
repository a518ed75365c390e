/*
 * Drives the driver list that the map's list button opens. With the five drivers from the test
 * server, it checks the first row's fields, that row's detail screen, the 400 call, the
 * people-centre button and back. With no drivers loaded, the button only shows a toast. A driver
 * 1.26 km away is checked in kilometres on the marker popup, the list row and the details. Each
 * check pops the screen's latest start, so every click is checked before the next one.
 */
package com.lannotia.five;

import static com.lannotia.five.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lannotia.five.people.people_center;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriverlistTest {

	@Test
	public void listShowsTheDriversAndOpensOne() {
		WeDaiJia map = mapWithDrivers();
		click(map, R.id.btn_list);
		Driverlist list = next(map, Driverlist.class);
		ListView rows = list.findViewById(R.id.listView);
		assertEquals(5, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("张师傅", text(row, R.id.D_names));
		assertEquals("代驾次数:326", text(row, R.id.times));
		assertEquals("驾龄:8", text(row, R.id.D_age));
		// The distance is under 1000 m, so it shows in metres with one decimal.
		assertEquals("291.0 米", text(row, R.id.juli));
		assertEquals("98%", text(row, R.id.rates));
		shadowOf(rows).performItemClick(0);
		showsZhang(next(list, Information_drivers.class));
		click(list, R.id.call_400);
		dialed(list, "4000000000");
		click(list, R.id.btn_right);
		next(list, people_center.class);
		click(list, R.id.btn_back);
		assertTrue(list.isFinishing());
	}

	@Test
	public void withoutDriversTheListOnlyToasts() {
		// No fix is simulated, so the map has no drivers, and the list screen is never started.
		WeDaiJia map = open(WeDaiJia.class, new Intent());
		click(map, R.id.btn_list);
		assertNull(shadowOf(map).getNextStartedActivity());
		assertEquals("暂时没有数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fromOneKilometreTheDistanceIsInKilometres() {
		WeDaiJia map = mapWithDrivers();
		// The second marker's driver is past 1000 m, so its distance switches to 公里 with two
		// decimals everywhere.
		markers(map).getChildAt(1).performClick();
		assertEquals("距我1.26公里", text(next(map, info_icon.class), R.id.among));
		click(map, R.id.btn_list);
		Driverlist list = next(map, Driverlist.class);
		ListView rows = list.findViewById(R.id.listView);
		assertEquals("1.26 公里", text(rows.getAdapter().getView(1, null, rows), R.id.juli));
		shadowOf(rows).performItemClick(1);
		assertEquals("距我1.26公里", text(next(list, Information_drivers.class), R.id.among));
	}
}
