/*
 * Grid entry with a name, a request type and a drawable icon that defaults to app_icon.
 */
package com.daldeto.cabdekho.objects;

import com.daldeto.cabdekho.R;

public class NearByGridItemDo 
{
	public String name = "";
	public String requestType = "";
	public int icon = R.drawable.app_icon;
}
