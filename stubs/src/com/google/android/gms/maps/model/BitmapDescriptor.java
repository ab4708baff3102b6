/*
 * Stand-in for Google Maps of Google Play services, which no registry serves as one piece.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	/**
	 * Only a hue, where the real descriptor stands for an image.
	 */
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
