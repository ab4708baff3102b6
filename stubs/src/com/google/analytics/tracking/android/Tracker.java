/*
 * Stand-in for Google Analytics v3, which no registry serves. Written from the calls the app
 * makes: hits are logged on the device and nothing is sent.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	/** Logs the hit, completed with the fields set on this tracker. */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		// The hit is only written to the log here, where the library queues it for dispatch to
		// Google Analytics.
		Log.d("GoogleAnalytics", trackingId + " " + hit);
	}
}
