/*
 * Builds the HTTP requests for the app's server, Google Places near-by search and the three cab
 * services' near-by endpoints, and sends every one through start. start refuses at once when there
 * is no network; otherwise it picks the parser by ServiceMethods and wraps the outcome in a
 * Response. One instance keeps only its context and listener, so several calls can run together.
 * Their answers reach the one listener separately, in any order, told apart by Response.method.
 */
package com.daldeto.cabdekho.busynesslayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.parsers.BaseHandler;
import com.daldeto.cabdekho.utilities.NetworkUtils;
import com.daldeto.cabdekho.webaccess.Response;
import com.daldeto.cabdekho.webaccess.ServiceMethods;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Server calls of the screens. Each runs off the UI thread, is parsed by BaseHandler.getParser, and
 * answers the DataListener on the UI thread; each returns whether the request was started.
 */
public class CommonBL {

	/** The app's own server: fares and push keys. */
	public static final String APP_SERVER_URL = "https://api.cabsite.example/v1/";
	public static final String NEARBY_SEARCH_URL = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";

	private final Context context;
	private final DataListener listener;

	public CommonBL(Context context, DataListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * The regId and the platform are sent as a UTF-8 form body; if building that body throws, no
	 * request is made and false is returned.
	 */
	public boolean postGcmKeyToServer(String key) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("regId", key));
		params.add(new BasicNameValuePair("platform", "android"));
		try {
			HttpPost post = new HttpPost(APP_SERVER_URL + "gcmkey");
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return start(ServiceMethods.WS_POST_GCM_KEY, post);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The fares of every cab company for the route, at the given time. */
	public boolean getAllCabs(String fromLat, String fromLang, String toLat, String toLang, String timedate) {
		// Only timedate goes through encode; the coordinates are placed in the query exactly as
		// passed.
		return get(ServiceMethods.WS_GET_ALL_CABS, APP_SERVER_URL + "fares?from_lat=" + fromLat + "&from_lng=" + fromLang
				+ "&to_lat=" + toLat + "&to_lng=" + toLang + "&timedate=" + encode(timedate));
	}

	/** Places of a type near the point; a radius of 0 asks for the nearest ones at any distance. */
	public boolean getNearByPlacesItems(String lat, String lng, String type, int radius, String key) {
		// A radius of 5000 adds "&radius=5000", and 0 adds "&rankby=distance" instead, since the
		// service takes one or the other.
		return get(ServiceMethods.WS_GET_NEAR_BY_PLACES, NEARBY_SEARCH_URL + "location=" + lat + "," + lng
				+ (radius > 0 ? "&radius=" + radius : "&rankby=distance") + "&types=" + encode(type) + "&key=" + key);
	}

	/**
	 * Pages share WS_GET_NEAR_BY_PLACES, so the same parser and the same listener branch handle
	 * them.
	 */
	public boolean getNextPageNearByPlacesItems(String pageToken, String key) {
		return get(ServiceMethods.WS_GET_NEAR_BY_PLACES, NEARBY_SEARCH_URL + "pagetoken=" + encode(pageToken) + "&key=" + key);
	}

	public boolean getNearByOlaCabs(String lat, String lng) {
		// OLA_MAIN_URL ends with '?', so the position parameters follow directly and OLA_MAIN_URL2
		// comes last after an '&'.
		HttpGet get = new HttpGet(AppConstants.OLA_MAIN_URL + "custom_lat=" + lat + "&custom_lng=" + lng + "&"
				+ AppConstants.OLA_MAIN_URL2);
		get.setHeader("Content-type", "application/json");
		get.setHeader("client", "android");
		get.setHeader("api-key", "YOUR_OLA_API_KEY");
		get.setHeader("enable_auto", "true");
		get.setHeader("device_id", "YOUR_DEVICE_ID");
		return start(ServiceMethods.WS_GET_NEAR_BY_OLA, get);
	}

	public boolean getNearByUberCabs(String lat, String lng) {
		return get(ServiceMethods.WS_GET_NEAR_BY_UBER, AppConstants.UBER_MAIN_URL + "server_token=YOUR_UBER_SERVER_TOKEN"
				+ "&start_latitude=" + lat + "&start_longitude=" + lng);
	}

	public boolean getNearByTFSCabs(String lat, String lng) {
		return get(ServiceMethods.WS_GET_NEAR_BY_TFS, AppConstants.TAXI_FOR_SURE_MAIN_URL + "longitude=" + lng
				+ "&latitude=" + lat + "&density=320&appVersion=4.1.4");
	}

	/**
	 * A null value becomes an empty parameter, and an encoding failure also gives "".
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private boolean get(ServiceMethods method, String url) {
		return start(method, new HttpGet(url));
	}

	/**
	 * Returns false only without a network, and then the listener is never called. Once it returns
	 * true, the listener gets one Response holding either data or the error flag.
	 */
	private boolean start(final ServiceMethods method, final HttpUriRequest request) {
		if (!NetworkUtils.isNetworkConnectionAvailable(context)) {
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Response response;
				try {
					HttpResponse httpResponse = new DefaultHttpClient().execute(request);
					int status = httpResponse.getStatusLine().getStatusCode();
					InputStream content = httpResponse.getEntity().getContent();
					BaseHandler handler = BaseHandler.getParser(method, content);
					Object data = handler == null ? null : handler.getData();
					// A status other than 200, or a parser giving no data, sets isError; e.g. a
					// 404 with a parsable body still counts as an error.
					response = new Response(method, status != HttpStatus.SC_OK || data == null, data);
				} catch (Exception e) {
					Log.e("CommonBL", method + " failed: " + e);
					response = new Response(method, true, null);
				}
				final Response result = response;
				// The Handler is bound to the main looper, so the listener may touch views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.dataRetreived(result);
					}
				});
			}
		}).start();
		return true;
	}
}
