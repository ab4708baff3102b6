package com.daldeto.cabdekho.parsers;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.objects.NearCabDO;
import com.daldeto.cabdekho.utilities.StringUtils;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cab per prices entry, carrying only name and surge. Duration and Distance keep their
 * NearCabDO defaults.
 */
public class NearByUberSurgeParser extends BaseHandler {
	String isValid;
	private Vector<NearCabDO> vecUberCabsSurge;

	public NearByUberSurgeParser(InputStream inputStream) {
		String strResponse = getStringFromInputStream(inputStream);
		try {
			JSONObject mainObj = new JSONObject(strResponse);
			// The list is created only after the JSON parses, so malformed JSON makes getData
			// return null. A reply without prices gives an empty list, and a failure inside the
			// loop keeps earlier entries.
			vecUberCabsSurge = new Vector<NearCabDO>();
			JSONArray cabsArray = mainObj.getJSONArray("prices");
			for (int i = 0; i < cabsArray.length(); i++) {
				JSONObject cabObj = cabsArray.getJSONObject(i);
				NearCabDO nearCabDO = new NearCabDO();
				nearCabDO.DisplayName = cabObj.optString("display_name");
				nearCabDO.cabAvailability = true;
				nearCabDO.CabService = AppConstants.UBER;
				nearCabDO.CabType = nearCabDO.DisplayName;
				nearCabDO.isHeaader = false;
				nearCabDO.surge_Multiplier = StringUtils.getFloat(cabObj.optString("surge_multiplier"));
				vecUberCabsSurge.add(nearCabDO);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private int convertSecondsToMinutes(Double seconds) {
		double mintutes = seconds / 60D;
		int duration = (int) Math.ceil(mintutes);
		return duration;
	}

	@Override
	public Object getData() {
		return (vecUberCabsSurge != null) ? vecUberCabsSurge : null;
	}

	@Override
	public Object getErrorData() {
		return null;
	}
}
