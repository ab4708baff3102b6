/*
 * Callback that receives a GPS validation result as an untyped payload plus a GPSErrorCode.
 */
package com.daldeto.cabdekho.location;

public interface GPSCallback {
	public void gotGpsValidationResponse(Object object, GPSErrorCode gpsCode);

}
