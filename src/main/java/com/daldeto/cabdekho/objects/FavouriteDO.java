/*
 * Serializable record of a saved place: its type and name, its city, sub-area and area, each as a
 * name with a numeric id, plus address, comments and coordinates. Numbers default to 0 and text to
 * empty.
 */
package com.daldeto.cabdekho.objects;

@SuppressWarnings("serial")
public class FavouriteDO extends BaseDO
{
	public int favId = 0;
	
	public String favType = "";
	public String favName = "";
	
	public String city = "";
	public int cityId = 0;
	
	public String subArea = "";
	public int subAraeId = 0;
	
	public String area = "";
	public int areaId = 0;
	
	public String address = "";
	public String comments = "";
	
	public double latitude = 0;
	public double longitude = 0;
}
