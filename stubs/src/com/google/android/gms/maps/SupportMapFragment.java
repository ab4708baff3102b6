/*
 * Stand-in for Google Maps of Google Play services, which no registry serves as one piece.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/** Holds one map; its view is a plain drawing of the map's camera, markers and lines. */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	/** Null, as Play services' own, once attached to a device whose Play services are missing or disabled. */
	public GoogleMap getMap() {
		if (map == null && (getActivity() == null
				|| GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS)) {
			map = new GoogleMap();
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no map this returns a blank view, where the real fragment shows its own prompt to
		// get Play services.
		return getMap() == null ? new View(inflater.getContext()) : new MapCanvas(inflater.getContext(), getMap());
	}
}
