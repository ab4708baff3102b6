/*
 * Shows a driving route on a map between two points stored in preferences, with an estimated
 * distance and time, and links onward to a fares list and a nearby-cab screen. initialize inflates
 * the layout into the base body, reads the from and to names from the intent and obtains the map.
 * It then reads the coordinates on a background thread and starts the DirectionApi request from
 * the UI thread. On success the estimates, markers and route line are drawn; on failure the screen
 * closes. A receiver registered in onResume and dropped in onStop lets a broadcast close the
 * screen, and a RESULT_OK from the fares list closes it as well.
 */
package com.daldeto.cabdekho;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.common.DirectionApi;
import com.daldeto.cabdekho.listener.DirectionsListener;
import com.daldeto.cabdekho.objects.DirectionDo;
import com.daldeto.cabdekho.utilities.CalendarUtils;
import com.daldeto.cabdekho.utilities.GAUtils;
import com.daldeto.cabdekho.utilities.NetworkUtils;
import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;
import java.util.Vector;

public class PloyLineActivity extends BaseActivity{

	private LinearLayout llEst;
	private TextView tvEstDist;
	private TextView tvEstTime;
	private RelativeLayout llPolyLine;
	private UiSettings mUiSettings;
	private GoogleMap mapview;
	private String from;
	private String to;
	private Button btnGetEstimations;
	private Button btnGetNearBy;
	private LinearLayout llGetEstimation;
	private String screenName = "Path Screen";
	private LatLng sourceLatLng = null;
	private LatLng destLatLng = null;
	/**
	 * Receiver for the close action; null means not registered, and onResume and onStop use that
	 * as their flag.
	 */
	private PolyLineBR polyLineBCR;

	@Override
	public void initialize() {

		llPolyLine = (RelativeLayout)inflater.inflate(R.layout.poly_line, null);
		llBody.addView(llPolyLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		GAUtils.sendScreen(screenName);

		btnGetEstimations      = (Button)llPolyLine.findViewById(R.id.btnGetEstimation);
		btnGetNearBy           = (Button)llPolyLine.findViewById(R.id.btnGetNearBy);
		llEst                  = (LinearLayout)llPolyLine.findViewById(R.id.llEst);
		tvEstDist              = (TextView)llPolyLine.findViewById(R.id.tvEstDist);
		tvEstTime              = (TextView)llPolyLine.findViewById(R.id.tvEstTime);
		llGetEstimation        = (LinearLayout)llPolyLine.findViewById(R.id.llGetEstimation);

		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		setTypeFaces();
		
		lltopRight.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		tvFromTo.setText("ROUTE MAP");

		// from and to are only display names, used as marker titles and passed to the fares
		// screen; the route itself comes from the stored coordinates. Without extras both stay
		// null.
		Bundle bundle = getIntent().getExtras();
		
		if(bundle!=null){
			from = bundle.getString("from");
			to = bundle.getString("to");
		}
		
		setUpMap();
        // mapview stays null when the fragment yields no map, so every map call in this class
        // checks it first.
        if( mapview != null)
        {
        	mUiSettings = mapview.getUiSettings();
        	mUiSettings.setZoomControlsEnabled(false);
        	mUiSettings.setCompassEnabled(false);
        	mUiSettings.setRotateGesturesEnabled(false);
        }

		showLoader("Please wait...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Coordinates are stored as strings; a missing key falls back to "0.0", giving the
				// point 0,0. They are parsed as float, so they carry float precision before
				// widening to the LatLng doubles.
				float fromLat = Float.parseFloat(preferenceUtils.getStringFromPreference(PreferenceUtils.FROM_LAT,"0.0"));
				float fromLang = Float.parseFloat(preferenceUtils.getStringFromPreference(PreferenceUtils.FROM_LANG,"0.0"));
				
				float toLat = Float.parseFloat(preferenceUtils.getStringFromPreference(PreferenceUtils.TO_LAT,"0.0"));
				float toLang = Float.parseFloat(preferenceUtils.getStringFromPreference(PreferenceUtils.TO_LANG,"0.0"));
				
				sourceLatLng = new LatLng(fromLat, fromLang);
				destLatLng = new LatLng(toLat, toLang);
				
				// The request starts from the UI thread, and its callbacks below update views
				// directly.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DirectionApi.getGeoPointsBetweenLatlangs(PloyLineActivity.this, sourceLatLng, destLatLng, DirectionApi.TRAVELMODE_DRIVING, new DirectionsListener() {
							
							@Override
							public void onSuccess(DirectionDo directionDo) {
								hideLoader();
								llEst.setVisibility(View.VISIBLE);
								// The distance is divided by 1000 and shown with one decimal, so
								// 12345.0 becomes "Est Dist: 12.3 kms".
								tvEstDist.setText("Est Dist: "+String.format("%.1f",(directionDo.distance/1000))+" kms");
								// duration/60 gives minutes. Up to 60 they are shown with one
								// decimal, so 1800 gives "30.0 mins". Above that, the minutes are
								// cut to a whole number and split, so 5430 gives 90.5, then t =
								// 90, then "1hr 30 mins".
								if((directionDo.duration/60)<=60){
									tvEstTime.setText("Est Time: "+String.format("%.1f",(directionDo.duration/60))+" mins");
								}else{
									int t = (int)(directionDo.duration/60);
									int hours = t / 60; //since both are ints, you get an int
									int minutes = t % 60;
									System.out.printf("%d:%02d", hours, minutes);
									tvEstTime.setText("Est Time: "+hours+"hr "+minutes+" mins");
								}
								// The camera first jumps to the source at zoom 10; addPolyline
								// then animates it to the route's first point.
								moveCameraPositionToLatLong(sourceLatLng);
								if (mapview != null)
									mapview.addMarker(new MarkerOptions().position(sourceLatLng).title(from).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
								addPolyline(directionDo.vecGeopoints, 12, Color.BLACK);
								if (mapview != null)
									mapview.addMarker(new MarkerOptions().position(destLatLng).title(to).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
							}
							
							@Override
							public void onFailure(String error) {
								// Any direction failure closes the screen without showing the
								// error text.
								finish();
							}
						});
					}
				});
			}
		}).start();

		// The fares button stays hidden until the map has finished loading, so without a map it
		// never shows.
		if (mapview != null) {
			mapview.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					btnGetEstimations.setVisibility(View.VISIBLE);
				}
			});
		}

		btnGetEstimations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				GAUtils.sendEvents(screenName, "Click", "Fares", null);
				if(NetworkUtils.isNetworkConnectionAvailable(PloyLineActivity.this)){
					Intent intent = new Intent(PloyLineActivity.this, CabsListActivity.class);
					intent.putExtra("from", from);
					intent.putExtra("to", to);
					intent.putExtra("timedate", CalendarUtils.getDateForFares((System.currentTimeMillis()+AppConstants.ONE_DAY_MILLISECONDS)));
					// Request code 10 is checked in onActivityResult, where RESULT_OK from the
					// fares list also closes this screen.
					startActivityForResult(intent, 10);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else{
					showAlertDialog(getResources().getString(R.string.alert), getResources().getString(R.string.please_check_your_connection),
							getResources().getString(R.string.ok), "", "");
				}
			}
		});


		btnGetNearBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PloyLineActivity.this,NearByCabServiceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

	}

	/**
	 * Draws the points as a single polyline in the given order, then animates the camera to the
	 * first point at zoom 12, tilt 40 and bearing 0. It does nothing when there is no map or the
	 * list is null or empty, so the camera stays where moveCameraPositionToLatLong put it.
	 */
	public void addPolyline(Vector<LatLng> geoPoints, int polyLineWidth, int polyLineColor)
	{
		if(mapview == null || geoPoints == null || geoPoints.size() <= 0)
			return;
		PolylineOptions rectLine = new PolylineOptions().width(polyLineWidth).color(polyLineColor);
		for (int i=0;i<geoPoints.size();i++)
			rectLine.add(geoPoints.get(i));
		mapview.addPolyline(rectLine);
		mapview.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(geoPoints.get(0), 12, 40, 0)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the fares request is handled; any other result code leaves this screen open.
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	private void setTypeFaces() {
		// The font is loaded from the assets on each call and applied to the estimate labels, the
		// shared title and the fares button.
		Typeface tf = Typeface.createFromAsset(getAssets(), "Calibri_Bold.ttf");
		tvEstDist.setTypeface(tf);
		tvEstTime.setTypeface(tf);
		tvFromTo.setTypeface(tf);
		btnGetEstimations.setTypeface(tf);
	}


	/**
	 * Closes the screen when the close-menu action arrives; the action name is compared without
	 * regard to case.
	 */
	protected class PolyLineBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS))
			{
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered again on a resume only after onStop has unregistered it.
		if (polyLineBCR == null) {
			polyLineBCR = new PolyLineBR();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
			registerReceiver(polyLineBCR, intentFilter);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(polyLineBCR!=null){
			unregisterReceiver(polyLineBCR);
			polyLineBCR = null;
		}
	}

	/**
	 * Asks the platform Geocoder for up to five matches and takes the first. It returns null when
	 * nothing matches or the lookup throws; the exception is only printed.
	 */
	public LatLng getLatLongFromPlace(String place) {
		LatLng latLng = null;
		try{
			List<Address> address = new Geocoder(this).getFromLocationName(place, 5);
			if (address != null && address.size() > 0) {
				Address location = address.get(0);
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				latLng = new LatLng(lat, lng);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return latLng;
	}

	/**
	 * Looks the map up once from the mapviewTrackOnMap fragment; later calls keep the map already
	 * held.
	 */
	private void setUpMap() {
		if (mapview == null) {
			mapview = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapviewTrackOnMap)).getMap();
		}
	}
	
	/**
	 * Jumps to the point at zoom 10 without animation; a null map or point is ignored.
	 */
	private void moveCameraPositionToLatLong(LatLng latLong){
		if(mapview!=null){
			if(latLong!=null){
				mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 10));
			}
		}
	}
}
