/*
 * Static values read across the screens. Broadcast actions pair senders with receivers such as
 * HomeActivity's dialog receiver, and preference and extra keys must match between the code that
 * writes and the code that reads them. The three near-by arrays are parallel, so index i of each
 * describes one search category. Everything is final except DATABASE_PATH, which is assigned at
 * run time.
 */
package com.daldeto.cabdekho.common;

import com.daldeto.cabdekho.R;

/**
 * Constants shared by the screens: broadcast actions, preference keys, result extras, the cab
 * services and the near-by search categories.
 */
public class AppConstants {

	/** Broadcast that closes every screen opened from the menu. */
	public static final String ACTION_CLOSE_MENU_SCREENS = "com.daldeto.cabdekho.ACTION_CLOSE_MENU_SCREENS";
	/** Broadcast that dismisses the home screen's near-by cab dialog. */
	public static final String ACTION_DISMISS_NEAR_BY_CAB_DIALOG = "com.daldeto.cabdekho.ACTION_DISMISS_NEAR_BY_CAB_DIALOG";

	/** Preference keys; the current location is the one PreferenceUtils reads as CURRENT_LOCATION_LATTITUDE. */
	public static final String CURRENT_LOCATION_LATITUDE = "CURRENT_LOCATION_LATITUDE";
	public static final String CURRENT_LOCATION_LONGITUDE = "CURRENT_LOCATION_LONGITUDE";
	/**
	 * HomeActivity reads this USER_ pair to start the map and to query near-by cabs; it is a
	 * separate key pair from CURRENT_.
	 */
	public static final String USER_LOCATION_LATITUDE = "USER_LOCATION_LATITUDE";
	public static final String USER_LOCATION_LONGITUDE = "USER_LOCATION_LONGITUDE";
	public static final String DEVICE_VERSION = "DEVICE_VERSION";
	public static final String SHARING_MESSAGE = "SHARING_MESSAGE";

	/** Folder of the app's database, with a trailing slash; SplashActivity sets it. */
	public static String DATABASE_PATH = "";

	/** Extras of a picked place. */
	public static final String FAVOURITE_PLACE = "FAVOURITE_PLACE";
	public static final String FAVOURITE_PLACE_LATITUDE = "FAVOURITE_PLACE_LATITUDE";
	public static final String FAVOURITE_PLACE_LONGITUDE = "FAVOURITE_PLACE_LONGITUDE";

	/** In metres. */
	public static final int NEARBY_SEARCH_DEFAULT_RADIUS = 5000;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000; the L on the first factor makes the product a long.
	 */
	public static final long ONE_DAY_MILLISECONDS = 24L * 60 * 60 * 1000;
	/**
	 * 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647, so this relies on
	 * ONE_DAY_MILLISECONDS being a long.
	 */
	public static final long ONE_MONTH_MILLISECONDS = 30 * ONE_DAY_MILLISECONDS;

	/** Cab services. */
	public static final String OLA = "Ola";
	public static final String UBER = "Uber";
	public static final String TAXI_FOR_SURE = "Taxi For Sure";

	/** Taxi For Sure car types. */
	public static final String TAXI_SEDAN = "Sedan";
	public static final String TAXI_SUV = "SUV";
	public static final String TAXI_HATCHBACK = "Hatchback";

	/** Near-by cab queries: the screens append the position's parameters to these. */
	public static final String OLA_MAIN_URL = "https://devapi.olacabs.com/v1/products?";
	/**
	 * Added by CommonBL after the position parameters and an '&'.
	 */
	public static final String OLA_MAIN_URL2 = "service_type=p2p";
	/**
	 * Each base URL ends with '?', so callers append their parameters directly.
	 */
	public static final String UBER_MAIN_URL = "https://api.uber.com/v1/estimates/time?";
	public static final String TAXI_FOR_SURE_MAIN_URL = "https://api.taxiforsure.com/getNearestDriversForApp/?";

	/** Near-by search categories, one per index: name, icon and Google Places type. */
	public static final String[] nearByItemNames = { "Airports", "Railway Stations", "Bus Stations",
			"Hospitals", "Shopping Malls", "Restaurants" };
	/**
	 * Must keep the same length and order as nearByItemNames and nearByItemRequestTypes; e.g.
	 * index 1 is Railway Stations, ic_railway and train_station.
	 */
	public static final int[] nearByItemIcons = { R.drawable.ic_airport, R.drawable.ic_railway,
			R.drawable.ic_bus, R.drawable.ic_hospital, R.drawable.ic_mall, R.drawable.ic_restaurant };
	/**
	 * Passed as the type of CommonBL.getNearByPlacesItems, which URL-encodes it.
	 */
	public static final String[] nearByItemRequestTypes = { "airport", "train_station", "bus_station",
			"hospital", "shopping_mall", "restaurant" };
}
