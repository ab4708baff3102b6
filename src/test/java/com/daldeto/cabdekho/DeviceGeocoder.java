/*
 * Shadows android.location.Geocoder under Robolectric, so the app's geocoding calls go to Google's
 * geocoding web API and return Address lists. Both lookup methods build a query string and share
 * ask. ask fetches the JSON, copies at most maxResults results into Address objects, and records
 * in askedOnUiThread whether it ran on the main looper, for tests to check.
 */
package com.daldeto.cabdekho;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's part: the Robolectric device has no geocoding service, so this one asks Google's
 * geocoding (the stand-in server) as a device's service would.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

	private static final String URL = "https://maps.googleapis.com/maps/api/geocode/json?";

	/** Set when a lookup runs on the UI thread, which a network lookup would freeze. */
	static volatile boolean askedOnUiThread;

	@Implementation
	protected static boolean isPresent() {
		// Reports a geocoder as present, so code that checks before geocoding goes on to call it.
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		return ask("latlng=" + latitude + "," + longitude, maxResults);
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		// The name is URL-encoded because place names contain spaces and commas.
		return ask("address=" + URLEncoder.encode(locationName, "UTF-8"), maxResults);
	}

	private static List<Address> ask(String query, int maxResults) throws IOException {
		// The flag is OR-ed in and never cleared here, so one lookup on the UI thread keeps it set
		// until a test resets it, as FavouritesTest does.
		askedOnUiThread |= Looper.myLooper() == Looper.getMainLooper();
		List<Address> addresses = new ArrayList<Address>();
		try (InputStream in = new URL(URL + query).openStream()) {
			JSONArray results = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
			for (int i = 0; i < Math.min(maxResults, results.length()); i++) {
				JSONObject result = results.getJSONObject(i);
				JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
				Address address = new Address(Locale.getDefault());
				address.setAddressLine(0, result.getString("formatted_address"));
				address.setLatitude(location.getDouble("lat"));
				address.setLongitude(location.getDouble("lng"));
				addresses.add(address);
			}
		} catch (org.json.JSONException e) {
			// A reply without a results array fails as JSONException, which is rethrown as the
			// IOException the Geocoder methods declare.
			throw new IOException(e);
		}
		return addresses;
	}
}
