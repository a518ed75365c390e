/*
 * Checks the map screen after a GPS fix. The location layer sits on the fix. The server is asked
 * for the drivers near it and for a photo. The five drivers fill Info.infos and become named
 * marker views, and a driver with no photo shows the tou drawable. A marker tap opens that driver.
 * The options menu switches the map type, recentres on the user and toggles traffic. A start that
 * was brought to front finishes at once.
 */
package com.lannotia.five;

import static com.lannotia.five.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeDaiJiaTest {

	@Test
	public void driversNearMeBecomeMarkers() {
		WeDaiJia map = mapWithDrivers();
		assertEquals(39.9087, baiduMap(map).getLocationData().latitude, 1e-9);
		logged("userMarker.do: 5 drivers near 39.9087,116.3975");
		logged("photo: photo.png");
		assertEquals(5, Info.infos.size());
		assertEquals("张师傅", text(markers(map).getChildAt(0), R.id.icon_name));
		// The third marker's driver has no photo, so the default drawable shows.
		assertEquals("王师傅", text(markers(map).getChildAt(2), R.id.icon_name));
		ImageView noPhoto = markers(map).getChildAt(2).findViewById(R.id.icon_tou);
		assertEquals(R.drawable.tou, shadowOf(noPhoto.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void markerTapShowsTheDriver() {
		WeDaiJia map = mapWithDrivers();
		markers(map).getChildAt(0).performClick();
		showsZhang(next(map, info_icon.class));
	}

	@Test
	public void menuSwitchesTypeCentreAndTraffic() {
		WeDaiJia map = mapWithDrivers();
		BaiduMap baiduMap = baiduMap(map);
		// The PopupMenu is only there to give a Menu that the options can be inflated into.
		Menu menu = new PopupMenu(map, markers(map)).getMenu();
		map.onCreateOptionsMenu(menu);
		map.onOptionsItemSelected(menu.findItem(R.id.site));
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap.getMapType());
		map.onOptionsItemSelected(menu.findItem(R.id.normal));
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, baiduMap.getMapType());
		// The map moves somewhere else first, so mylocation's recentring can be seen.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.23, 121.47)));
		map.onOptionsItemSelected(menu.findItem(R.id.mylocation));
		assertEquals(116.3975, baiduMap.getMapStatus().target.longitude, 1e-9);
		MenuItem traffic = menu.findItem(R.id.traffic);
		map.onOptionsItemSelected(traffic);
		assertTrue(baiduMap.isTrafficEnabled());
		// The title shows the traffic state after each tap.
		assertEquals("实时交通ON", traffic.getTitle());
		map.onOptionsItemSelected(traffic);
		assertFalse(baiduMap.isTrafficEnabled());
		assertEquals("实时交通OFF", traffic.getTitle());
	}

	@Test
	public void broughtToFrontItClosesAtOnce() {
		ActivityController<WeDaiJia> again = Robolectric.buildActivity(WeDaiJia.class,
				new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create();
		assertTrue(again.get().isFinishing());
		again.destroy();
	}
}
