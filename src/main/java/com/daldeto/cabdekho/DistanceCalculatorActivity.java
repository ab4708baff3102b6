/*
 * Tracks a trip's distance and elapsed time, keeping the trip state in shared preferences rather
 * than in fields. The "distance" flag marks a running trip, "StartTime" holds its start in
 * milliseconds and "totalDistanceTravelled" holds the running total in meters. The button toggles
 * the trip through startOrEndTrip. DistanceReceiver handles each location broadcast: it measures
 * from the stored previous point to the current one, adds that step to the total, refreshes the
 * labels and stores the current point as the next previous one. Because the state lives in
 * preferences, reopening the screen restores a running trip in setInitialTripState.
 */
package com.daldeto.cabdekho;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.location.GPSCallback;
import com.daldeto.cabdekho.location.GPSErrorCode;
import com.daldeto.cabdekho.location.GPSUtills;
import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.daldeto.cabdekho.utilities.StringUtils;

public class DistanceCalculatorActivity extends BaseActivity implements GPSCallback, View.OnClickListener {
	private LinearLayout llDistanceCalculator;
	private TextView tvDistanceTravelled, tvTimeTravelled;
	private Button btnStartOrEndTrip;
	private PreferenceUtils preferenceUtils;
	private DistanceReceiver distanceReceiver;
	private Location currentLocation, preLocation;
	/**
	 * Last formatted total in kilometers with three decimals, written by both label-setting
	 * methods.
	 */
	private String totalDisance;


	
	@Override
	public void initialize() 
	{
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		llDistanceCalculator=(LinearLayout) inflater.inflate(R.layout.disatnce_calculator, null);
		llBody.addView(llDistanceCalculator,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));	
		initializeControls();
	}
	
	private void updateTimeAndDistance() {
		// The total is stored in meters. Its -1 default makes a missing value fail the check
		// below, so the label shows 0.0 KM. Example: 2500 meters gives 2.5 and the text "2.500".
		float total=preferenceUtils.getFloatFromPreference("totalDistanceTravelled", -1.0f)/1000;
		totalDisance=String.format("%.3f", preferenceUtils.getFloatFromPreference("totalDistanceTravelled", -1.0f)/1000);
		if(total>0)
		tvDistanceTravelled.setText(getResources().getString(R.string.distance_travelled)+": "+totalDisance+" KM");
		else
			tvDistanceTravelled.setText(getResources().getString(R.string.distance_travelled)+": "+0.0+" KM");
		tvTimeTravelled.setText(getResources().getString(R.string.time_travelled)+": "+getTravelledTime());
	}

	
	/**
	 * Formats the time since StartTime as HH:MM:SS, and a missing StartTime defaults to now,
	 * giving 00:00:00. Example: 3725000 ms elapsed is 3725 s, 62 min and 1 h; the remainders give
	 * 5 s and 2 min, so the result is "01:02:05".
	 */
	@SuppressLint("DefaultLocale") private String getTravelledTime(){
		long seconds = ((System.currentTimeMillis()-preferenceUtils.getLongFromPreference("StartTime", System.currentTimeMillis()))/1000); 
		long minutes = seconds / 60;
		long hours = minutes / 60;
		
		seconds = seconds % 60;
		minutes = minutes % 60;
		hours   = hours   % 60;
		String finalSeconds=String.valueOf(seconds);
		String finalMin=String.valueOf(minutes);
		String finalHor=String.valueOf(hours);
		// Each part is padded to two digits, so 5 becomes "05".
		if(seconds<10){
			finalSeconds="0"+seconds;
		}
		if(minutes<10){
			finalMin="0"+minutes;
		}
		if(hours<10){
			finalHor="0"+hours;
		}
		return finalHor + ":" + finalMin + ":" + finalSeconds;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Registers once: onResume runs on every return to this screen.
		if (distanceReceiver == null) {
			distanceReceiver = new DistanceReceiver();
			IntentFilter filter = new IntentFilter();
			// Location broadcasts drive the distance updates, and the close-menu action finishes
			// the screen.
			filter.addAction("com.daldeto.cabdekho.LOCATION_UPDATE");
			filter.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
			registerReceiver(distanceReceiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered; catching the exception lets
		// teardown still complete.
		try {
			if(distanceReceiver!=null)
			unregisterReceiver(distanceReceiver);
		} catch (Exception e) {e.printStackTrace(); }
	}

	private void initializeControls() {
		tvFromTo.setText(getResources().getString(R.string.distane_caluclation));
		preferenceUtils = new PreferenceUtils(this);
		tvDistanceTravelled=(TextView) llDistanceCalculator.findViewById(R.id.tvDistanceTravelled);
		tvTimeTravelled=(TextView) llDistanceCalculator.findViewById(R.id.tvTimeTravelled);
		btnStartOrEndTrip=(Button) llDistanceCalculator.findViewById(R.id.btnStartOrEndTrip);
		// Stays hidden until setInitialTripState decides whether a trip is already running.
		tvDistanceTravelled.setVisibility(View.GONE);
		btnRoute.setVisibility(View.INVISIBLE);
		btnStartOrEndTrip.setOnClickListener(this);
		// Must run after the views are looked up and preferenceUtils is built, because it reads
		// preferences and sets the button text and label visibility.
		setInitialTripState();
	}
	
	/**
	 * Gets the shared GPS helper and sets this screen as its listener. It then checks the device
	 * setup, starts location updates and connects the Google API client, in that order.
	 */
	private void setUpLocationUtils() 
	{
		gpsUtills=GPSUtills.getInstance(this);
		gpsUtills.setListner(this);
		gpsUtills.isDeviceConfiguredProperly();
		gpsUtills.startLocationUpdates();
		gpsUtills.connectGoogleApiClient();
	}
	
	@Override
	public void gotGpsValidationResponse(Object response, GPSErrorCode errorCode) 
	{
		
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btnStartOrEndTrip:
			startOrEndTrip();
			break;
			
	    default:
			break;
		}
	}
	
	/**
	 * Toggles the trip. Stopping resets the total and start time, then stores the current position
	 * as the previous one. Starting stamps a new start time, removes the previous position and shows
	 * zeroes until the first update.
	 */
	private void startOrEndTrip() {
		// DistanceReceiver checks this same flag, so clearing it also stops later broadcasts from
		// adding distance.
		if(preferenceUtils.getbooleanFromPreference("distance", false)){
			preferenceUtils.saveBoolean("distance", false);
			btnStartOrEndTrip.setText(getResources().getString(R.string.start_trip));
			 tvDistanceTravelled.setVisibility(View.GONE);
			 tvTimeTravelled.setVisibility(View.GONE);
			 String latitude = preferenceUtils.getStringFromPreference(PreferenceUtils.CURRENT_LOCATION_LATTITUDE, "0.0");
			 String longitude = preferenceUtils.getStringFromPreference(PreferenceUtils.CURRENT_LOCATION_LONGITUDE, "0.0");
			 // Zeroing the total and restamping the start time leave no stale values for the next
			 // trip.
			 preferenceUtils.saveFloat("totalDistanceTravelled", 0);
			 preferenceUtils.saveLong("StartTime", System.currentTimeMillis());
			 // The stop position is kept as the previous point; the next start removes it.
			 preferenceUtils.saveString("prelatitude", latitude);
			 preferenceUtils.saveString("prelongitude", longitude);
			 // The helper is checked for null because this screen assigns it only in
			 // setUpLocationUtils.
			 if(gpsUtills!=null){
					gpsUtills.disConnectGoogleApiClient();
				}
		}else{
		preferenceUtils.saveBoolean("distance", true);
		preferenceUtils.saveLong("StartTime", System.currentTimeMillis());
		// A null value removes the stored previous point, so the trip's first update adds 0 meters.
		preferenceUtils.saveString("prelatitude", null);
		preferenceUtils.saveString("prelongitude", null);
		btnStartOrEndTrip.setText(getResources().getString(R.string.stop_trip));
		tvDistanceTravelled.setVisibility(View.VISIBLE);
		tvTimeTravelled.setVisibility(View.VISIBLE);
		tvDistanceTravelled.setText(getResources().getString(R.string.distance_travelled)+": "+0.0+" KM");
		// Zeroes are written directly here; the timer label refreshes only when a location
		// broadcast arrives.
		tvTimeTravelled.setText(getResources().getString(R.string.time_travelled)+": "+String.format("%02d:%02d:%02d",0 ,0 ,0));
		setUpLocationUtils();
		}
	}
	
	/**
	 * Restores the screen from the stored flag. With a trip running, it shows the stored total and
	 * the elapsed time. Otherwise it clears the total and start time, hides the labels and still
	 * starts the location helper.
	 */
	private void setInitialTripState() {
		if(preferenceUtils.getbooleanFromPreference("distance", false)){
			 btnStartOrEndTrip.setText(getResources().getString(R.string.stop_trip));
			 tvDistanceTravelled.setVisibility(View.VISIBLE);
			 tvTimeTravelled.setVisibility(View.VISIBLE);
			 // The 0 default here, unlike the -1 in updateTimeAndDistance, shows "0.000" when no
			 // total is stored.
			 totalDisance=String.format("%.3f", preferenceUtils.getFloatFromPreference("totalDistanceTravelled", 0.00f)/1000);
			tvDistanceTravelled.setText(getResources().getString(R.string.distance_travelled)+": "+totalDisance+" KM");
			tvTimeTravelled.setText(getResources().getString(R.string.time_travelled)+": "+getTravelledTime());
		}else{
			btnStartOrEndTrip.setText(getResources().getString(R.string.start_trip));
			 preferenceUtils.saveFloat("totalDistanceTravelled", 0);
			 preferenceUtils.saveLong("StartTime", System.currentTimeMillis());
			 tvDistanceTravelled.setVisibility(View.GONE);
			 tvTimeTravelled.setVisibility(View.GONE);
			 setUpLocationUtils();
		}
	}
	
	/**
	 * Handles broadcasts while registered; location updates count only while the distance flag is
	 * true.
	 */
	public class DistanceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equalsIgnoreCase("com.daldeto.cabdekho.LOCATION_UPDATE"))
			{
			   if(preferenceUtils.getbooleanFromPreference("distance", false)){
				   if(preferenceUtils==null){
					     preferenceUtils=new PreferenceUtils(DistanceCalculatorActivity.this);
				   }
				   currentLocation=new Location("");
					preLocation=new Location("");
					
					String latitude = preferenceUtils.getStringFromPreference(PreferenceUtils.CURRENT_LOCATION_LATTITUDE, "0.0");
					String longitude = preferenceUtils.getStringFromPreference(PreferenceUtils.CURRENT_LOCATION_LONGITUDE, "0.0");
					// Defaulting the previous point to the current one makes the measured step 0
					// meters when no previous point is stored, as happens right after a trip
					// starts.
					String preLatitude = preferenceUtils.getStringFromPreference("prelatitude", latitude);
					String preLongitude = preferenceUtils.getStringFromPreference("prelongitude", longitude);
					currentLocation.setLatitude(StringUtils.getDouble(latitude));
					currentLocation.setLongitude(StringUtils.getDouble(longitude));
					preLocation.setLatitude(StringUtils.getDouble(preLatitude));
					preLocation.setLongitude(StringUtils.getDouble(preLongitude));
					// distanceTo returns meters, the same unit as the stored total. Example: a
					// step of 40.5 m added to a stored 1000 m saves 1040.5.
					float currentDistanceInMeters = preLocation.distanceTo(currentLocation);
					currentDistanceInMeters=currentDistanceInMeters+preferenceUtils.getFloatFromPreference("totalDistanceTravelled", 0.0f);
					
					preferenceUtils.saveFloat("totalDistanceTravelled", currentDistanceInMeters);

						Log.e("Total Distance",""+ currentDistanceInMeters);

					// Reads back the total saved just above, so the label reflects this update.
					updateTimeAndDistance();
					if (currentLocation != null) {

						// current position becomes the previous one for the next update
						preferenceUtils.saveString("prelatitude", latitude);
						preferenceUtils.saveString("prelongitude", longitude);

						Log.e("DistanceReceiver", currentLocation.getLatitude()+", "+currentLocation.getLongitude());
					}
				}
			}else if(intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS)){
				// The close-menu broadcast finishes this screen even when no trip is running.
				finish();
			}
		}

	}

	
	

}
