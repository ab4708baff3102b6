/*
 * Asks the GPS and network providers for one fix at a time. getLocation registers a listener on
 * every enabled provider and schedules a fallback for 20 seconds later. Whichever comes first, a
 * live fix or the newest last-known fix, goes through deliver. deliver cancels both the listener
 * and the fallback before answering.
 */
package com.daldeto.cabdekho.utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks Android's LocationManager, through the GPS and network providers, for a fix. The first fix
 * goes to gotLocation; when none comes in time, the last known one does.
 */
public class LocationUtilityNew {

	public interface LocationResult {
		void gotLocation(Location location);
	}

	/**
	 * Milliseconds before the last known fix is used.
	 */
	private static final long LAST_KNOWN_FALLBACK_MILLIS = 20000;

	private final LocationManager locationManager;
	/**
	 * Main looper, so the fallback and the answers run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationResult locationResult;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	private final Runnable lastKnownFallback = new Runnable() {
		@Override
		public void run() {
			Location best = null;
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location location = locationManager.getLastKnownLocation(provider);
				// Keeps the newest fix by its time. With GPS 30 s old and network 5 s old, the
				// network fix wins.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			// Without any fix the updates asked for go on.
			if (best != null) {
				deliver(best);
			}
		}
	};

	public LocationUtilityNew(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void getLocation(LocationResult result) {
		// Only one request runs; a newer call drops the earlier caller without an answer.
		stopGpsLocUpdation();
		locationResult = result;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				// Zero time and distance ask for every update. A disabled provider is skipped;
				// with none enabled, only the fallback can answer.
				locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			}
		}
		handler.postDelayed(lastKnownFallback, LAST_KNOWN_FALLBACK_MILLIS);
	}

	private void deliver(Location location) {
		// Copied first because stopGpsLocUpdation clears locationResult.
		LocationResult result = locationResult;
		stopGpsLocUpdation();
		if (result != null) {
			result.gotLocation(location);
		}
	}

	public void stopGpsLocUpdation() {
		// Cancels the fallback too, so a caller that stops early gets no late answer.
		handler.removeCallbacks(lastKnownFallback);
		locationManager.removeUpdates(listener);
		locationResult = null;
	}
}
