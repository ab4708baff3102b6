/*
 * Same callback shape as onConnectionSuccessful, but a separate, non-interchangeable type.
 */
package com.daldeto.cabdekho.utilities;

import com.google.android.gms.maps.model.LatLng;

public interface onConnectionSuccessfulNew {
	public void onsuccess(LatLng latlng, long recall_timer,
			double estimatedAccuracy);

	public void onfail();	
}
