// Stand-in for Baidu's location client (com.baidu.location.LocationClient): start() takes the
// newest last known location of the platform's enabled providers, reverse-geocodes its street with
// android.location.Geocoder when the option asks for the address, and hands the result (null when
// there is no location) to the listeners on the main thread.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;
	private BDLocation lastLocation;

	public LocationClient(Context context) {
		this.context = context;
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

	public void stop() {
		started = false;
	}

	public BDLocation getLastKnownLocation() {
		return lastLocation;
	}

	public void start() {
		started = true;
		final LocationClientOption opt = option;
		new Thread() {
			@Override
			public void run() {
				final BDLocation location = locate(opt);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						lastLocation = location;
						if (!started)
							return;
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
							listener.onReceiveLocation(location);
					}
				});
			}
		}.start();
	}

	private BDLocation locate(LocationClientOption opt) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			if (!opt.openGps && LocationManager.GPS_PROVIDER.equals(provider))
				continue;
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		if (best == null)
			return null;
		String street = null;
		if ("all".equals(opt.addrType) && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (found != null && !found.isEmpty())
					street = found.get(0).getThoroughfare();
			} catch (IOException e) {
				// No geocoding service reachable: the street stays unknown.
			}
		}
		return new BDLocation(best.getLatitude(), best.getLongitude(), street);
	}
}
