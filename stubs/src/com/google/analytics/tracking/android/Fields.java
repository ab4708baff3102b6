/*
 * Stand-in for Google Analytics v3, which no registry serves. Written from the calls the app
 * makes: hits are logged on the device and nothing is sent.
 */
package com.google.analytics.tracking.android;

public class Fields {
	public static final String SCREEN_NAME = "&cd";
	/**
	 * HIT_TYPE is package-private in this stub, while the library's Fields makes it public.
	 */
	static final String HIT_TYPE = "&t";
}
