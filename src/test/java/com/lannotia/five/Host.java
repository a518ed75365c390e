/*
 * Gives the Robolectric tests what they share: a BackendServer on the port of the five.backend
 * property, a simulated GPS fix, ways to open and follow screens, readers for views and shared
 * preferences, and fake push broadcasts. Async work is awaited with waitFor, which keeps draining
 * the main looper so that location fixes and server replies posted to it run on the test thread.
 * next and dialed each pop the screen's latest started intent, so starts must be checked in
 * reverse order or one at a time.
 */
package com.lannotia.five;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** What the tests share: the server stand-in on loopback, the phone's position, the screens. */
final class Host {

	/**
	 * Starts when Host is first used and runs for the whole JVM; OrderTest stops it and starts it
	 * again on the same port.
	 */
	static final BackendServer SERVER = start();

	private static BackendServer start() {
		try {
			// The path is resolved against the working directory.
			BackendServer server = new BackendServer(new File("stubs/drivers.csv"));
			// Without the five.backend property, URI.create gets null, class loading fails, and so
			// does every test that uses Host.
			server.start(URI.create(System.getProperty("five.backend")).getPort());
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until done, for at most ten seconds. */
	static void waitFor(BooleanSupplier done) {
		// Checks the condition, then sleeps 20 ms, so server threads get time to reply before the
		// next check.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			// Runs everything queued on the main thread so far, including callbacks that other
			// threads posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Throws AssertionError once ten seconds pass without done turning true.
		fail("timed out");
	}

	/** The server's log line that holds part, once it comes. */
	static String logged(String part) {
		// The array is a box, because the lambda can only capture effectively final locals.
		String[] line = new String[1];
		waitFor(() -> {
			// The lock on SERVER.log is held while its lines are streamed, so a writer that locks
			// the same list can't change it mid-read.
			synchronized (SERVER.log) {
				// Keeps the last matching line. LoginTest sends two SMS, and this finds the one to
				// the number asked for.
				SERVER.log.stream().filter(l -> l.contains(part)).reduce((a, b) -> b)
						.ifPresent(l -> line[0] = l);
			}
			return line[0] != null;
		});
		return line[0];
	}

	static void locate(double latitude, double longitude) {
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// LocationClient passes this accuracy on as the BDLocation radius.
		fix.setAccuracy(25);
		fix.setTime(System.currentTimeMillis());
		// Robolectric keeps this as the last known GPS fix and tells any listeners already
		// registered.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Opens the map at 天安门广场 and waits for the five drivers' markers. */
	static WeDaiJia mapWithDrivers() {
		// Set before the map opens, so LocationClient.start finds it as the last known fix.
		locate(39.9087, 116.3975);
		WeDaiJia map = open(WeDaiJia.class, new Intent());
		// The markers arrive only after the fix and the server's reply, so the child count is
		// polled.
		waitFor(() -> markers(map).getChildCount() == 5);
		return map;
	}

	static ViewGroup markers(WeDaiJia map) {
		return map.findViewById(R.id.myMapView);
	}

	static BaiduMap baiduMap(WeDaiJia map) {
		return ((MapView) markers(map)).getMap();
	}

	static void login(String mobile) {
		// commit writes at once, so the next screen opened already reads this number as the
		// logged-in user.
		RuntimeEnvironment.getApplication().getSharedPreferences("savename", 0).edit()
				.putString("mobile", mobile).commit();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs create, start, postCreate, resume and makes the activity visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that from started last, opened as the app asked. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Null when nothing was started, so the next line then fails with NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is checked before the screen is built, so a wrong start fails with a clear
		// message.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String saved(String file, String key) {
		// Gives "" for a missing key, which the tests read as not logged in or no CID.
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getString(key, "");
	}

	/** A push as the Getui service sends it to PushDemoReceiver. */
	static Intent push(int action) {
		// In these tests, action 10001 carries a payload and 10002 carries a clientid.
		return new Intent("com.igexin.sdk.action.com.lannotia.five").setPackage("com.lannotia.five")
				.putExtra("action", action).putExtra("taskid", "t1").putExtra("messageid", "m1");
	}

	static void send(Intent push) {
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// Robolectric delivers broadcasts through the main looper, so they reach receivers only
		// after idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 张师傅 takes the order: the push that the order screens wait for. */
	static void accept(String orderCode) {
		// The payload is a UTF-8 JSON array with one order. Its order_code has to be the code the
		// server gave, or the order screen won't take it as its own order.
		send(push(10001).putExtra("payload", ("[{\"driverName\":\"张师傅\",\"driver_phone\":"
				+ "\"13800000001\",\"distance\":\"291\",\"order_time\":\"20:15\","
				+ "\"order_code\":\"" + orderCode + "\",\"img\":\"\"}]").getBytes(UTF_8)));
	}

	/** Checks a driver's details screen on 张师傅: its order button dials 400, back closes it. */
	static void showsZhang(Activity driver) {
		assertEquals("张师傅", text(driver, R.id.name_drivers));
		// The raw distance 291 is shown with one decimal.
		assertEquals("距我291.0米", text(driver, R.id.among));
		assertEquals("98%", text(driver, R.id.goodrate));
		assertEquals("326", text(driver, R.id.server_info));
		assertEquals("8", text(driver, R.id.age_info));
		click(driver, R.id.order);
		dialed(driver, "4000000000");
		click(driver, R.id.btn_back);
		assertTrue(driver.isFinishing());
	}

	/** Checks that the screen's last start dials number. */
	static void dialed(Activity screen, String number) {
		// The call has to be the latest start, so this runs right after the click that dials.
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}
}
