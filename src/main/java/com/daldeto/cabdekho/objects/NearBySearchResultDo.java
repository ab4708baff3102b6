/*
 * Result of a nearby search: status, error reason, next-page token and the found items, which
 * start as an empty vector.
 */
package com.daldeto.cabdekho.objects;

import java.util.Vector;

public class NearBySearchResultDo 
{
	public String status = "";
	public String errorReason = "";
	public String next_page_token = "";
	public Vector<NearBySearchItemDo> veBySearchItemDos = new Vector<NearBySearchItemDo>();
}
