/*
 * Promotion check outcome: a status flag that is false by default, plus a reason text.
 */
package com.daldeto.cabdekho.objects;

public class PromotionDO extends BaseDO
{
	public boolean status = false;
	public String reason = "";
}
