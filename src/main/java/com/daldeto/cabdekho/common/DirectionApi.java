/*
 * Fetches a route from Google Directions and turns the first route's first leg into a DirectionDo
 * with distance, duration, end points, steps and the decoded overview polyline.
 * getGeoPointsBetweenLatlangs builds the request, runs it on a new thread and hands the body to
 * parse. It then calls onSuccess or onFailure through a main-looper Handler. parse and
 * decodePolyline are static and package-visible, so they work on a plain string without a network.
 */
package com.daldeto.cabdekho.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldeto.cabdekho.AutofillAreaActivity;
import com.daldeto.cabdekho.listener.DirectionsListener;
import com.daldeto.cabdekho.objects.DirectionDo;
import com.daldeto.cabdekho.objects.StepDo;
import com.google.android.gms.maps.model.LatLng;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * Asks Google Directions for the route between two points, off the UI thread, and answers the
 * listener on the UI thread.
 */
public class DirectionApi {

	/**
	 * Values for the mode parameter, put into the URL without encoding.
	 */
	public static final String TRAVELMODE_DRIVING = "driving";
	public static final String TRAVELMODE_BICYCLING = "bicycling";
	public static final String TRAVELMODE_WALKING = "walking";

	private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json?";

	public static void getGeoPointsBetweenLatlangs(Context context, final LatLng from, final LatLng to,
			final String travelMode, final DirectionsListener listener) {
		// Bound to the main looper whatever thread calls this, so the listener always runs on the
		// UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				DirectionDo directionDo = null;
				// Kept when parse returns null without throwing; an exception replaces it with its
				// own text.
				String error = "No route found";
				try {
					// Coordinates use Double's default text form, and the key is
					// AutofillAreaActivity.API_KEY.
					String url = DIRECTIONS_URL + "origin=" + from.latitude + "," + from.longitude + "&destination="
							+ to.latitude + "," + to.longitude + "&mode=" + travelMode + "&sensor=false&key="
							+ AutofillAreaActivity.API_KEY;
					HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
					directionDo = parse(EntityUtils.toString(response.getEntity()));
				} catch (Exception e) {
					error = e.toString();
				}
				final DirectionDo result = directionDo;
				final String reason = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							listener.onSuccess(result);
						} else {
							listener.onFailure(reason);
						}
					}
				});
			}
		}).start();
	}

	/** The first route's first leg, or null when the answer holds no route. */
	static DirectionDo parse(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		JSONArray routes = root.optJSONArray("routes");
		// Any status other than OK, e.g. ZERO_RESULTS, gives null, and the listener then gets "No
		// route found".
		if (!"OK".equalsIgnoreCase(root.optString("status")) || routes == null || routes.length() == 0) {
			return null;
		}
		JSONObject route = routes.getJSONObject(0);
		JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
		DirectionDo directionDo = new DirectionDo();
		// The value fields are metres for distance and seconds for duration, stored as float.
		directionDo.distance = (float) leg.getJSONObject("distance").getDouble("value");
		directionDo.duration = (float) leg.getJSONObject("duration").getDouble("value");
		directionDo.startAddress = leg.optString("start_address");
		directionDo.endAddress = leg.optString("end_address");
		directionDo.startLocation = latLng(leg.getJSONObject("start_location"));
		directionDo.endLocation = latLng(leg.getJSONObject("end_location"));
		JSONArray steps = leg.optJSONArray("steps");
		for (int i = 0; steps != null && i < steps.length(); i++) {
			JSONObject step = steps.getJSONObject(i);
			StepDo stepDo = new StepDo();
			stepDo.maneuver = step.optString("maneuver");
			// The instruction keeps its HTML tags; optString gives "" when a field is missing.
			stepDo.instruction = step.optString("html_instructions");
			stepDo.distance = (float) step.getJSONObject("distance").getDouble("value");
			stepDo.duration = (float) step.getJSONObject("duration").getDouble("value");
			stepDo.startLocation = latLng(step.getJSONObject("start_location"));
			stepDo.endLocation = latLng(step.getJSONObject("end_location"));
			directionDo.vecSteps.add(stepDo);
		}
		// The drawn line comes from the route's simplified overview polyline, not from joining the
		// steps.
		directionDo.vecGeopoints = decodePolyline(route.getJSONObject("overview_polyline").getString("points"));
		return directionDo;
	}

	private static LatLng latLng(JSONObject location) throws Exception {
		return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
	}

	/** Google's encoded polyline format: zig-zag, 5-bit chunks, 1e-5 degrees. */
	static Vector<LatLng> decodePolyline(String encoded) {
		Vector<LatLng> points = new Vector<LatLng>();
		int index = 0, lat = 0, lng = 0;
		// Each pass decodes one point: a latitude delta, then a longitude delta, added to running
		// totals because each point is stored as an offset from the one before.
		while (index < encoded.length()) {
			int[] deltas = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0, result = 0, b;
				do {
					// Subtracting 63 gives a 6-bit chunk: its low five bits are placed at the next
					// shift, and 0x20 set means more chunks follow.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// Zig-zag decoding: an odd result is negative, so 3 gives ~1 = -2, and 4 gives 2.
				deltas[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += deltas[0];
			lng += deltas[1];
			// Totals are in 1e-5 degrees, e.g. 3850000 becomes 38.5.
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}
}
