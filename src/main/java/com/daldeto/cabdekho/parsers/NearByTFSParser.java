/*
 * Builds the list of nearby cabs from a JSON reply at construction. The carTypes array gives the
 * known car names, and the data array gives the cabs, each a NearCabDO tagged with the TaxiForSure
 * service. filterTaxiForSureCabs then reduces the cabs to one per known type, and getData returns
 * that list.
 */
package com.daldeto.cabdekho.parsers;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.objects.NearCabDO;
import com.daldeto.cabdekho.utilities.StringUtils;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByTFSParser extends BaseHandler {
	String isValid;
	private Vector<NearCabDO> vecTempTaxiForSure = new Vector<NearCabDO>();
	/**
	 * The list starts empty and is replaced only by the filter, so a failed parse or an empty data
	 * array returns an empty list, never null.
	 */
	private Vector<NearCabDO> vecTaxiForSure = new Vector<NearCabDO>();
	private Vector<NearCabDO> vecTypes = new Vector<NearCabDO>();

	public NearByTFSParser(InputStream inputStream) {
		String strResponse = getStringFromInputStream(inputStream);
		try {
			JSONObject mainObj = new JSONObject(strResponse);
			// A reply without these, such as an error reply, throws a JSONException caught below.
			JSONObject responseObj = mainObj.getJSONObject("response_data");
			JSONArray cabsArray = responseObj.getJSONArray("data");
			JSONArray cabsTypes = responseObj.getJSONArray("carTypes");

			for (int i = 0; i < cabsTypes.length(); i++) {
				JSONObject cabTypeObj = cabsTypes.getJSONObject(i);
				NearCabDO nearCabDO = new NearCabDO();
				nearCabDO.DisplayName = cabTypeObj.optString("carName");
				vecTypes.add(nearCabDO);
			}

			for (int i = 0; i < cabsArray.length(); i++) {
				JSONObject cabObj = cabsArray.getJSONObject(i);

				NearCabDO nearCabDO = new NearCabDO();
				// carType must match a carName from carTypes, ignoring case, for the cab to
				// survive the filter.
				nearCabDO.DisplayName = cabObj.optString("carType");
				nearCabDO.cabAvailability = true;
				nearCabDO.Duration = cabObj.optInt("duration");
				nearCabDO.Distance = StringUtils.getFloat(cabObj
						.optString("distance"));
				nearCabDO.CabService = AppConstants.TAXI_FOR_SURE;
				nearCabDO.CabType = nearCabDO.DisplayName;
				nearCabDO.isHeaader = false;
				vecTempTaxiForSure.add(nearCabDO);
			}
			if (vecTempTaxiForSure != null && vecTempTaxiForSure.size() > 0)
				filterTaxiForSureCabs(vecTempTaxiForSure, vecTypes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getData() {
		return (vecTaxiForSure != null) ? vecTaxiForSure : null;
	}

	@Override
	public Object getErrorData() {
		return null;
	}

	// Keeps the first cab of each listed car type, dropping unknown types
	private void filterTaxiForSureCabs(Vector<NearCabDO> vecTemp,
			Vector<NearCabDO> vecTypes) {
		// Worked case: cabs Hatch, Sedan, hatch, Suv with types Hatch and Sedan give Hatch and
		// Sedan. The second hatch matches the first case-insensitively and is skipped, and Suv is
		// not a listed type.
		vecTaxiForSure = new Vector<NearCabDO>();
		for (NearCabDO nearCabDO : vecTemp) {
			boolean isLocalType = false;
			for (NearCabDO cabtype : vecTypes) {
				if (cabtype.DisplayName
						.equalsIgnoreCase(nearCabDO.DisplayName)) {
					isLocalType = true;
					break;
				}
			}
			if (isLocalType) {
				boolean isCabPresent = false;
				for (NearCabDO cabDO : vecTaxiForSure) {
					if (cabDO.DisplayName
							.equalsIgnoreCase(nearCabDO.DisplayName)) {
						isCabPresent = true;
						break;
					}
				}
				if (!isCabPresent) {
					vecTaxiForSure.add(nearCabDO);
				}
			}
		}
	}
}
