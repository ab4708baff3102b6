/*
 * Sends screen views and events through the single tracker held by CabDekhoApplication. Every
 * method catches and logs any exception, so an analytics failure never reaches the caller.
 */
package com.daldeto.cabdekho.utilities;

import com.daldeto.cabdekho.CabDekhoApplication;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

public class GAUtils {

	public static void sendScreen(String screenName) {
		try {
			Tracker tracker = CabDekhoApplication.getGaTracker();
			// A value set on the tracker stays on it, so later hits from this tracker also carry
			// this screen name.
			tracker.set(Fields.SCREEN_NAME, screenName);
			tracker.send(MapBuilder.createAppView().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendEvents(String eventCategory, String eventAction, String eventLabel,
			Long eventValue) {
		try {
			MapBuilder builder = MapBuilder.createEvent(eventCategory, eventAction, eventLabel,
					eventValue);
			Tracker tracker = CabDekhoApplication.getGaTracker();
			tracker.send(builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void sendEvents(HashMap<String, String> map) {
		try {
			
			Tracker tracker = CabDekhoApplication.getGaTracker();
			// The map's entries go straight to the tracker, with no fields added.
			tracker.send(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
