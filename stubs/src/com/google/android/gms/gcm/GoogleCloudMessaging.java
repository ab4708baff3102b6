/*
 * Stand-in for Google Cloud Messaging, which no registry serves: register() makes a registration
 * id for this app and sender on the device instead of asking Google's push service.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context);
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		// The random UUID in the seed gives a new id on every call, while the library gets its
		// registration id from Google's server.
		String seed = context.getPackageName() + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
		return "APA91" + UUID.nameUUIDFromBytes(seed.getBytes("UTF-8")).toString().replace("-", "");
	}
}
