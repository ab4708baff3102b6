/*
 * Stand-in for the servers the app calls, which can't be reached from here: Google Places
 * (autocomplete, nearby search), Google Directions, the app's own server (fares and their images,
 * push keys), the Ola, Uber and Taxi For Sure near-by services, and an SMTP server (GreenMail). One
 * HTTPS server on this machine answers every host name in stubs/standin-hosts.txt, computing each
 * answer from the request and stubs/standin-data.json. Tests and the start call start().
 */
package com.daldeto.cabdekho.standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

	public static final int HTTPS_PORT = 443;
	public static final int SMTP_PORT = 587;

	private static JSONObject data;
	private static GreenMail greenMail;
	private static final Map<String, String> pageTokens = new ConcurrentHashMap<String, String>();
	/** Push keys the app's server was given. */
	public static final Set<String> gcmKeys = ConcurrentHashMap.newKeySet();

	private StandInServer() {
	}

	/** Starts the servers once per JVM; later calls return the same mail server. */
	public static synchronized GreenMail start() throws Exception {
		String running = System.getProperty("standin.running");
		if (running != null) {
			return greenMail;
		}
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data"))),
				StandardCharsets.UTF_8));
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", StandInServer::handle);
		server.start();
		greenMail = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.setUser("YOUR_SMTP_ACCOUNT@mailbox.example", "YOUR_SMTP_ACCOUNT@mailbox.example", "YOUR_SMTP_PASSWORD");
		greenMail.start();
		System.setProperty("standin.running", "true");
		return greenMail;
	}

	private static void handle(HttpExchange exchange) {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "");
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				exchange.getRequestBody().transferTo(body);
				query.putAll(parse(body.toString("UTF-8")));
			}
			JSONObject answer;
			if (host.equals("maps.googleapis.com") && path.endsWith("/place/autocomplete/json")) {
				answer = autocomplete(query.getOrDefault("input", ""));
			} else if (host.equals("maps.googleapis.com") && path.endsWith("/place/nearbysearch/json")) {
				answer = nearbySearch(query);
			} else if (host.equals("maps.googleapis.com") && path.endsWith("/geocode/json")) {
				answer = query.containsKey("latlng") ? reverseGeocode(point(query.get("latlng"))) : geocode(query.getOrDefault("address", ""));
			} else if (host.equals("maps.googleapis.com") && path.endsWith("/directions/json")) {
				answer = directions(query);
			} else if (host.equals("api.cabsite.example") && path.endsWith("/fares")) {
				answer = fares(query);
			} else if (host.equals("api.cabsite.example") && path.startsWith("/images/")) {
				image(exchange, Paths.get(path).getFileName().toString());
				return;
			} else if (host.equals("api.cabsite.example") && path.endsWith("/gcmkey")) {
				answer = gcmKey(query.getOrDefault("regId", ""));
			} else if (host.equals("devapi.olacabs.com")) {
				answer = ola(point(query.get("custom_lat"), query.get("custom_lng")));
			} else if (host.equals("api.uber.com")) {
				answer = uber(point(query.get("start_latitude"), query.get("start_longitude")));
			} else if (host.equals("api.taxiforsure.com")) {
				answer = taxiForSure(point(query.get("latitude"), query.get("longitude")));
			} else {
				send(exchange, 404, new JSONObject().put("error", "Unknown path " + host + path));
				return;
			}
			send(exchange, 200, answer);
		} catch (Exception e) {
			try {
				send(exchange, 400, new JSONObject().put("error", String.valueOf(e)));
			} catch (Exception ignored) {
				exchange.close();
			}
		}
	}

	private static void send(HttpExchange exchange, int status, JSONObject answer) throws Exception {
		send(exchange, status, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A fare's image: the app's own drawable of that name, else the placeholder in stubs/images. */
	private static void image(HttpExchange exchange, String name) throws Exception {
		Path stubs = Paths.get(System.getProperty("standin.data")).getParent();
		for (Path file : new Path[] { stubs.resolveSibling("src/main/res/drawable").resolve(name), stubs.resolve("images").resolve(name) }) {
			if (Files.isRegularFile(file)) {
				send(exchange, 200, "image/png", Files.readAllBytes(file));
				return;
			}
		}
		send(exchange, 404, new JSONObject().put("error", "No image " + name));
	}

	private static Map<String, String> parse(String raw) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static double[] point(String lat, String lng) {
		return new double[] { Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()) };
	}

	private static double[] point(String latLng) {
		String[] parts = latLng.split(",");
		return point(parts[0], parts[1]);
	}

	/** Great-circle distance in kilometres. */
	static double km(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
				* Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** The position of a place or a cab in the data file. */
	private static double[] placePoint(JSONObject place) {
		return new double[] { place.optDouble("lat"), place.optDouble("lng") };
	}

	private static String description(JSONObject place) {
		return place.optString("name") + ", " + place.optString("vicinity");
	}

	private static JSONObject autocomplete(String input) throws Exception {
		JSONArray predictions = new JSONArray();
		JSONArray places = data.getJSONArray("places");
		for (int i = 0; i < places.length(); i++) {
			String description = description(places.getJSONObject(i));
			if (!input.trim().isEmpty() && description.toLowerCase().contains(input.trim().toLowerCase())) {
				predictions.put(new JSONObject().put("description", description));
			}
		}
		return new JSONObject().put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS").put("predictions", predictions);
	}

	/**
	 * An address that is a "latitude, longitude" pair is that point, as Google answers it; otherwise
	 * the places whose description the address is, or contains.
	 */
	private static JSONObject geocode(String address) throws Exception {
		JSONArray results = new JSONArray();
		if (address.trim().matches("-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?")) {
			results.put(geocodeResult(address.trim(), point(address)));
		}
		JSONArray places = data.getJSONArray("places");
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			if (!address.trim().isEmpty() && description(place).toLowerCase().contains(address.trim().toLowerCase())) {
				results.put(geocodeResult(place));
			}
		}
		return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
	}

	private static JSONObject geocodeResult(JSONObject place) throws Exception {
		return geocodeResult(description(place), placePoint(place));
	}

	private static JSONObject geocodeResult(String address, double[] at) throws Exception {
		return new JSONObject().put("formatted_address", address).put("geometry", new JSONObject().put("location", location(at)));
	}

	/** The nearest place within a kilometre of the point. */
	private static JSONObject reverseGeocode(double[] at) throws Exception {
		JSONObject nearest = null;
		JSONArray places = data.getJSONArray("places");
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			// At most one place comes back here, and none farther than 1 km. Google's reverse
			// geocoding gives several results for a point, from street address up to country.
			if (km(at, placePoint(place)) <= 1 && (nearest == null || km(at, placePoint(place)) < km(at, placePoint(nearest)))) {
				nearest = place;
			}
		}
		JSONArray results = new JSONArray();
		if (nearest != null) {
			results.put(geocodeResult(nearest));
		}
		return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
	}

	/** Places of the type within the radius (or at any distance, nearest first), a page at a time. */
	private static JSONObject nearbySearch(Map<String, String> query) throws Exception {
		if (query.containsKey("pagetoken")) {
			String saved = pageTokens.remove(query.get("pagetoken"));
			if (saved == null) {
				return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
			}
			query = parse(saved);
		}
		double[] centre = point(query.get("location"));
		// Without a radius, every place of the type is taken, nearest first. Google's nearbysearch
		// instead rejects a request that has neither a radius nor rankby=distance.
		double radiusKm = query.containsKey("radius") ? Double.parseDouble(query.get("radius")) / 1000 : Double.MAX_VALUE;
		String type = query.getOrDefault("types", query.getOrDefault("type", ""));
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray places = data.getJSONArray("places");
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			JSONArray types = place.getJSONArray("types");
			boolean ofType = false;
			for (int t = 0; t < types.length(); t++) {
				ofType |= types.getString(t).equals(type);
			}
			if (ofType && km(centre, placePoint(place)) <= radiusKm) {
				found.add(place);
			}
		}
		final double[] c = centre;
		Collections.sort(found, (a, b) -> Double.compare(km(c, placePoint(a)), km(c, placePoint(b))));
		int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
		// A page holds placesPageSize results from the data file, where Google gives at most 20
		// per page.
		int pageSize = data.getInt("placesPageSize");
		JSONArray results = new JSONArray();
		for (int i = offset; i < Math.min(found.size(), offset + pageSize); i++) {
			JSONObject place = found.get(i);
			results.put(new JSONObject().put("name", place.getString("name")).put("vicinity", place.getString("vicinity"))
					.put("rating", place.getDouble("rating")).put("geometry", new JSONObject().put("location", location(placePoint(place)))));
		}
		JSONObject answer = new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
		if (offset + pageSize < found.size()) {
			// The token can be used as soon as it is returned, whereas Google's next_page_token
			// only becomes valid a short time after it is issued.
			String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + Integer.toHexString(pageTokens.size());
			StringBuilder next = new StringBuilder();
			for (Map.Entry<String, String> e : query.entrySet()) {
				if (!e.getKey().equals("offset")) {
					next.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
				}
			}
			pageTokens.put(token, next.append("offset=").append(offset + pageSize).toString());
			answer.put("next_page_token", token);
		}
		return answer;
	}

	/** A straight route in ten legs; none between points more than 1000 km apart. */
	private static JSONObject directions(Map<String, String> query) throws Exception {
		// origin and destination must be lat,lng pairs here: a place name makes point throw, and
		// handle then answers 400. Google also accepts addresses for both.
		double[] from = point(query.get("origin"));
		double[] to = point(query.get("destination"));
		double km = km(from, to);
		if (km > 1000) {
			return new JSONObject().put("status", "ZERO_RESULTS").put("routes", new JSONArray());
		}
		// Speeds are fixed at 15 km/h for bicycling, 5 for walking and 30 otherwise, so 4.587 km
		// by car takes round(4.587 / 30 × 3600) = 550 s. Google takes durations from its road data
		// instead.
		double kmph = "bicycling".equals(query.get("mode")) ? 15 : "walking".equals(query.get("mode")) ? 5 : 30;
		List<double[]> points = new ArrayList<double[]>();
		for (int i = 0; i <= 10; i++) {
			points.add(new double[] { from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10 });
		}
		// Every leg has exactly one step along a straight line, where Google gives one step per
		// turn along the roads.
		JSONObject leg = new JSONObject()
				.put("distance", new JSONObject().put("value", Math.round(km * 1000)).put("text", String.format("%.1f km", km)))
				.put("duration", new JSONObject().put("value", Math.round(km / kmph * 3600)).put("text", Math.round(km / kmph * 60) + " mins"))
				.put("start_address", query.get("origin")).put("end_address", query.get("destination"))
				.put("start_location", location(from)).put("end_location", location(to))
				.put("steps", new JSONArray().put(new JSONObject().put("html_instructions", "Head to the destination")
						.put("maneuver", "straight")
						.put("distance", new JSONObject().put("value", Math.round(km * 1000)))
						.put("duration", new JSONObject().put("value", Math.round(km / kmph * 3600)))
						.put("start_location", location(from)).put("end_location", location(to))));
		JSONObject route = new JSONObject().put("legs", new JSONArray().put(leg))
				.put("overview_polyline", new JSONObject().put("points", encode(points)));
		return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route));
	}

	private static JSONObject location(double[] p) throws Exception {
		return new JSONObject().put("lat", p[0]).put("lng", p[1]);
	}

	/** Google's encoded polyline format. */
	static String encode(List<double[]> points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			for (long delta : new long[] { lat - lastLat, lng - lastLng }) {
				long value = delta < 0 ? ~(delta << 1) : delta << 1;
				while (value >= 0x20) {
					out.append((char) ((0x20 | (value & 0x1f)) + 63));
					value >>= 5;
				}
				out.append((char) (value + 63));
			}
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	/** Each company's fare of each type for the route's road distance (1.3 times the straight one). */
	private static JSONObject fares(Map<String, String> query) throws Exception {
		double[] from = point(query.get("from_lat"), query.get("from_lng"));
		double[] to = point(query.get("to_lat"), query.get("to_lng"));
		if ((from[0] == 0 && from[1] == 0) || (to[0] == 0 && to[1] == 0)) {
			return new JSONObject().put("error", "from and to are needed");
		}
		double km = km(from, to) * 1.3;
		JSONArray pricing = new JSONArray();
		JSONArray companies = data.getJSONArray("fares");
		for (int i = 0; i < companies.length(); i++) {
			JSONObject company = companies.getJSONObject(i);
			JSONArray types = new JSONArray();
			JSONArray rates = company.getJSONArray("types");
			for (int t = 0; t < rates.length(); t++) {
				JSONObject rate = rates.getJSONObject(t);
				long price = Math.round(rate.getDouble("base") + rate.getDouble("perKm") * km);
				String text = rate.has("range") ? price + "-" + Math.round(price * (1 + rate.getDouble("range"))) : String.valueOf(price);
				types.put(new JSONObject().put("type", rate.getString("type")).put("price", text));
			}
			pricing.put(new JSONObject().put("title", company.getString("title")).put("link", company.getString("link"))
					.put("image", company.getString("image")).put("phone", company.getString("phone")).put("types", types)
					.put("offers", company.getJSONArray("offers")));
		}
		return new JSONObject().put("distance", String.format("%.1f km", km)).put("pricing", pricing);
	}

	private static JSONObject gcmKey(String key) throws Exception {
		if (key.trim().isEmpty()) {
			return new JSONObject().put("status", "1").put("message", "No key given");
		}
		gcmKeys.add(key);
		return new JSONObject().put("status", "0").put("message", "Key saved");
	}

	/** For each cab type of the service, its nearest cab within reach: {km, surge}, or null. */
	private static Map<String, double[]> nearestCabs(String service, double[] at) throws Exception {
		Map<String, double[]> nearest = new LinkedHashMap<String, double[]>();
		JSONArray cabs = data.getJSONArray("cabs");
		for (int i = 0; i < cabs.length(); i++) {
			JSONObject cab = cabs.getJSONObject(i);
			if (!cab.getString("service").equals(service)) {
				continue;
			}
			double km = km(at, placePoint(cab));
			double[] best = nearest.get(cab.getString("type"));
			if (km <= data.getDouble("nearbyCabKm") && (best == null || km < best[0])) {
				nearest.put(cab.getString("type"), new double[] { km, cab.getDouble("surge") });
			} else if (!nearest.containsKey(cab.getString("type"))) {
				nearest.put(cab.getString("type"), null);
			}
		}
		return nearest;
	}

	private static int minutes(double km) throws Exception {
		return (int) Math.max(1, Math.ceil(km / data.getDouble("cabSpeedKmph") * 60));
	}

	private static JSONObject ola(double[] at) throws Exception {
		JSONArray categories = new JSONArray();
		JSONArray cabCategories = new JSONArray();
		for (Map.Entry<String, double[]> e : nearestCabs("Ola", at).entrySet()) {
			double[] cab = e.getValue();
			JSONArray surcharge = new JSONArray();
			if (cab != null && cab[1] > 1) {
				surcharge.put(new JSONObject().put("value", String.valueOf(cab[1])));
			}
			categories.put(new JSONObject().put("display_name", e.getKey()).put("eta", cab == null ? -1 : minutes(cab[0]))
					.put("fare_breakup", new JSONArray().put(new JSONObject().put("surcharge", surcharge))));
			JSONObject category = new JSONObject().put("display_name", e.getKey()).put("cab_availability", cab != null);
			if (cab != null) {
				category.put("duration", new JSONObject().put("value", minutes(cab[0])).put("unit", "MINUTE"))
						.put("distance", new JSONObject().put("value", Math.round(cab[0] * 1000)).put("unit", "METRE"));
			}
			cabCategories.put(category);
		}
		return new JSONObject().put("categories", categories).put("cab_categories", cabCategories);
	}

	private static JSONObject uber(double[] at) throws Exception {
		JSONArray times = new JSONArray();
		JSONArray prices = new JSONArray();
		for (Map.Entry<String, double[]> e : nearestCabs("Uber", at).entrySet()) {
			double[] cab = e.getValue();
			if (cab != null) {
				times.put(new JSONObject().put("display_name", e.getKey()).put("estimate", minutes(cab[0]) * 60));
				prices.put(new JSONObject().put("display_name", e.getKey()).put("surge_multiplier", cab[1]));
			}
		}
		return new JSONObject().put("times", times).put("prices", prices);
	}

	private static JSONObject taxiForSure(double[] at) throws Exception {
		JSONArray cabs = new JSONArray();
		JSONArray carTypes = new JSONArray();
		JSONArray all = data.getJSONArray("cabs");
		Map<String, Boolean> types = new HashMap<String, Boolean>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject cab = all.getJSONObject(i);
			if (!cab.getString("service").equals("Taxi For Sure")) {
				continue;
			}
			if (types.put(cab.getString("type"), true) == null) {
				carTypes.put(new JSONObject().put("carName", cab.getString("type")));
			}
			double km = km(at, placePoint(cab));
			if (km <= data.getDouble("nearbyCabKm")) {
				cabs.put(new JSONObject().put("carType", cab.getString("type")).put("duration", minutes(km))
						.put("distance", String.format("%.2f", km)));
			}
		}
		return new JSONObject().put("response_data", new JSONObject().put("data", cabs).put("carTypes", carTypes));
	}
}
