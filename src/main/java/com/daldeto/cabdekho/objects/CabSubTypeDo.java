/*
 * One fare option of a cab: its type name and price, both kept as text.
 */
package com.daldeto.cabdekho.objects;

public class CabSubTypeDo 
{
	public String type = "";
	public String price;
}
