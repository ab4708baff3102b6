/*
 * Callback pair for an address search: success passes the address with its coordinates, failure a
 * reason.
 */
package com.daldeto.cabdekho.listener;

import com.google.android.gms.maps.model.LatLng;

public interface onAddressFoundListener 
{
	public void onSuccess(String address, LatLng latLng);
	
	public void onFailure(String reason);
}
