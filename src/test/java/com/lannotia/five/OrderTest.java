/*
 * Tests the order flows against the test server: ordering for oneself from the map, ordering for
 * someone else at a place picked in SelectAddress, the place search itself, and failed submits
 * while the server is down. An order is found by the fields the server logged for it, and its code
 * is taken from that log line. accept(code) then sends the push of a driver taking the order. The
 * tests check the driver shown, the call buttons and cancelling, which shows in the server log.
 */
package com.lannotia.five;

import static com.lannotia.five.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/** The code under which the server recorded the order whose log line holds fields. */
	static String orderCode(String fields) {
		// The server logs each order as "order N: " and then its fields, so group 1 is N.
		Matcher code = Pattern.compile("order (\\d+): ").matcher(logged(fields));
		assertTrue(code.find());
		return code.group(1);
	}

	@Test
	public void orderADriverForMe() {
		login("13900000007");
		WeDaiJia map = mapWithDrivers();
		click(map, R.id.btn_myMap);
		order_drivers order = next(map, order_drivers.class);
		assertEquals("北京市东城区东长安街", text(order, R.id.user_add));
		assertEquals("13900000007", text(order, R.id.user_iphone));
		click(order, R.id.at_once_order);
		String code = orderCode("start_position=北京市东城区东长安街 user_phone=13900000007 mlog=39.9087 "
				+ "mlat=116.3975 CID=" + saved("test", "CID") + " cityName=北京市");
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A counter of "1s" shows the screen is now waiting, so the accept push comes while it
		// listens.
		waitFor(() -> text(order, R.id.counttime).equals("1s"));
		accept(code);
		// The driver panel shows only once the push's order_code matches this order.
		assertEquals(View.VISIBLE, order.findViewById(R.id.getoders).getVisibility());
		assertEquals("张师傅 13800000001 20:15 291", text(order, R.id.d_names) + " "
				+ text(order, R.id.d_phone) + " " + text(order, R.id.tv_time) + " " + text(order, R.id.tv_DIS));
		// The screen takes the back key itself (true is returned) and stays open for the checks
		// below.
		assertTrue(order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
		click(order, R.id.call_400);
		dialed(order, "4000000000");
		click(order, R.id.img1);
		dialed(order, "13800000001");
		click(order, R.id.img2);
		// Cancelling shows in the server log with the driver's phone, and then the screen closes.
		logged("order " + code + " cancelled for driver 13800000001");
		assertTrue(order.isFinishing());
	}

	@Test
	public void orderADriverForSomeoneElse() {
		login("13900000008");
		WeDaiJia map = mapWithDrivers();
		click(map, R.id.btn_help);
		HelpOrders help = next(map, HelpOrders.class);
		assertEquals("北京市东城区东长安街", text(help, R.id.useradd));
		click(help, R.id.submit);
		// Submitting before a place is picked gives this toast, though the located address is
		// shown.
		assertEquals("地址有误请重新选择", ShadowToast.getTextOfLatestToast());
		click(help, R.id.NUM2);
		SelectAddress search = next(help, SelectAddress.class);
		ListView places = search.findViewById(R.id.lvlist);
		((EditText) search.findViewById(R.id.keywords)).setText("广场");
		// The search runs as the text changes, with no button, and "广场" finds two places.
		waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 2);
		shadowOf(places).performItemClick(0);
		// Picking a place starts a new HelpOrders with it; the old one isn't reused.
		HelpOrders chosen = next(search, HelpOrders.class);
		assertEquals("天安门广场", text(chosen, R.id.useradd));
		((EditText) chosen.findViewById(R.id.userPhones)).setText("13900000009");
		click(chosen, R.id.submit);
		String code = orderCode("start_position=天安门广场 user_phone=13900000009 mlog=39.9087 "
				+ "mlat=116.3975 CID=" + saved("test", "CID") + " cityName=北京市");
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> text(chosen, R.id.counttimes).equals("1s"));
		accept(code);
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.getoders2).getVisibility());
		assertEquals("张师傅 13800000001 20:15 291", text(chosen, R.id.d_names2) + " "
				+ text(chosen, R.id.d_phone2) + " " + text(chosen, R.id.tv_time2) + " "
				+ text(chosen, R.id.tv_DIS2));
		click(chosen, R.id.img11);
		dialed(chosen, "13800000001");
		click(chosen, R.id.img22);
		logged("order " + code + " cancelled for driver 13800000001");
	}

	@Test
	public void searchFindsOnlyTheCitysPlacesAndClears() {
		// The region extra limits the search to that city, so "人民广场" below finds nothing.
		SelectAddress search = open(SelectAddress.class, new Intent().putExtra("region", "北京市"));
		ListView places = search.findViewById(R.id.lvlist);
		EditText keywords = search.findViewById(R.id.keywords);
		keywords.setText("人民广场");
		waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		keywords.setText("广场");
		waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 2);
		keywords.setText("王府井");
		waitFor(() -> places.getAdapter().getCount() == 1);
		keywords.setText("");
		// Clearing the text empties the list at once, with no wait.
		assertEquals(0, places.getAdapter().getCount());
		click(search, R.id.addback);
		assertTrue(search.isFinishing());
		Activity help = open(HelpOrders.class, new Intent());
		click(help, R.id.textback);
		assertTrue(help.isFinishing());
	}

	@Test
	public void anOrderThatFailsIsNotReportedAsSubmitted() throws Exception {
		login("13900000010");
		// These screens open directly, not from the map, so the CID and the extras the map would
		// pass are set by hand.
		RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).edit()
				.putString("CID", "c1").commit();
		order_drivers order = open(order_drivers.class, new Intent().putExtra("AddrStr", "天安门广场")
				.putExtra("mobile", "13900000010").putExtra("cityname", "北京市"));
		HelpOrders help = open(HelpOrders.class, new Intent().putExtra("addname", "天安门广场")
				.putExtra("mlat", "39.9087").putExtra("mlog", "116.3975").putExtra("cityname", "北京市"));
		// Stopping the shared server makes both submits fail. The finally block restarts it for
		// the other tests in this JVM.
		SERVER.stop();
		try {
			click(order, R.id.at_once_order);
			waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
			// Clears the toast record, so the second wait can't be met by the first toast.
			ShadowToast.reset();
			click(help, R.id.submit);
			waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			SERVER.start(URI.create(System.getProperty("five.backend")).getPort());
		}
	}
}
