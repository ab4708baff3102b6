/*
 * Serializable item record with code, description, group, category, brand, units per case, pricing
 * key, date and company id; text fields default to empty.
 */
package com.daldeto.cabdekho.objects;

@SuppressWarnings("serial")
public class ItemDO extends BaseDO
{

	public String ItemCode = "";
	public String ItemDesc  = "";
	public String GroupId  = "";
	public String Category =  "";
	public String Brand =  "";
	public int UnitPerCase;
	public String PricingKey =  "";
	public String Date = "";
	public int CompanyId;
	
}
