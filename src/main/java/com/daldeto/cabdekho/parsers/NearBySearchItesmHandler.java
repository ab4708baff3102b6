/*
 * Parses a JSON place-search reply into a NearBySearchResultDo at construction. With status OK,
 * each results entry becomes a NearBySearchItemDo carrying its location, name, rating and
 * vicinity, and the page token is kept for fetching the next page. An OK reply with no results is
 * relabelled ZERO_RESULTS. Any other status yields a result that carries only that status.
 */
package com.daldeto.cabdekho.parsers;

import com.daldeto.cabdekho.objects.NearBySearchItemDo;
import com.daldeto.cabdekho.objects.NearBySearchResultDo;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearBySearchItesmHandler extends BaseHandler {
	String isValid;
	private NearBySearchResultDo searchResultDo;

	public NearBySearchItesmHandler(InputStream inputStream) {
		String strResponse = getStringFromInputStream(inputStream);

				try {
				JSONObject mainObj = new JSONObject(strResponse);
				if (mainObj.has("status")
						&& (mainObj.getString("status")).equalsIgnoreCase("OK")) {
					searchResultDo = new NearBySearchResultDo();

					// A missing token is stored as an empty string, never as null.
					if (mainObj.has("next_page_token"))
						searchResultDo.next_page_token = mainObj.optString("next_page_token");
					else
						searchResultDo.next_page_token = "";

					searchResultDo.status = mainObj.getString("status");

					JSONArray listObjects = mainObj.getJSONArray("results");
					if (listObjects.length() > 0) {
						for (int i = 0; i < listObjects.length(); i++) {

							NearBySearchItemDo nearBySearchItemDo = new NearBySearchItemDo();
							JSONObject jsonItemObject = listObjects
									.getJSONObject(i);
							JSONObject locationObject = jsonItemObject
									.getJSONObject("geometry").getJSONObject(
											"location");
							// The coordinates go through Float.parseFloat, so they keep only float
							// precision before LatLng stores them as doubles.
							LatLng latLng = new LatLng(Float
									.parseFloat(locationObject.optString("lat")),
									Float.parseFloat(locationObject
											.optString("lng")));
							nearBySearchItemDo.location = latLng;
							nearBySearchItemDo.name = jsonItemObject
									.optString("name");
							nearBySearchItemDo.rating = jsonItemObject
									.optString("rating");
							nearBySearchItemDo.address = jsonItemObject
									.optString("vicinity");
							searchResultDo.veBySearchItemDos
									.add(nearBySearchItemDo);
						}
					} else {
						searchResultDo.status = "ZERO_RESULTS";
					}
				} else {
					// The result is created before the status is read, so a reply with no status
					// key throws here but still returns a result whose status is null.
					searchResultDo = new NearBySearchResultDo();
					searchResultDo.status = mainObj.getString("status");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

	}

	@Override
	public Object getData() {
		return (searchResultDo != null) ? searchResultDo : null;
	}

	@Override
	public Object getErrorData() {
		return null;
	}
}
