/*
 * Callback pair reporting either a LatLng with a long time value, or failure.
 */
package com.daldeto.cabdekho.controls;

import com.google.android.gms.maps.model.LatLng;

public interface onConnectionSuccessful{

	void onsuccess(LatLng latLng, long timeVal);

	void onfail();
	
}
