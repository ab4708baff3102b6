/*
 * Stand-in for Google Maps of Google Play services, which no registry serves as one piece.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	boolean zoomControlsEnabled = true;
	boolean compassEnabled = true;
	boolean rotateGesturesEnabled = true;
	boolean zoomGesturesEnabled = true;
	boolean scrollGesturesEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}
}
