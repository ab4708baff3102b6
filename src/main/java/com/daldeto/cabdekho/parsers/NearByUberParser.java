/*
 * Builds the list of nearby cab products from a JSON reply at construction. The times array gives
 * one NearCabDO per product, tagged with the Uber service, with its ETA converted from seconds to
 * whole minutes. The prices array is then matched to those entries by display name to fill in each
 * surge multiplier. getData returns the list built from the times array.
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

public class NearByUberParser extends BaseHandler {
    String isValid;
    private Vector<NearCabDO> vecUberCabs;
    private Vector<NearCabDO> vecUberCabsSurge;

    public NearByUberParser(InputStream inputStream) {
        String strResponse = getStringFromInputStream(inputStream);
        try {
            JSONObject mainObj = new JSONObject(strResponse);
            vecUberCabs = new Vector<NearCabDO>();
            vecUberCabsSurge = new Vector<NearCabDO>();
            JSONArray cabsArray = mainObj.getJSONArray("times");
            for (int i = 0; i < cabsArray.length(); i++) {
                JSONObject cabObj = cabsArray.getJSONObject(i);
                NearCabDO nearCabDO = new NearCabDO();
                nearCabDO.DisplayName = cabObj.optString("display_name");
                nearCabDO.cabAvailability = true;
                // optDouble returns NaN when estimate is missing, and the conversion then yields 0
                // because casting NaN to int gives 0.
                nearCabDO.Duration = convertSecondsToMinutes(cabObj.optDouble("estimate"));
                nearCabDO.Distance = 0.0F;
                nearCabDO.CabService = AppConstants.UBER;
                nearCabDO.CabType = nearCabDO.DisplayName;
                nearCabDO.isHeaader = false;
                vecUberCabs.add(nearCabDO);
            }

            vecUberCabsSurge = new Vector<NearCabDO>();
            JSONArray cabsSurgeArray = mainObj.getJSONArray("prices");
            for (int i = 0; i < cabsSurgeArray.length(); i++) {
                JSONObject cabObj = cabsSurgeArray.getJSONObject(i);
                NearCabDO nearCabDO = new NearCabDO();
                nearCabDO.DisplayName = cabObj.optString("display_name");
                for (int j = 0; j < vecUberCabs.size(); j++) {
                    // Matching ignores case and updates every cab with that name; a price entry
                    // with no matching cab changes nothing.
                    if (vecUberCabs.get(j).DisplayName.equalsIgnoreCase(nearCabDO.DisplayName)) {
                        vecUberCabs.get(j).surge_Multiplier = StringUtils.getFloat(cabObj.optString("surge_multiplier"));
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON leaves vecUberCabs null. A later failure, such as a missing times or
            // prices array, keeps the cabs parsed so far.
            e.printStackTrace();
        }
    }

    /**
     * Rounds up to whole minutes: 125 seconds is 2.08 minutes, giving 3, while exactly 120 seconds
     * gives 2.
     */
    private int convertSecondsToMinutes(Double seconds) {
        double mintutes = seconds / 60D;
        int duration = (int) Math.ceil(mintutes);
        return duration;
    }

    @Override
    public Object getData() {
        return (vecUberCabs != null) ? vecUberCabs : null;
    }

    @Override
    public Object getErrorData() {
        return null;
    }
}
