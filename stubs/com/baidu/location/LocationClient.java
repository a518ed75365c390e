package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.stub.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK, which no registry here serves (a device): the position comes
 * from Android's LocationManager (GPS provider: the last known fix on start, then updates at the
 * scan span until stop), and the city and street address are those of the nearest place of
 * places.csv. Each fix reaches the listeners on the main thread.
 */
public class LocationClient implements LocationListener {

	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			onLocationChanged(last);
		}
		// The SDK treats a span under 1000 ms as a single fix; here it is passed on as the minimum
		// update interval.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, this,
				Looper.getMainLooper());
	}

	public void stop() {
		started = false;
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location fix) {
		// City and address come from the nearest entry of the stub's places, not from the SDK's
		// geocoding.
		String[] place = Places.nearest(fix.getLatitude(), fix.getLongitude());
		final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(),
				fix.getAccuracy(), place[2], place[1]);
		main.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
