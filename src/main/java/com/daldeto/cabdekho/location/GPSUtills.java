/*
 * A per-application singleton around a Play services LocationClient. Callers connect with
 * connectGoogleApiClient and ask for updates with startLocationUpdates, in either order. The
 * updatesWanted flag makes onConnected issue a request that came before the connection. Each fix
 * is written to PreferenceUtils and followed by a broadcast, so receivers read the position from
 * preferences.
 */
package com.daldeto.cabdekho.location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

/**
 * Position updates through the Play services location client. Each update is saved as the current
 * location and announced with the broadcast ACTION_LOCATION_UPDATE.
 */
public class GPSUtills implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	public static final String ACTION_LOCATION_UPDATE = "com.daldeto.cabdekho.LOCATION_UPDATE";
	/**
	 * Milliseconds between requested updates.
	 */
	private static final long UPDATE_INTERVAL = 5000;

	private static GPSUtills instance;
	private final Context context;
	private final LocationClient locationClient;
	private final PreferenceUtils preferenceUtils;
	private GPSCallback gpsCallback;
	/**
	 * Set by startLocationUpdates and cleared on disconnect, so a later reconnect does not restart
	 * updates unless they are asked for again.
	 */
	private boolean updatesWanted;

	private GPSUtills(Context context) {
		this.context = context;
		this.locationClient = new LocationClient(context, this, this);
		this.preferenceUtils = new PreferenceUtils(context);
	}

	public static synchronized GPSUtills getInstance(Context context) {
		// Keeps the application context, so the singleton holds no activity.
		Context appContext = context.getApplicationContext();
		// A different application context, as in a fresh test run, replaces the instance along
		// with its client.
		if (instance == null || instance.context != appContext) {
			instance = new GPSUtills(appContext);
		}
		return instance;
	}

	public void setListner(GPSCallback gpsCallback) {
		this.gpsCallback = gpsCallback;
	}

	/** Answers the listener with the first thing that keeps the GPS from working, if any. */
	public void isDeviceConfiguredProperly() {
		// Checks run in order and stop at the first failure. A device without Play services
		// reports that even if it also lacks GPS.
		GPSErrorCode code;
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			code = GPSErrorCode.EC_GOOGLE_PLAY_SERVICES_UNAVAILABLE;
		} else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
			code = GPSErrorCode.EC_DEVICE_HAS_NO_GPS;
		} else if (!((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			code = GPSErrorCode.EC_GPS_PROVIDER_DISABLED;
		} else {
			code = GPSErrorCode.EC_GPS_CONFIGURED_PROPERLY;
		}
		if (gpsCallback != null) {
			// The listener gets null as its first argument every time; only the code carries the
			// result.
			gpsCallback.gotGpsValidationResponse(null, code);
		}
	}

	/** Updates start now if the client is connected, otherwise once it connects. */
	public void startLocationUpdates() {
		updatesWanted = true;
		// If not yet connected, onConnected makes the request later.
		if (locationClient.isConnected()) {
			requestUpdates();
		}
	}

	public void connectGoogleApiClient() {
		locationClient.connect();
	}

	public void disConnectGoogleApiClient() {
		updatesWanted = false;
		locationClient.disconnect();
	}

	private void requestUpdates() {
		// High-accuracy priority favours GPS over network fixes.
		locationClient.requestLocationUpdates(LocationRequest.create().setInterval(UPDATE_INTERVAL)
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), this);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (updatesWanted) {
			requestUpdates();
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Stored as text through saveDouble, so getDoubleFromPreference and
		// getStringFromPreference both read it back.
		preferenceUtils.saveDouble(PreferenceUtils.CURRENT_LOCATION_LATTITUDE, location.getLatitude() + "");
		preferenceUtils.saveDouble(PreferenceUtils.CURRENT_LOCATION_LONGITUDE, location.getLongitude() + "");
		// The intent carries no extras; receivers read the new position from preferences.
		context.sendBroadcast(new Intent(ACTION_LOCATION_UPDATE));
	}
}
