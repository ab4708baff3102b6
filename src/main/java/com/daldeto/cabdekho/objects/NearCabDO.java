/*
 * Serializable entry for a nearby cab: service, type, display name, distance, duration, image
 * resource and availability. The surge multiplier defaults to 1.0 and the duration to 0.
 */
package com.daldeto.cabdekho.objects;

@SuppressWarnings("serial")
public class NearCabDO extends BaseDO {
	public String CabService = "";
	public String CabType = "";
	public String DisplayName = "";
	public float Distance = 0.0f;
	public int cabImage;
	public Integer Duration = 0;
	public boolean isHeaader=false;
	public boolean cabAvailability;
	public float surge_Multiplier = 1.0f;
}
