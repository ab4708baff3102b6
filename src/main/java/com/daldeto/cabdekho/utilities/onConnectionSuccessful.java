/*
 * Callback pair for a location attempt: success delivers coordinates, timer, accuracy; failure
 * carries nothing.
 */
package com.daldeto.cabdekho.utilities;

import com.google.android.gms.maps.model.LatLng;

public interface onConnectionSuccessful {

	public void onsuccess(LatLng latlng, long recall_timer, double estimatedAccuracy);
	public void onfail();
}
