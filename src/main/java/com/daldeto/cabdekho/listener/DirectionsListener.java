/*
 * Callback pair for a route request: success passes a DirectionDo, failure a reason.
 */
package com.daldeto.cabdekho.listener;

import com.daldeto.cabdekho.objects.DirectionDo;

public interface DirectionsListener 
{
	public void onSuccess(DirectionDo directionDo);
	
	public void onFailure(String reason);
}
