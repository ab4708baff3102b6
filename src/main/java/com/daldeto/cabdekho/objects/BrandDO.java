/*
 * Serializable brand record filled by BrandsHandler, with every text field empty by default.
 */
package com.daldeto.cabdekho.objects;

public class BrandDO extends BaseDO
{
	public String id="";
	public String icon="";
	public String name="";
	public String type="";
	public String summary="";
}
