/*
 * Shows the user's stored location on a Google map with a single marker and lets the user pick one
 * of three cab providers, listing that provider's nearby cabs inside the marker's info window. A
 * provider button click sets every button tag to "0" and then its own to "1". The info window
 * adapter and the info window click listener both read that tag to decide which list to show and
 * which app to open. When the chosen provider's list is empty, a worker thread builds its request
 * URL, runs serverConnection, and hands the response to parseData, which replaces that provider's
 * vector. moveCameraPositionToLatLong creates the marker during initilizeControls, and every later
 * showInfoWindow call depends on it.
 */
package com.daldeto.cabdekho;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeto.cabdekho.adapters.NearByCabsOnMapAdapter;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.common.MapInterectionListener;
import com.daldeto.cabdekho.objects.NearCabDO;
import com.daldeto.cabdekho.utilities.CalendarUtils;
import com.daldeto.cabdekho.utilities.DeviceAppsUtils;
import com.daldeto.cabdekho.utilities.GAUtils;
import com.daldeto.cabdekho.utilities.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the map screen, it registers a receiver that finishes the activity on the close-menu
 * broadcast; the MapInterectionListener callbacks are left empty.
 */
public class NearByCabServiceOnMapActivity extends BaseActivity implements MapInterectionListener{

	/**
	 * Provider selectors; the one whose tag is "1" is the current selection, and
	 * setButtonsDefaultbackgrounds resets all of them to "0".
	 */
	private ImageView btnOla,btnUber,btnTaxiForSure;
	public static final String CAB_TYPE_OLA = "Ola";
	public static final String CAB_TYPE_UBER = "Uber";
	public static final String CAB_TYPE_TAXIFORSURE = "Taxi For Sure";
	private GoogleMap mapview;
	/**
	 * The one marker at the user's location; it is created on the first
	 * moveCameraPositionToLatLong call and reused for every info window afterwards.
	 */
	private Marker marker;
	/**
	 * Reassigned each time getInfoContents inflates a new window, so they always point at the most
	 * recently built window; the info window click listener reads tvNoCabs to decide whether to
	 * launch anything.
	 */
	private TextView tvCabName,tvNoCabs;
	private LinearLayout llBottom;
	RelativeLayout llNearByCab;
	private Button btnFares;
	/**
	 * Kept as strings because they are appended straight into request URLs; they are parsed back
	 * to doubles whenever the map needs a LatLng.
	 */
	private String lattitude="",longitude ="" ;
	/**
	 * Taken from the launching intent's extras and forwarded to CabsListActivity by the fares
	 * button.
	 */
	private  String from,to,timedate;

	private Vector<NearCabDO> vecNearCabDOs1 =null;
	private Vector<NearCabDO> vecTemp =null;

	/**
	 * Per-provider results. An empty vector makes the next click on that provider fetch again, and
	 * parseData replaces these vectors rather than appending to them.
	 */
	private Vector<NearCabDO> vecOlaCabs;
	private Vector<NearCabDO> vecTaxiForSure;
	private Vector<NearCabDO> vecUberCabs;

	private NearByCabsOnMapAdapter nearByCabsAdapter = null;
	private ListView lvCabs;
	private View infoWindow;
	private String screenName="NearBy Cabs";
	/**
	 * Null until the first onResume, so the null check there registers the receiver only once per
	 * activity instance.
	 */
	private NearByCabBCR nearByBCR;

	@Override
	public void initialize() {
		llNearByCab = (RelativeLayout)inflater.inflate(R.layout.nearbycabsonmap,null);
		llBody.addView(llNearByCab);
		// Must run before the click that follows, because it looks up the buttons and attaches the
		// click listeners that click relies on.
		initilizeControls();		
		// set ola by default
		btnOla.performClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Register once; it is unregistered in onDestroy
		if(nearByBCR == null)
		{
			nearByBCR = new NearByCabBCR();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
			registerReceiver(nearByBCR, intentFilter);
		}
	}

	/**
	 * Order matters here: the buttons must be found before setButtonsDefaultbackgrounds touches
	 * them, and the map must be obtained before moveCameraPositionToLatLong creates the marker
	 * that all the listeners below use.
	 */
	private void initilizeControls() {

		//send tracking event
		GAUtils.sendScreen(screenName);

		btnOla =(ImageView)llNearByCab.findViewById(R.id.btnOla);
		btnUber =(ImageView)llNearByCab.findViewById(R.id.btnUber);
		btnTaxiForSure =(ImageView)llNearByCab.findViewById(R.id.btnTaxiForSure);
		llBottom =(LinearLayout)llNearByCab.findViewById(R.id.llBottom);
		// Stays hidden until the map-loaded callback makes it visible.
		llBottom.setVisibility(View.GONE);


		mapview = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapNearByCab)).getMap();

		// With margin touch mode the sliding menu can be dragged open only from the screen edge,
		// not from anywhere over the map.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// All gestures and controls are turned off, so the camera stays fixed on the user's
		// location.
		mapview.getUiSettings().setZoomControlsEnabled(false);
		mapview.getUiSettings().setZoomGesturesEnabled(false);
		mapview.getUiSettings().setScrollGesturesEnabled(false);
		mapview.getUiSettings().setCompassEnabled(false);

		btnFares =(Button)llNearByCab.findViewById(R.id.btnFares);
		setButtonsDefaultbackgrounds();

		// Both values default to 0, so with no stored location the map centres on latitude 0,
		// longitude 0; a stored 12.97 becomes the string "12.97".
		lattitude=""+preferenceUtils.getDoubleFromPreference(AppConstants.USER_LOCATION_LATITUDE,0);
		longitude=""+preferenceUtils.getDoubleFromPreference(AppConstants.USER_LOCATION_LONGITUDE,0);

		// First call, so this is where the marker gets created.
		moveCameraPositionToLatLong(new LatLng(Double.parseDouble(lattitude), Double.parseDouble(longitude)), CAB_TYPE_OLA);

		lltopRight.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		tvFromTo.setText("NEAR BY CABS");

		// Without extras, from, to and timedate stay null and are passed on to the fares screen as
		// null.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			from = extras.getString("from");
			to = extras.getString("to");
			timedate = extras.getString("timedate");
		}

		// Start empty, so the first click on each provider always triggers a fetch.
		vecOlaCabs = new Vector<NearCabDO>();
		vecTaxiForSure = new Vector<NearCabDO>();
		vecUberCabs = new Vector<NearCabDO>();
		btnFares.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent fareDetailsIntent = new Intent(NearByCabServiceOnMapActivity.this, CabsListActivity.class);
				fareDetailsIntent.putExtra("from", from);
				fareDetailsIntent.putExtra("to", to);
				// The fares screen receives a date computed from now plus one day, not the
				// timedate extra this screen was given.
				fareDetailsIntent.putExtra("timedate", CalendarUtils.getDateForFares(System.currentTimeMillis() + AppConstants.ONE_DAY_MILLISECONDS));
				startActivity(fareDetailsIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			}
		});

		// Once the tiles have loaded, this shows the bottom bar and the window and clicks the
		// first provider again; that click refetches only if its list is still empty.
		mapview.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				llBottom.setVisibility(View.VISIBLE);
				marker.showInfoWindow();
				btnOla.performClick();
			}
		});

		mapview.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				// A map info window is a rendered snapshot, so hiding and re-showing it makes the
				// map call getInfoContents again and redraw it from the current data.
				marker.hideInfoWindow();
				marker.showInfoWindow();

			}
		});

		mapview.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker arg0) {

				// Launches only when the current window listed cabs; a "no cabs" window does
				// nothing on click.
				if(tvNoCabs.getVisibility()!=View.VISIBLE){
				// The first tag equal to "1" wins; because each provider click leaves exactly one
				// tag at "1", at most one branch runs.
				if(btnOla.getTag().equals("1"))
				{
					// Send events
					GAUtils.sendEvents(screenName, "click", "Ola"+" Selection", null);

					// Opens the provider's installed app if it is present, otherwise its Play
					// Store page.
					if(DeviceAppsUtils.isAppPresentInDevice(getApplicationContext(),DeviceAppsUtils.OLA_APP_PACKAGE_NAME))
						DeviceAppsUtils.navigateToAppFromPAckage(getApplicationContext(),DeviceAppsUtils.OLA_APP_PACKAGE_NAME);
					else
						DeviceAppsUtils.openPlayStore(getApplicationContext(),DeviceAppsUtils.OLA_APP_PACKAGE_NAME);
				}
				else if(btnUber.getTag().equals("1"))
				{
					// Send events
					GAUtils.sendEvents(screenName, "click", "Uber"+" Selection", null);

					if(DeviceAppsUtils.isAppPresentInDevice(getApplicationContext(),DeviceAppsUtils.UBER_APP_PACKAGE_NAME))
						DeviceAppsUtils.navigateToAppFromPAckage(getApplicationContext(),DeviceAppsUtils.UBER_APP_PACKAGE_NAME);
					else
						DeviceAppsUtils.openPlayStore(getApplicationContext(),DeviceAppsUtils.UBER_APP_PACKAGE_NAME);
				}
				else if(btnTaxiForSure.getTag().equals("1"))
				{
					// Send events
					GAUtils.sendEvents(screenName, "click", "Taxi for sure"+" Selection", null);

					if(DeviceAppsUtils.isAppPresentInDevice(getApplicationContext(),DeviceAppsUtils.TAXIFORSURE_APP_PACKAGE_NAME))
						DeviceAppsUtils.navigateToAppFromPAckage(getApplicationContext(),DeviceAppsUtils.TAXIFORSURE_APP_PACKAGE_NAME);
					else
						DeviceAppsUtils.openPlayStore(getApplicationContext(),DeviceAppsUtils.TAXIFORSURE_APP_PACKAGE_NAME);
				}
				}
			}
		});

		// Returning null from getInfoWindow keeps the default window frame and asks
		// getInfoContents for what goes inside it.
		mapview.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public  View getInfoWindow(Marker arg0) {
				return null;
			}
			@Override
			public View getInfoContents(Marker arg0) {
				// A new view and a new adapter are built on every call; the fields are overwritten
				// so they refer to the window now on screen.
				infoWindow = getLayoutInflater().inflate(R.layout.info_window_layout, null);

				tvCabName = (TextView) infoWindow.findViewById(R.id.tvCabName);
				lvCabs = (ListView) infoWindow.findViewById(R.id.lvCabs);
				tvNoCabs = (TextView) infoWindow.findViewById(R.id.tvNoCabs);
				nearByCabsAdapter = new NearByCabsOnMapAdapter(NearByCabServiceOnMapActivity.this,new Vector<NearCabDO>(),"");
				lvCabs.setAdapter(nearByCabsAdapter);
				if(btnOla.getTag().equals("1"))
				{
					tvCabName.setText("OLA");
					Vector<NearCabDO> avilableCabs = vecOlaCabs;

					// A non-empty list shows the ListView and hides the "no cabs" text; an empty
					// list does the opposite.
					if(avilableCabs.size() > 0)
					{
						lvCabs.setVisibility(View.VISIBLE);
						tvNoCabs.setVisibility(View.GONE);
						nearByCabsAdapter.refreshAdapter(avilableCabs,"");
					}			
					else
					{
						lvCabs.setVisibility(View.GONE);
						tvNoCabs.setVisibility(View.VISIBLE);
					}
					// Re-centres on the user's location each time the window is built.
					moveCameraPositionToLatLong(new LatLng(Double.parseDouble(lattitude), Double.parseDouble(longitude)), CAB_TYPE_OLA);
				}
				else if(btnUber.getTag().equals("1"))
				{
					tvCabName.setText("UBER");
					Vector<NearCabDO> avilableCabs = vecUberCabs;
					if(avilableCabs.size() > 0)
					{
						lvCabs.setVisibility(View.VISIBLE);
						tvNoCabs.setVisibility(View.GONE);
						nearByCabsAdapter.refreshAdapter(avilableCabs,"");

					}
					else
					{
						lvCabs.setVisibility(View.GONE);
						tvNoCabs.setVisibility(View.VISIBLE);
					}

					moveCameraPositionToLatLong(new LatLng(Double.parseDouble(lattitude), Double.parseDouble(longitude)), CAB_TYPE_UBER);
				}
				else if(btnTaxiForSure.getTag().equals("1"))
				{
					tvCabName.setText("TAXI FOR SURE");
					Vector<NearCabDO> avilableCabs = vecTaxiForSure;
					if(avilableCabs.size() > 0)
					{
						lvCabs.setVisibility(View.VISIBLE);
						tvNoCabs.setVisibility(View.GONE);
						nearByCabsAdapter.refreshAdapter(avilableCabs,"");
					}
					else
					{
						lvCabs.setVisibility(View.GONE);
						tvNoCabs.setVisibility(View.VISIBLE);
					}

					moveCameraPositionToLatLong(new LatLng(Double.parseDouble(lattitude), Double.parseDouble(longitude)), CAB_TYPE_TAXIFORSURE);
				}				

				// Info window width is 65% of the screen width
				Display mDisplay = getWindowManager().getDefaultDisplay();
				int width = mDisplay.getWidth();
				// For example, a screen 1080 px wide gives (int)(1080 × 0.65) = 702 px, with
				// height wrapping the content.
				ViewGroup.LayoutParams linLayoutParam = new ViewGroup.LayoutParams((int) (width*0.65),ViewGroup.LayoutParams.WRAP_CONTENT);
				infoWindow.setLayoutParams(linLayoutParam);
				return infoWindow;
			}
		});

		// Selecting a provider resets every button's tag and image, marks this one as selected,
		// then either fetches data or just redraws the window from the cached list.
		btnOla.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				GAUtils.sendEvents(screenName, "click", "Ola", null);
				setButtonsDefaultbackgrounds();
				btnOla.setTag("1");
				btnOla.setImageResource(R.drawable.ola_h);

				// A list that came back empty counts as not loaded, so every click on this
				// provider fetches again until some cabs arrive.
				if(vecOlaCabs == null || vecOlaCabs.size() == 0){
					showLoader("Please wait..");
					// The HTTP call blocks, so it runs off the UI thread; hiding the loader and
					// redrawing the window are posted back with runOnUiThread because views may
					// only be touched on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							getOlaData(lattitude,longitude);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideLoader();
									// Redrawing calls getInfoContents, which reads the vector that
									// parseData has just replaced.
									marker.showInfoWindow();
								}
							});
						}
					}).start();
				}
				else
					marker.showInfoWindow();
			}
		});



		btnUber.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				GAUtils.sendEvents(screenName, "click", "Uber", null);
				setButtonsDefaultbackgrounds();
				btnUber.setTag("1");
				btnUber.setImageResource(R.drawable.uber_h);
				// Same fetch-or-redraw pattern as the first provider, using vecUberCabs and
				// getUberData.
				if(vecUberCabs == null || vecUberCabs.size() == 0){
					showLoader("Please wait..");
					new Thread(new Runnable() {
						@Override
						public void run() {
							getUberData(lattitude,longitude);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideLoader();
									marker.showInfoWindow();
								}
							});
						}
					}).start();
				}
				else
					marker.showInfoWindow();
			}
		});

		btnTaxiForSure.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				GAUtils.sendEvents(screenName, "click", "Taxi for sure", null);
				setButtonsDefaultbackgrounds();
				btnTaxiForSure.setTag("1");
				btnTaxiForSure.setImageResource(R.drawable.tfs_h);
				// Same pattern again, using vecTaxiForSure, which is filled through
				// filterTaxiForSureCabs.
				if(vecTaxiForSure == null || vecTaxiForSure.size() == 0){
					showLoader("Please wait..");
					new Thread(new Runnable() {
						@Override
						public void run() {
							getTaxiForSureData(lattitude,longitude);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideLoader();
									marker.showInfoWindow();
								}
							});
						}
					}).start();
				}
				else
					marker.showInfoWindow();
			}
		});
	}

	/**
	 * The URL is the base constant followed by custom_lat and custom_lng and then the second
	 * constant, which adds the remaining parameters. The coordinates are appended without
	 * encoding, since they are plain numeric strings.
	 */
	private void getOlaData(String lat, String lang) {
		StringBuilder requestUrl=new StringBuilder();
		requestUrl.append(AppConstants.OLA_MAIN_URL)
		.append("custom_lat=").append(lat)
		.append("&custom_lng=").append(lang)
		.append("&"+AppConstants.OLA_MAIN_URL2);

		String olaRequestUrl=requestUrl.toString();
		serverConnection(olaRequestUrl, AppConstants.OLA);

	}

	/**
	 * The request carries a server_token query parameter followed by the start coordinates.
	 */
	private void getUberData(String lat, String lang) {
		StringBuilder requestUrl=new StringBuilder();
		requestUrl.append(AppConstants.UBER_MAIN_URL)
		.append("server_token=").append("YOUR_UBER_SERVER_TOKEN")
		.append("&start_latitude=").append(lat)
		.append("&start_longitude=").append(lang);

		String uberRequestUrl=requestUrl.toString();
		serverConnection(uberRequestUrl, AppConstants.UBER);
	}

	/**
	 * Longitude comes before latitude here, and density and appVersion are sent as fixed values.
	 */
	private void getTaxiForSureData(String lat, String lang) {
		StringBuilder requestUrl=new StringBuilder();
		requestUrl.append(AppConstants.TAXI_FOR_SURE_MAIN_URL)
		.append("longitude=").append(lang)
		.append("&latitude=").append(lat)
		.append("&density=").append("320")
		.append("&appVersion=").append("4.1.4");

		String taxiForSureRequestUrl=requestUrl.toString();
		serverConnection(taxiForSureRequestUrl, AppConstants.TAXI_FOR_SURE);
	}

	/**
	 * Runs the GET synchronously on the caller's thread and passes the body to parseData. Any
	 * exception is printed and swallowed, so the provider's list keeps whatever it held before the
	 * call.
	 */
	private void serverConnection(String requestUrl,String serviceType) {
		try 
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(requestUrl);

			// Only AppConstants.OLA requests get these extra headers; the other two providers send
			// a bare GET.
			if(serviceType.equalsIgnoreCase(AppConstants.OLA))
			{
				httpGet.setHeader("Content-type","application/json");
				httpGet.setHeader("client", "android");
				httpGet.setHeader("api-key", "YOUR_OLA_API_KEY");
				httpGet.setHeader("enable_auto", "true");
				httpGet.setHeader("device_id", "YOUR_DEVICE_ID");
			}

			HttpResponse localHttpResponse = httpclient.execute(httpGet);
			HttpEntity entity = localHttpResponse.getEntity();
			InputStream inputStream = entity.getContent();
			parseData(inputStream,serviceType);
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on serviceType and writes the matching provider vector from the worker thread
	 * that made the request. A JSON error, or a missing array that makes length() throw, is caught
	 * below and leaves a partly filled or empty list.
	 */
	private void parseData(InputStream inputStream,String serviceType) {
		JSONObject mainObj;
		JSONObject tempObj;
		try 
		{
			String strResponse = getStringFromInputStream(inputStream);

			if(serviceType.equalsIgnoreCase(AppConstants.OLA))
			{
				// The list is replaced before parsing, so a malformed entry leaves the entries
				// parsed before it. Entries go to this call's own list, so a second fetch running
				// at the same time never adds to it.
				Vector<NearCabDO> olaCabs = vecOlaCabs = new Vector<NearCabDO>();

				mainObj = new JSONObject(strResponse);
				// optJSONArray returns null when the key is absent, and the loop's length() call
				// then throws into the generic catch, leaving olaCabs empty.
				JSONArray cabCatArray = mainObj.optJSONArray("cab_categories");
				for(int i=0;i<cabCatArray.length();i++)
				{
					NearCabDO nearCabDO= new NearCabDO();
					JSONObject cabObj=cabCatArray.getJSONObject(i);

					nearCabDO.DisplayName=cabObj.optString("display_name");
					// optBoolean returns false when the key is missing; duration and distance are
					// read only when present, from the nested "value" field.
					nearCabDO.cabAvailability=cabObj.optBoolean("cab_availability");

					// Dynamic keys
					if(cabObj.has("duration"))
						nearCabDO.Duration=cabObj.optJSONObject("duration").optInt("value");

					if(cabObj.has("distance"))
						nearCabDO.Distance=cabObj.optJSONObject("distance").optInt("value");

					nearCabDO.CabService=serviceType;
					nearCabDO.isHeaader = false;
					// CabType is just a copy of DisplayName for every provider.
					nearCabDO.CabType = nearCabDO.DisplayName;
					olaCabs.add(nearCabDO);
				}

				return;
			}

			else if(serviceType.equalsIgnoreCase(AppConstants.UBER))
			{
				// Entries are added directly to the field, so the UI can see a partly built list
				// while this loop runs.
				vecUberCabs = new Vector<NearCabDO>();
				mainObj = new JSONObject(strResponse);
				JSONArray cabsArray=mainObj.optJSONArray("times");
				for(int i=0;i<cabsArray.length();i++)
				{
					JSONObject cabObj=cabsArray.getJSONObject(i);

					NearCabDO nearCabDO=new NearCabDO();
					nearCabDO.DisplayName=cabObj.optString("display_name");
					nearCabDO.cabAvailability=true;
					// The estimate is in seconds; for example, 130 s gives ceil(2.17) = 3 minutes.
					// Availability is always true and distance is fixed at 0 because this response
					// carries neither.
					nearCabDO.Duration=convertSecondsToMinutes(cabObj.optDouble("estimate"));
					nearCabDO.Distance=0;

					nearCabDO.CabService=serviceType;
					nearCabDO.CabType = nearCabDO.DisplayName;
					nearCabDO.isHeaader = false;
					vecUberCabs.add(nearCabDO);
				}
			}
			else if(serviceType.equalsIgnoreCase(AppConstants.TAXI_FOR_SURE))
			{
				// The third provider returns two arrays: the known car types and the individual
				// cabs. The cabs are filtered against the types before they reach vecTaxiForSure.
				Vector<NearCabDO> vecTempTaxiForSure = new Vector<NearCabDO>();
				Vector<NearCabDO> vecTypes = new Vector<NearCabDO>();

				mainObj=new JSONObject(strResponse);
				tempObj=mainObj.optJSONObject("response_data");
				JSONArray cabsArray=tempObj.optJSONArray("data");
				JSONArray cabsTypes=tempObj.optJSONArray("carTypes");

				for(int i=0;i<cabsTypes.length();i++)
				{
					JSONObject cabTypeObj=cabsTypes.getJSONObject(i);
					NearCabDO nearCabDO=new NearCabDO();
					nearCabDO.DisplayName=cabTypeObj.optString("carName");
					vecTypes.add(nearCabDO);
				}

				for(int i=0;i<cabsArray.length();i++)
				{
					JSONObject cabObj=cabsArray.getJSONObject(i);
					NearCabDO nearCabDO=new NearCabDO();

					nearCabDO.DisplayName=cabObj.optString("carType");
					nearCabDO.cabAvailability=true;
					nearCabDO.Duration=cabObj.optInt("duration");
					// Distance arrives as a string and is converted with StringUtils.getFloat;
					// duration is read as an int.
					nearCabDO.Distance=StringUtils.getFloat(cabObj.optString("distance"));

					nearCabDO.CabService=serviceType;
					nearCabDO.CabType = nearCabDO.DisplayName;
					nearCabDO.isHeaader = false;
					vecTempTaxiForSure.add(nearCabDO);
				}

				// When no cabs are parsed, filtering is skipped and vecTaxiForSure keeps its
				// previous contents.
				if(vecTempTaxiForSure != null && vecTempTaxiForSure.size()>0)
					filterTaxiForSureCabs(vecTempTaxiForSure,vecTypes);
				return;
			}
		} 

		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}


	/**
	 * Keeps only cabs whose type appears in the carTypes list (case-insensitive), and only the
	 * first cab of each type, in response order. Example: data [Mini, Sedan, Mini, Prime]
	 * with types [Mini, Sedan] gives [Mini, Sedan]. Replaces vecTaxiForSure as a whole.
	 */
	private void filterTaxiForSureCabs(Vector<NearCabDO> vecTemp,Vector<NearCabDO> vecTypes) {

		// The field is replaced first and filled in place, so the duplicate check below compares
		// against the entries already kept in this pass.
		vecTaxiForSure = new Vector<NearCabDO>();
		for(NearCabDO nearCabDO:vecTemp){
			boolean isLocalType = false;
			for(NearCabDO cabtype:vecTypes){
				if(cabtype.DisplayName.equalsIgnoreCase(nearCabDO.DisplayName))
				{
					isLocalType =true;
					break;
				}
			}
			if(isLocalType){
				boolean isCabPresent =false;
				for(NearCabDO cabDO: vecTaxiForSure){
					if(cabDO.DisplayName.equalsIgnoreCase(nearCabDO.DisplayName))
					{
						isCabPresent =true;
						break;
					}
				}
				if(!isCabPresent)
					vecTaxiForSure.add(nearCabDO);
			}
		}
	}


	/**
	 * Sorts in place by Duration, ascending; for example, durations [5, 2, 9] become [2, 5, 9].
	 * compareTo requires Duration to be an object type, and a null Duration would throw.
	 */
	public static void sortVector(Vector<NearCabDO> vecNearCabTemp){

		Collections.sort(vecNearCabTemp,new  Comparator<NearCabDO>() {
			@Override
			public int compare(NearCabDO o1, NearCabDO o2) {
				return o1.Duration.compareTo(o2.Duration);
			}
		});
	}

	/**
	 * Concatenates the lines with their line breaks removed and decodes them with the platform's
	 * default charset. A null stream gives an empty string, and an IOException partway through
	 * returns what had been read up to that point.
	 */
	protected String getStringFromInputStream(InputStream is) {
		String str = "";
		if(is != null)
		{
			StringBuilder sb = new StringBuilder();
			String line;

			BufferedReader br = null;
			try 
			{
				br = new BufferedReader(new InputStreamReader(is));
				while ((line = br.readLine()) != null)
				{
					sb.append(line);
				}

			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			} 
			finally 
			{
				if (br != null) 
				{
					try 
					{
						br.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
				}
			}

			str = sb.toString();
		}

		return str;
	}



	/**
	 * Rounds up to whole minutes: 60 s gives 1, 61 s gives 2, and 0 s gives 0.
	 */
	private int convertSecondsToMinutes(Double seconds) {
		double mintutes=seconds/60;
		int duration = (int) Math.ceil(mintutes);
		return duration;
	}


	@Override
	protected void onDestroy() {
		// Unregister failures are ignored so that super.onDestroy always runs.
		try{
			if(nearByBCR!=null)
				unregisterReceiver(nearByBCR);

		}catch (Exception e) {

		}
		super.onDestroy();
	}

	/**
	 * Finishes this screen when the close-menu broadcast arrives; the action comparison ignores
	 * case.
	 */
	protected class NearByCabBCR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS)) {
				finish();
			}
		}
	}




	/**
	 * Both MapInterectionListener callbacks are empty and do nothing on this screen.
	 */
	@Override
	public void onEndInterection(boolean isFromRestart, boolean callAddress) {

	}

	@Override
	public void onStartInteraction() {

	}

	private void moveCameraPositionToLatLong(LatLng latLng,String cabType) {

		// Does nothing when either the map or the location is null, so the marker is created only
		// once both exist.
		if(mapview!=null)
		{
			if(latLng!=null)
			{
				// The first call adds the marker, which all showInfoWindow calls use; later calls
				// only move the camera.
				if (marker == null)
					marker = mapview.addMarker(new MarkerOptions().position(latLng)
							.title("").
							icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));

				// Jumps without animation to zoom 14, a 40° tilt and bearing 0.
				mapview.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 14f, 40f, 0f)));
			}
		}
	}

	// ======================== Common =================================================

	private void setButtonsDefaultbackgrounds()
	{
		// Restores every provider to its unselected image and sets every tag to "0"; the click
		// handlers call this before marking their own button.
		btnOla.setImageResource(R.drawable.ola);
		btnUber.setImageResource(R.drawable.uber);
		btnTaxiForSure.setImageResource(R.drawable.tfs);

		btnOla.setTag("0");
		btnUber.setTag("0");
		btnTaxiForSure.setTag("0");
	}

}
