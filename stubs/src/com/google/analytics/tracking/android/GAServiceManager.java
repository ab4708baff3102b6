/*
 * Stand-in for Google Analytics v3, which no registry serves. Written from the calls the app
 * makes: hits are logged on the device and nothing is sent.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager INSTANCE = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	/** Nothing is dispatched, so the period has no effect. */
	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
	}
}
