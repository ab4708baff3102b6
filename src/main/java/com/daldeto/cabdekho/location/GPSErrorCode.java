/*
 * Results of the device check, from fully configured down to the first failing requirement.
 */
package com.daldeto.cabdekho.location;

/**
 * What GPSUtills.isDeviceConfiguredProperly finds.
 */
public enum GPSErrorCode {
	EC_GPS_CONFIGURED_PROPERLY, EC_GOOGLE_PLAY_SERVICES_UNAVAILABLE, EC_DEVICE_HAS_NO_GPS, EC_GPS_PROVIDER_DISABLED
}
