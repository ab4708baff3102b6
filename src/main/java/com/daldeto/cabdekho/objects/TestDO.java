/*
 * Serializable pair of an id and a text, both empty by default.
 */
package com.daldeto.cabdekho.objects;

@SuppressWarnings("serial")
public class TestDO extends BaseDO
{
	public String testid="";
	public String test="";
}
