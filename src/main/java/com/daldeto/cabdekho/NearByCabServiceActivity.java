/*
 * Shows the cab options near the user's stored location, gathered from three cab services.
 * initialize builds the list screen, reads the coordinates from preferences and calls refreshData,
 * which runs getAllCabsData on a worker thread. getAllCabsData starts a new row list, then for
 * each service builds a GET URL, fetches it in serverConnection and parses the JSON in parseData,
 * which appends a header row and that service's cab rows. Back on the UI thread, either the list
 * or a no-cabs message is shown. Tapping a row opens that service's app or its store page, and a
 * close-menu broadcast finishes the activity.
 */
package com.daldeto.cabdekho;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeto.cabdekho.adapters.NearByCabsAdapter;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.objects.NearCabDO;
import com.daldeto.cabdekho.utilities.DeviceAppsUtils;
import com.daldeto.cabdekho.utilities.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByCabServiceActivity extends BaseActivity{

    /**
     * Server token sent as the server_token query parameter of the UBER request; getUberData also
     * matches its exact text to mask it in the log line.
     */
    private static final String UBER_SERVER_TOKEN = "YOUR_UBER_SERVER_TOKEN";

    /**
     * BroadcastReceiver that closes this screen when the menu screens are closed
     */
    private NearByCabBCR nearByBCR;
    private RelativeLayout llNearByCab;
    private ListView lvCabTypes;
    private Button btnRefresh;
    /**
     * Coordinates are kept as strings because they are appended straight into the request URLs;
     * initialize fills them from preferences.
     */
    private String lattitude = "";
    private String longitude = "";
    /**
     * Rows for the list: a header row for each service that returned cabs, followed by that
     * service's cab rows. It is null until the first fetch. getAllCabsData replaces it on the
     * worker thread, and the UI thread reads it after the fetch and when a row is tapped.
     */
    private Vector<NearCabDO> vecNearCabDOs = null;
    private NearByCabsAdapter nearByCabsAdapter = null;
    private TextView tvNoCabs;

    @Override
    public void initialize() {
        llNearByCab = (RelativeLayout) inflater.inflate(R.layout.nearby_cabs_screen, null);
        llBody.addView(llNearByCab);
        lvCabTypes = (ListView) findViewById(R.id.lvCabTypes);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        tvNoCabs = (TextView) findViewById(R.id.tvNoCabs);

        lltopRight.setVisibility(View.VISIBLE);
        btnEdit.setVisibility(View.GONE);
        tvFromTo.setText("NEAR BY CABS");
        // Refresh stays hidden until the first fetch completes; the UI callback in refreshData
        // makes it visible.
        btnRefresh.setVisibility(View.GONE);
        nearByBCR = new NearByCabBCR();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(nearByBCR, filter);

        // The adapter starts empty; refreshData later hands it vecNearCabDOs through
        // refreshAdapter.
        nearByCabsAdapter = new NearByCabsAdapter(this, new Vector<NearCabDO>());
        lvCabTypes.setAdapter(nearByCabsAdapter);
        // A missing preference defaults to 0.0, which concatenates to the string "0.0" for the
        // URLs.
        lattitude = preferenceUtils.getDoubleFromPreference(AppConstants.USER_LOCATION_LATITUDE, 0.0)+"";
        longitude = preferenceUtils.getDoubleFromPreference(AppConstants.USER_LOCATION_LONGITUDE, 0.0)+"";
        refreshData();

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
        
        lvCabTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // position indexes vecNearCabDOs directly, the same list last passed to the
                // adapter. Header rows carry CabService too, so tapping a service's header also
                // opens that service.
                NearCabDO cabDO = vecNearCabDOs.get(position);
                // For each known service, the installed app is launched, otherwise its store page
                // opens; a CabService matching none of the three does nothing.
                if(cabDO.CabService.equalsIgnoreCase(AppConstants.OLA)) {
                    if(DeviceAppsUtils.isAppPresentInDevice(getApplicationContext(), DeviceAppsUtils.OLA_APP_PACKAGE_NAME)) {
                        DeviceAppsUtils.navigateToAppFromPAckage(getApplicationContext(), DeviceAppsUtils.OLA_APP_PACKAGE_NAME);
                    } else {
                        DeviceAppsUtils.openPlayStore(getApplicationContext(), DeviceAppsUtils.OLA_APP_PACKAGE_NAME);
                    }
                } else if(cabDO.CabService.equalsIgnoreCase(AppConstants.UBER)) {
                    if(DeviceAppsUtils.isAppPresentInDevice(getApplicationContext(), DeviceAppsUtils.UBER_APP_PACKAGE_NAME)) {
                        DeviceAppsUtils.navigateToAppFromPAckage(getApplicationContext(), DeviceAppsUtils.UBER_APP_PACKAGE_NAME);
                    } else {
                        DeviceAppsUtils.openPlayStore(getApplicationContext(), DeviceAppsUtils.UBER_APP_PACKAGE_NAME);
                    }
                } else if(cabDO.CabService.equalsIgnoreCase(AppConstants.TAXI_FOR_SURE)) {
                    if(DeviceAppsUtils.isAppPresentInDevice(getApplicationContext(), DeviceAppsUtils.TAXIFORSURE_APP_PACKAGE_NAME)) {
                        DeviceAppsUtils.navigateToAppFromPAckage(getApplicationContext(), DeviceAppsUtils.TAXIFORSURE_APP_PACKAGE_NAME);
                    } else {
                        DeviceAppsUtils.openPlayStore(getApplicationContext(), DeviceAppsUtils.TAXIFORSURE_APP_PACKAGE_NAME);
                    }
                }
                
            }
        });
        
    }
    
    /**
     * The HTTP calls block, so they run on a new thread. The results are applied through
     * runOnUiThread because views may only be touched on the UI thread.
     */
    private void refreshData() {
        showLoader();
        new Thread(new Runnable() {            
            @Override
            public void run() {
                // The three requests run one after another, so the loader stays up for the sum of
                // their times.
                getAllCabsData(lattitude, longitude);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoader();
                        btnRefresh.setVisibility(View.VISIBLE);
                        // An empty result, for example when every request fails, shows tvNoCabs
                        // instead of the list and skips refreshAdapter.
                        if(vecNearCabDOs.size() > 0) {
                            lvCabTypes.setVisibility(View.VISIBLE);
                            tvNoCabs.setVisibility(View.GONE);
                            nearByCabsAdapter.refreshAdapter(vecNearCabDOs);
                        } else {
                            lvCabTypes.setVisibility(View.GONE);
                            tvNoCabs.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }
    
    private void getAllCabsData(String latitude, String longitude) {
        // A fresh vector on every refresh drops earlier results; the order of the three calls
        // below fixes the order of service sections in the list.
        vecNearCabDOs = new Vector<NearCabDO>();
        getOlaData(latitude, longitude);
        getUberData(latitude, longitude);
        getTaxiForSureData(latitude, longitude);
    }
    
    private void getOlaData(String lat, String lang) {
        /* FORMATION OF OLA URL */
        StringBuilder builder = new StringBuilder();
        // The query is OLA_MAIN_URL plus custom_lat and custom_lng, with OLA_MAIN_URL2 appended
        // after an ampersand; the coordinate strings are inserted as they are.
        builder.append(AppConstants.OLA_MAIN_URL).append("custom_lat=")
                .append(lat).append("&").append("custom_lng=").append(lang)
                .append("&" + AppConstants.OLA_MAIN_URL2);
        String olaRequestUrl = builder.toString();
        Log.d("NearBy", "Ola Request :" + olaRequestUrl);
        serverConnection(olaRequestUrl, AppConstants.OLA);
    }
    
    private void getUberData(String lat, String lang) {
        /* FORMATION OF UBER URL */
        StringBuilder builder = new StringBuilder();
        // Unlike the other two requests, this one carries its credential in the query string
        // rather than in headers.
        builder.append(AppConstants.UBER_MAIN_URL).append("server_token=")
                .append(UBER_SERVER_TOKEN).append("&").append("start_latitude=").append(lat)
                .append("&").append("start_longitude=").append(lang);
        String uberRequestUrl = builder.toString();
        // The server token is masked so it does not end up in the log
        Log.d("NearBy", "uber Request :" + uberRequestUrl.replace(UBER_SERVER_TOKEN, "****"));
        serverConnection(uberRequestUrl, AppConstants.UBER);
    }
    
    private void getTaxiForSureData(String lat, String lang) {
        /* FORMATION OF TAXI FOR SURE URL */
        StringBuilder builder = new StringBuilder();
        // Longitude comes before latitude here, followed by fixed density and appVersion
        // parameters.
        builder.append(AppConstants.TAXI_FOR_SURE_MAIN_URL).append("longitude=")
                .append(lang).append("&").append("latitude=").append(lat)
                .append("&").append("density=").append("320").append("&")
                .append("appVersion=").append("4.1.4");
        
        String taxiForSureRequestUrl = builder.toString();
        Log.d("NearBy", "TaxiForSure Request :" + taxiForSureRequestUrl);
        serverConnection(taxiForSureRequestUrl, AppConstants.TAXI_FOR_SURE);
    }
    
    private void serverConnection(String requestUrl, String serviceType) {
        // Every exception is caught below and only printed, so a failing service adds nothing and
        // the remaining requests still run.
        try{
            // Create new HTTP Client
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // Setup the get request
            HttpGet httpGet = new HttpGet(requestUrl);
            // Only the OLA request gets extra headers, among them an API key and a device id; the
            // other services are sent as a bare GET.
            if(serviceType.equalsIgnoreCase(AppConstants.OLA)) {
                httpGet.setHeader(
                        "Content-type",
                        "application/json");
                httpGet.setHeader("client", "android");
                httpGet.setHeader("api-key", "YOUR_OLA_API_KEY");
                httpGet.setHeader("enable_auto", "true");
                httpGet.setHeader("device_id", "YOUR_DEVICE_ID");
            }

            // Execute the request
            HttpResponse localHttpResponse = httpclient.execute(httpGet);
            // Get hold of the response entity
            HttpEntity entity = localHttpResponse.getEntity();
            // Get the response body stream and parse it
            InputStream inputStream = entity.getContent();
            // parseData appends its rows straight into vecNearCabDOs rather than returning them.
            parseData(inputStream, serviceType);
            
            int status = localHttpResponse.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
                Log.i("Error", "Error in parsing");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Each branch first adds a header row (isHeaader true, DisplayName set to the service label)
     * when the array is non-empty. It then builds one row per entry, each tagged with serviceType
     * as CabService and with CabType copied from DisplayName.
     */
    private void parseData(InputStream inputStream, String serviceType) {
        try {
            String strResponse = getStringFromInputStream(inputStream);
            Log.d("NearBy", "Response :" + strResponse);
            if(serviceType.equalsIgnoreCase(AppConstants.OLA)) {
                JSONObject olaResponseObj = new JSONObject(strResponse);
                // If cab_categories is missing, optJSONArray yields null and length() throws; the
                // catch below absorbs this, so no OLA rows are added.
                JSONArray cabCatArray = olaResponseObj.optJSONArray("cab_categories");
                if(cabCatArray.length() > 0) {
                    NearCabDO nearCabDO = new NearCabDO();
                    nearCabDO.isHeaader = true;
                    nearCabDO.DisplayName = "Ola";
                    nearCabDO.CabService = serviceType;
                    vecNearCabDOs.add(nearCabDO);
                }
                for (int i = 0; i < cabCatArray.length(); i++) {
                    NearCabDO nearCabDO = new NearCabDO();
                    JSONObject cabObj = cabCatArray.getJSONObject(i);
                    nearCabDO.DisplayName = cabObj.optString("display_name");
                    nearCabDO.cabAvailability = cabObj.optBoolean("cab_availability");

                    // duration and distance are nested objects whose value field is read; when a
                    // key is absent the field keeps NearCabDO's default.
                    if(cabObj.has("duration")) {
                        nearCabDO.Duration = cabObj.optJSONObject("duration").optInt("value");
                    }
                    if(cabObj.has("distance")) {
                        nearCabDO.Distance = cabObj.optJSONObject("distance").optInt("value");
                    }
                    nearCabDO.CabService = serviceType;
                    nearCabDO.isHeaader = false;
                    nearCabDO.CabType = nearCabDO.DisplayName;
                    vecNearCabDOs.add(nearCabDO);
                }
            } else if(serviceType.equalsIgnoreCase(AppConstants.UBER)) {
                JSONObject uberResponseObj = new JSONObject(strResponse);
                // Each entry in times gives a display_name and an estimate in seconds. No distance
                // is provided, so Distance is 0 and every cab is marked available.
                JSONArray cabsArray = uberResponseObj.optJSONArray("times");
                if(cabsArray.length() > 0) {
                    NearCabDO nearCabDO = new NearCabDO();
                    nearCabDO.isHeaader = true;
                    nearCabDO.DisplayName = "Uber";
                    nearCabDO.CabService = serviceType;
                    vecNearCabDOs.add(nearCabDO);
                }
                for (int i = 0; i < cabsArray.length(); i++) {
                    JSONObject cabObj = cabsArray.getJSONObject(i);
                    NearCabDO nearCabDO = new NearCabDO();
                    nearCabDO.DisplayName = cabObj.optString("display_name");
                    nearCabDO.cabAvailability = true;
                    nearCabDO.Duration = convertSecondsToMinutes(cabObj.optDouble("estimate"));
                    nearCabDO.Distance = 0f;
                    nearCabDO.CabService = serviceType;
                    nearCabDO.CabType = nearCabDO.DisplayName;
                    nearCabDO.isHeaader = false;
                    vecNearCabDOs.add(nearCabDO);
                }
            } else if(serviceType.equalsIgnoreCase(AppConstants.TAXI_FOR_SURE)) {
                // Unlike the other branches, the cab rows are collected apart so that only the
                // fastest cab of each type is added after the header.
                Vector<NearCabDO> vecTaxiForSure = null;
                JSONObject uberResponseObj = new JSONObject(strResponse);
                JSONObject respDataObj = uberResponseObj.optJSONObject("response_data");
                JSONArray cabsArray = respDataObj.optJSONArray("data");
                if(cabsArray.length() > 0) {
                    // This vector is created only when data is non-empty, and the loop below runs
                    // only in that case too, so the add call never sees null.
                    vecTaxiForSure = new Vector<NearCabDO>();
                    NearCabDO nearCabDO = new NearCabDO();
                    nearCabDO.isHeaader = true;
                    nearCabDO.DisplayName = "Taxi For Sure";
                    nearCabDO.CabService = serviceType;
                    vecNearCabDOs.add(nearCabDO);
                }
                for (int i = 0; i < cabsArray.length(); i++) {
                    JSONObject cabObj = cabsArray.getJSONObject(i);
                    NearCabDO nearCabDO = new NearCabDO();
                    nearCabDO.DisplayName = cabObj.optString("carType");
                    nearCabDO.cabAvailability = true;
                    nearCabDO.Duration = cabObj.optInt("duration");
                    // distance arrives as a string and is converted with StringUtils.getFloat.
                    nearCabDO.Distance = StringUtils.getFloat(cabObj.optString("distance"));
                    nearCabDO.CabService = serviceType;
                    nearCabDO.CabType = nearCabDO.DisplayName;
                    nearCabDO.isHeaader = false;
                    vecTaxiForSure.add(nearCabDO);
                }
                if(vecTaxiForSure != null && vecTaxiForSure.size() > 0) {
                    // The header is already in vecNearCabDOs, so the chosen cab rows land right
                    // after it.
                    sortTaxiForSureCabs(vecTaxiForSure);
                } 
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Cabs are bucketed by CabType against the sedan, SUV and hatchback constants, ignoring case.
     * The shortest-duration cab of each non-empty bucket is then appended, in that order. At most
     * three rows are added, and cabs of any other type or slower cabs of a type are dropped. For
     * example, sedans at 7 and 4 minutes plus an SUV at 9 add the 4-minute sedan, then the SUV.
     */
    private void sortTaxiForSureCabs(Vector<NearCabDO> vecTaxiForSure) {
        Vector<NearCabDO> vecTaxiSedan = new Vector<NearCabDO>();
        Vector<NearCabDO> vecTaxiSUV = new Vector<NearCabDO>();
        Vector<NearCabDO> vecTaxiHatchback = new Vector<NearCabDO>();
        for(NearCabDO nearCabDO : vecTaxiForSure) {
            if(nearCabDO.CabType.equalsIgnoreCase(AppConstants.TAXI_SEDAN)) {
                vecTaxiSedan.add(nearCabDO);
            }
            if(nearCabDO.CabType.equalsIgnoreCase(AppConstants.TAXI_SUV)) {
                vecTaxiSUV.add(nearCabDO);
            }
            if(nearCabDO.CabType.equalsIgnoreCase(AppConstants.TAXI_HATCHBACK)) {
                vecTaxiHatchback.add(nearCabDO);
            }
        }
        
        if(vecTaxiSedan != null && vecTaxiSedan.size() > 0) {
            sortVector(vecTaxiSedan);
            vecNearCabDOs.add(vecTaxiSedan.get(0));
        }
        if(vecTaxiSUV != null && vecTaxiSUV.size() > 0) {
            sortVector(vecTaxiSUV);
            vecNearCabDOs.add(vecTaxiSUV.get(0));
        }
        if(vecTaxiHatchback != null && vecTaxiHatchback.size() > 0) {
            sortVector(vecTaxiHatchback);
            vecNearCabDOs.add(vecTaxiHatchback.get(0));
        }
    }
    
    /**
     * Sorts the vector by duration, shortest first
     * @param vecNearCabTemp
     */
    public static void sortVector(Vector<NearCabDO> vecNearCabTemp) {
        // Ascending by Duration via compareTo; Collections.sort is stable, so cabs with equal
        // durations keep their incoming order and get(0) takes the first of them.
        Collections.sort(vecNearCabTemp, new Comparator<NearCabDO>() {
            @Override
            public int compare(NearCabDO lhs, NearCabDO rhs) {
                return (lhs.Duration.compareTo(rhs.Duration));
            }
        });
    }
    
    /**
     * The whole stream is read line by line, and readLine drops line terminators, so the lines are
     * joined with nothing between them. A null stream yields an empty string, and an IOException
     * mid-read returns whatever was read so far.
     */
    protected String getStringFromInputStream(InputStream inputStream) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        
        String line;
        try {
            if (inputStream != null) {
                br = new BufferedReader(new InputStreamReader(inputStream));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped response stream.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return sb.toString();
        
    }
    
    /**
     * Rounds up to whole minutes: 130 seconds gives 2.17, and ceil makes it 3, while 120 gives
     * exactly 2. A missing estimate arrives as NaN from optDouble, and casting NaN to int gives 0.
     */
    private int convertSecondsToMinutes(Double seconds) {
        double mintutes = seconds / 60;
        int duration = (int)Math.ceil(mintutes);
        return duration;
    }

    /**
     * Finishes the activity when the close-menu broadcast arrives; the action is checked again
     * although the filter admits only that action.
     */
    protected class NearByCabBCR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS)) {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(nearByBCR);
    }
}
