/*
 * One offer text with its promo code; AllCabsHandler fills the code from the JSON coupon key.
 */
package com.daldeto.cabdekho.objects;

public class OfferDo 
{
	public String offer = "";
	public String promocode = "";
}
