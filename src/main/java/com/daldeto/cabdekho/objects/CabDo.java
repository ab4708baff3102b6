/*
 * Holds one cab service's pricing entry as AllCabsHandler fills it: the name from the JSON title
 * key, contact details, icon link, fare sub-types with prices, and optional offers.
 */
package com.daldeto.cabdekho.objects;

import java.util.Vector;

public class CabDo 
{
	public String tittle = "";
	public float distance;
	public boolean isSubItemsVisible = false;
	public String contactnumber = "";
	public String weblink = "";
	public String iconLink = "";
	public Vector<CabSubTypeDo> vecTypes = new Vector<CabSubTypeDo>();
	public Vector<OfferDo> vecOffers = new Vector<OfferDo>();
}
