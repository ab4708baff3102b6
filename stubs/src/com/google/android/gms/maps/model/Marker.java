/*
 * Stand-in for Google Maps of Google Play services, which no registry serves as one piece.
 */
package com.google.android.gms.maps.model;

/** A marker on a map; the map shows its info window through the map's InfoWindowAdapter. */
public final class Marker {

	public interface Host {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);
	}

	private final Host host;
	/**
	 * Fixed public fields replace the real class's getters and setters.
	 */
	public final LatLng position;
	public final String title;
	public final float hue;

	public Marker(Host host, MarkerOptions options) {
		this.host = host;
		this.position = options.position;
		this.title = options.title;
		this.hue = options.icon.hue;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}
}
