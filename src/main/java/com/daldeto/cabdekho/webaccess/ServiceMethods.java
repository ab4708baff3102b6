/*
 * Names each server call, so one handler can tell the results apart.
 */
package com.daldeto.cabdekho.webaccess;

/**
 * The server calls of the app; BaseHandler.getParser gives the parser of each.
 */
public enum ServiceMethods {
	WS_GET_ITEMS, WS_GET_BRANDS, WS_GET_ALL_CABS, WS_CHECK_LOGIN, WS_GET_NEAR_BY_PLACES,
	WS_GET_NEAR_BY_UBER, WS_GET_NEAR_BY_UBER_SURGE, WS_PROMOTION_API, WS_GET_NEAR_BY_TFS,
	WS_GET_NEAR_BY_OLA, WS_POST_GCM_KEY
}
