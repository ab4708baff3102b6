/*
 * Parses text into numbers leniently, for values such as server fields.
 */
package com.daldeto.cabdekho.utilities;

/**
 * Text to number conversions that give 0, or false, for text that is not a number.
 */
public class StringUtils {

	public static int getInt(String value) {
		try {
			// Spaces are trimmed, so " 42 " gives 42. "4.5" and numbers beyond int range give 0.
			// Null also gives 0, since trim throws and the catch takes any Exception.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float getFloat(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double getDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** True only for "true", in any case. */
	public static boolean getBoolean(String value) {
		// " TRUE " is true; "1", "yes" and null are false.
		return value != null && value.trim().equalsIgnoreCase("true");
	}
}
