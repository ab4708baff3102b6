/*
 * Distance Matrix fields set by GoogleMapEstimatedTimeParser: the two addresses plus distance and
 * time, each kept as a value and a text.
 */
package com.daldeto.cabdekho.objects;

public class ResponseDO 
{
	public String SourceAddr = "";
	public String DestAddr = "";
	public String DistValue = "";
	public String DistText = "";
	public String TimeValue = "";
	public String TimeText = "";
}
