/*
 * Holds one route: start and end addresses and points, total distance and duration, the path's
 * points and its steps. Both vectors start empty rather than null, so callers can add to them
 * without a check.
 */
package com.daldeto.cabdekho.objects;

import com.google.android.gms.maps.model.LatLng;

import java.util.Vector;

public class DirectionDo 
{
	public String startAddress;
	public String endAddress;
	public float distance;
	public float duration;
	public LatLng startLocation;
	public LatLng endLocation;
	public Vector<LatLng> vecGeopoints = new Vector<LatLng>();
	public Vector<StepDo> vecSteps = new Vector<StepDo>();
}
