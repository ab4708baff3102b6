/*
 * Builds a list of nearby cab categories from a JSON reply at construction. Each entry of the
 * categories array becomes a NearCabDO tagged with the OLA service. Its display name serves as
 * both name and type, its ETA as duration, and its surge multiplier comes from the first surcharge
 * of the first fare breakup. getData returns that list.
 */
package com.daldeto.cabdekho.parsers;

import android.util.Log;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.objects.NearCabDO;
import com.daldeto.cabdekho.utilities.StringUtils;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByOLAParser extends BaseHandler {
    String isValid;
    /**
     * The list starts empty, so a reply without categories, or one that fails before the loop,
     * yields an empty list rather than null.
     */
    private Vector<NearCabDO> vecOlaCabs = new Vector<>();

    public NearByOLAParser(InputStream inputStream) {
        String strResponse = getStringFromInputStream(inputStream);
        Log.e("Response", "" + strResponse);
        try {
            JSONObject mainObject = new JSONObject(strResponse);
            if (mainObject.has("categories")) {
                vecOlaCabs = new Vector<NearCabDO>();
                JSONArray categoriesArray = mainObject.optJSONArray("categories");
                for (int i = 0; i < categoriesArray.length(); i++) {
                    JSONObject cabObj = categoriesArray.getJSONObject(i);
                    NearCabDO nearCabDO = new NearCabDO();
                    nearCabDO.DisplayName = cabObj.optString("display_name");
                    nearCabDO.cabAvailability = true;
                    // optInt gives 0 when eta is missing or not a number, so the ETA check below
                    // drops that category.
                    nearCabDO.Duration = cabObj.optInt("eta");
                    nearCabDO.Distance = 0.0F;
                    nearCabDO.CabService = AppConstants.OLA;
                    nearCabDO.CabType = nearCabDO.DisplayName;
                    nearCabDO.isHeaader = false;
                    // getJSONArray throws when fare_breakup is missing, which ends the loop;
                    // categories already added stay in the list.
                    JSONArray jsonfareBreakupArr = cabObj.getJSONArray("fare_breakup");
                    JSONArray jsonSurgeArray;
                    if (jsonfareBreakupArr.length() > 0) {
                        jsonSurgeArray = jsonfareBreakupArr
                                .getJSONObject(0).getJSONArray("surcharge");
                        if (jsonSurgeArray.length() > 0)
                            nearCabDO.surge_Multiplier = StringUtils
                                    .getFloat(jsonSurgeArray.getJSONObject(0).getString(
                                            "value"));
                    }
                    // Only cabs with a positive ETA are listed
                    if (nearCabDO.Duration > 0)
                        vecOlaCabs.add(nearCabDO);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public Object getData() {
        return (vecOlaCabs != null) ? vecOlaCabs : null;
    }

    @Override
    public Object getErrorData() {
        return null;
    }
}
