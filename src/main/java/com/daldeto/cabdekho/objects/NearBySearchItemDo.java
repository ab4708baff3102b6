/*
 * One nearby-search hit: its location, name, address, and a rating kept as text.
 */
package com.daldeto.cabdekho.objects;

import com.google.android.gms.maps.model.LatLng;

public class NearBySearchItemDo 
{
	public LatLng location;
	public String name = "";
	public String address = "";
	public String rating = "";
}
