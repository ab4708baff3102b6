/*
 * A per-application singleton that reports the last position held by a Play services
 * LocationClient. Callers connect the client they get from getlocationClient, set a listener and
 * then call getLatLang. Answers go only to that listener, and a connection failure also reports
 * onfail.
 */
package com.daldeto.cabdekho.utilities;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.LatLng;

/**
 * The last position known to the Play services location client. The client connects only when
 * someone calls connect() on it.
 */
public class LatlangUtilityNew implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private static LatlangUtilityNew instance;
	private final Context context;
	private final LocationClient locationClient;
	/**
	 * Only one listener; a later setListner replaces the earlier one.
	 */
	private onConnectionSuccessful listener;

	private LatlangUtilityNew(Context context) {
		this.context = context;
		this.locationClient = new LocationClient(context, this, this);
	}

	/**
	 * A different application context builds a new instance and client.
	 */
	public static synchronized LatlangUtilityNew getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new LatlangUtilityNew(appContext);
		}
		return instance;
	}

	public void setListner(onConnectionSuccessful listener) {
		this.listener = listener;
	}

	/**
	 * Callers connect and disconnect this client themselves; nothing here does.
	 */
	public LocationClient getlocationClient() {
		return locationClient;
	}

	/**
	 * Answers onsuccess with the last position, how long ago it was found in milliseconds and its
	 * accuracy in metres, or onfail when there is none.
	 */
	public void getLatLang() {
		// A client that is not connected counts as having no position, so the listener gets
		// onfail.
		Location location = locationClient.isConnected() ? locationClient.getLastLocation() : null;
		// Without a listener the call does nothing.
		if (listener == null) {
			return;
		}
		if (location != null) {
			// A fix taken 2000 ms ago reports an age of 2000; the accuracy is in metres.
			listener.onsuccess(new LatLng(location.getLatitude(), location.getLongitude()),
					System.currentTimeMillis() - location.getTime(), location.getAccuracy());
		} else {
			listener.onfail();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (listener != null) {
			listener.onfail();
		}
	}
}
