/*
 * Stand-in for Google Maps of Google Play services, which no registry serves as one piece.
 */
package com.google.android.gms.maps;

/** The plain map view draws no controls and takes only drags, which scrollGesturesEnabled allows. */
public final class UiSettings {
	boolean scrollGesturesEnabled = true;

	/**
	 * These setters do nothing here; only scroll gestures are kept.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}
}
