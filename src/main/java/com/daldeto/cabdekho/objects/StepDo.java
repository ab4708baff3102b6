/*
 * One route step: its maneuver, instruction, distance, duration, and start and end coordinates.
 */
package com.daldeto.cabdekho.objects;

import com.google.android.gms.maps.model.LatLng;

public class StepDo 
{
	public String maneuver;
	public String instruction;
	public float distance;
	public float duration;
	public LatLng startLocation;
	public LatLng endLocation;
}
