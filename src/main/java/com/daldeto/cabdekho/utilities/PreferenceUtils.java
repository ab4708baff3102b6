/*
 * Wraps one private SharedPreferences file and holds the app's key names. Every save commits at
 * once, so a value is readable straight after the call. Coordinates are kept as strings and parsed
 * on read. Reading one of them with getFloatFromPreference or getLongFromPreference would hit the
 * string type and throw ClassCastException.
 */
package com.daldeto.cabdekho.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. Coordinates are saved as text with saveDouble, so they read back both
 * with getDoubleFromPreference and with getStringFromPreference.
 */
public class PreferenceUtils {

	/**
	 * File name of the preferences; renaming it leaves earlier values behind in the old file.
	 */
	public static final String PREFERENCES_NAME = "CabDekhoPreferences";

	public static final String APP_VERSION = "APP_VERSION";
	public static final String REG_ID = "REG_ID";
	/** The same key as AppConstants.CURRENT_LOCATION_LATITUDE and LONGITUDE. */
	public static final String CURRENT_LOCATION_LATTITUDE = "CURRENT_LOCATION_LATITUDE";
	public static final String CURRENT_LOCATION_LONGITUDE = "CURRENT_LOCATION_LONGITUDE";
	public static final String FROM_LAT = "FROM_LAT";
	public static final String FROM_LANG = "FROM_LANG";
	public static final String TO_LAT = "TO_LAT";
	public static final String TO_LANG = "TO_LANG";
	public static final String HOME_ADDRESS = "HOME_ADDRESS";
	public static final String HOME_LAT = "HOME_LAT";
	public static final String HOME_LANG = "HOME_LANG";
	public static final String OFFICE_ADDRESS = "OFFICE_ADDRESS";
	public static final String OFFICE_LAT = "OFFICE_LAT";
	public static final String OFFICE_LANG = "OFFICE_LANG";

	private final SharedPreferences preferences;

	public PreferenceUtils(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		// commit writes synchronously and its success flag is ignored; the other savers work the
		// same way.
		preferences.edit().putString(key, value).commit();
	}

	public String getStringFromPreference(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/** Keeps the number as text, e.g. "12.9716". */
	public void saveDouble(String key, String value) {
		saveString(key, value);
	}

	/** The default when the key is missing or its text is not a number. */
	public double getDoubleFromPreference(String key, double defaultValue) {
		// Null as the default is how a missing key is told apart from a stored number.
		String value = preferences.getString(key, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			// "12.9716" gives 12.9716; "abc" or "" falls to the catch and gives the default.
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public int getIntFromPreference(String key, int defaultValue) {
		// A key saved with another type throws ClassCastException instead of giving the default.
		return preferences.getInt(key, defaultValue);
	}

	public void saveLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public long getLongFromPreference(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public void saveFloat(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	public float getFloatFromPreference(String key, float defaultValue) {
		return preferences.getFloat(key, defaultValue);
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getbooleanFromPreference(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}
}
