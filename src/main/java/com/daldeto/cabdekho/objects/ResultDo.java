/*
 * AllCabsHandler's result: the distance string from the response plus one CabDo per pricing entry.
 */
package com.daldeto.cabdekho.objects;

import java.util.Vector;

public class ResultDo 
{
	public String distance;
	public Vector<CabDo> vecCabs = new Vector<CabDo>();
}
