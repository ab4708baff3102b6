/*
 * Serializable wrapper for a list of ItemDO records with a status, a time string and a count that
 * is set on its own, not taken from the vector.
 */
package com.daldeto.cabdekho.objects;

import java.util.Vector;

@SuppressWarnings("serial")
public class ItemDetailstDO extends BaseDO
{
	public String Status = "";
	public String CurrentTime = "";
	public int Count = 0;

	public Vector<ItemDO> vecItemDOs = new Vector<ItemDO>();
	
}
