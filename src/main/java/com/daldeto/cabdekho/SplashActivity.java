/*
 * Splash screen that plays its entry animations, records the app and OS versions, registers for
 * push messaging and sends the key to the server, and prepares the local database. It then waits
 * for a location fix before opening the home screen. onResume gates the flow: Play services must
 * be available, the device must have GPS, and GPS must be on. Otherwise it shows a dialog whose
 * tag ("gpson" or "finish") the yes/no handlers use to open settings or close the screen. The fix
 * comes from the location client when it is connected, or else from the location utility. Either
 * path ends in gotLocation, which stores the coordinates in preferences and replaces this screen
 * with HomeActivity.
 */
package com.daldeto.cabdekho;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.cabdekho.busynesslayer.CommonBL;
import com.daldeto.cabdekho.busynesslayer.DataListener;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.database.DatabaseHelper;
import com.daldeto.cabdekho.utilities.GAUtils;
import com.daldeto.cabdekho.utilities.LatlangUtilityNew;
import com.daldeto.cabdekho.utilities.LocationUtilityNew;
import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.daldeto.cabdekho.utilities.StringUtils;
import com.daldeto.cabdekho.utilities.onConnectionSuccessful;
import com.daldeto.cabdekho.webaccess.Response;
import com.daldeto.cabdekho.webaccess.ServiceMethods;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;

public class SplashActivity extends BaseActivity implements
		LocationUtilityNew.LocationResult, onConnectionSuccessful,
		DataListener {

	/**
	 * Request code for the location settings screen; onActivityResult has no case for it, so that
	 * result goes to the superclass.
	 */
	private int REQUEST_LOCATION = 112;
	private LatlangUtilityNew latlangUtility;
	private LocationUtilityNew locationUtility;
	private PackageInfo packageInfo;
	/**
	 * Request code passed to the Play services error dialog; onActivityResult shows a closing
	 * alert when that dialog returns RESULT_CANCELED.
	 */
	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
	private PreferenceUtils preferenceUtils;
	private GoogleCloudMessaging gcm;
	/**
	 * Push registration key; starts empty, is filled from preferences or by background
	 * registration, and is sent to the server as it stands at each post call.
	 */
	private String gcmKey = "";
	private ImageView ivCar;
	private ImageView ivLogo;
	private TextView tvCabs;
	private TextView tvOffers;
	private TextView tvFares;
	private int appVersion;

	@Override
	public void initialize() {

		setContentView(R.layout.spalsh_screen_new);
		locationUtility = new LocationUtilityNew(SplashActivity.this);
		preferenceUtils = new PreferenceUtils(SplashActivity.this);
		ivCar = (ImageView) findViewById(R.id.ivCar);
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		tvCabs = (TextView) findViewById(R.id.tvCabs);
		tvOffers = (TextView) findViewById(R.id.tvOffers);
		tvFares = (TextView) findViewById(R.id.tvFares);

		Typeface tf = Typeface.createFromAsset(getAssets(), "Calibri_Bold.ttf");

		tvFares.setTypeface(tf);
		tvCabs.setTypeface(tf);
		tvOffers.setTypeface(tf);

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.lefttoright_moving);
		ivCar.startAnimation(anim);

		Animation anim2 = AnimationUtils.loadAnimation(this,
				R.anim.bottom_to_top_moving);
		ivLogo.startAnimation(anim2);

		GAUtils.sendScreen("App Launch");

		// The database path is a global set here, before createDataBase runs at the end of this
		// method.
		AppConstants.DATABASE_PATH = getApplication().getFilesDir().toString()
				+ "/";


			// A missing package only skips saving the version; registration and database creation
			// still run.
			try {
				packageInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				appVersion = packageInfo.versionCode;
				preferenceUtils.saveInt(PreferenceUtils.APP_VERSION, appVersion);
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}
			// The post call right after registerGCM sends gcmKey as it stands then, before any
			// background registration has finished.
			registerGCM();
			postGcmKeyToServer();
			createDataBase();


	}

	/*
	* In this method we will create googleapi object and then will
	* check if Gcm Key already exists or not
	*/
	public void registerGCM() {

		gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
		gcmKey = preferenceUtils.getStringFromPreference(
				PreferenceUtils.REG_ID, "");

		// An empty stored key starts background registration, which posts the key itself when
		// done; a stored key is posted at once.
		if (TextUtils.isEmpty(gcmKey)) {
			registerInBackground();

			Log.d("Register",
					"successfully registered with GCM server");
		} else {

			Log.d("Register",
					"successfully registered with GCM server");
			postGcmKeyToServer();
		}
	}

	/*
	* It will fetch gcmKey in Async Task
	*/
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
					}
					// On IOException gcmKey keeps its previous value, which onPostExecute then
					// saves and posts as is.
					gcmKey = gcm.register("YOUR_GCM_SENDER_ID");
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				return gcmKey;
			}

			@Override
			protected void onPostExecute(String redId) {
				// Saves the field rather than the passed result; both hold the same value because
				// doInBackground returned gcmKey.
				preferenceUtils
						.saveString(PreferenceUtils.REG_ID, gcmKey);

				postGcmKeyToServer();

			};
		}.execute(null, null, null);
	}

	/*
	* In this function, we will post Gcm Key to server
	*/
	private void postGcmKeyToServer() {

		// This activity serves as both context and listener, so the server's reply arrives in
		// dataRetreived.
		new CommonBL(this, this).postGcmKeyToServer(gcmKey);
	}

	/***
	 * Creates the database
	 */

	public void createDataBase() {
		// Exceptions from creation are only printed, so the splash flow continues even if the
		// database was not created.
		DatabaseHelper db = new DatabaseHelper(this);
		try {
			db.createDataBase();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {


		// The SDK level is saved on every resume, before the Play services check.
		int currentapiVersion = Build.VERSION.SDK_INT;
		preferenceUtils.saveInt(AppConstants.DEVICE_VERSION,
				currentapiVersion);

		// Each failing check shows a dialog, and the last argument is the tag that
		// onButtonYesClick and onButtonNoClick act on.
		if (checkPlayServices()) {
			if (isDeviceHasGpsFeature()) {
				if (isGpsEnabled()) {
					startLocationUpdates();
					// When the client is already connected on resume, the fix is requested here as
					// well as by the delayed task in startLocationUpdates.
					if (latlangUtility != null
							&& latlangUtility.getlocationClient().isConnected()) {

						latlangUtility.getLatLang();
					}
				} else {
					showAlertDialog(
							getResources().getString(R.string.no_location_access),
							getResources().getString(R.string.unable_to_access_location),
							getResources().getString(R.string.settings),
							getResources().getString(R.string.cancel),
							"gpson");
				}
			} else {
				showAlertDialog(
						getResources().getString(R.string.alert),
						getResources().getString(
								R.string.this_device_is_not_supported),
						getResources().getString(R.string.ok), "", "finish");
			}
		}

		super.onResume();
	}

	public void enableLocationSettings() {
		Intent settingsIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(settingsIntent, REQUEST_LOCATION);
	}

	@Override
	public void onButtonNoClick(String from) {
		super.onButtonNoClick(from);
		// Only the GPS prompt closes the screen on "No"; the "finish" dialogs pass an empty label
		// for that button.
		if (from.equalsIgnoreCase("gpson")) {
			finish();
		}
	}

	@Override
	public void onButtonYesClick(String from) {
		super.onButtonYesClick(from);
		if (from.equalsIgnoreCase("gpson")) {
			enableLocationSettings();
		} else if (from.equalsIgnoreCase("finish")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		stopLocationUpdate();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (latlangUtility != null) {
			latlangUtility.getlocationClient().connect();
		}
	}

	/**
	 * Reuses the shared LatlangUtilityNew instance and registers this activity as its listener, so
	 * its results arrive in onsuccess or onfail.
	 */
	private void startLocationUpdates() {

		latlangUtility = LatlangUtilityNew.getInstance(SplashActivity.this);
		latlangUtility.setListner(this);

		// Gives the location client 2000 ms to connect; after that the connected client is used,
		// otherwise the location utility is asked directly.
		Handler waiting = new Handler();
		waiting.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Nothing is started once onDestroy has stopped the location updates.
				if (isDestroyed()) {
					return;
				}
				if (latlangUtility != null
						&& latlangUtility.getlocationClient().isConnected()) {

					latlangUtility.getLatLang();
				} else {

					locationUtility.getLocation(SplashActivity.this);
				}

			}
		}, 2000);

	}

	/**
	 * Haversine distance in meters with an earth radius of 6371 km; the parameters run lat1, lat2,
	 * lon1, lon2, not point by point. Example: lat 0 to 1 with equal longitudes gives latDistance
	 * 0.017453 rad, c about 0.017453, and distance about 6371 * 0.017453 * 1000, or 111,195 m.
	 */
	public double calculateDistance(double lat1, double lat2, double lon1,
			double lon2) {

		double distance;

		final int R = 6371; // Radius of the earth

		double latDistance = Math.toRadians(lat2 - lat1);

		double lonDistance = Math.toRadians(lon2 - lon1);

		double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);

		// c is the central angle in radians; atan2 keeps it stable when a is near 0 or 1.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		distance = R * c * 1000; // convert to meters


		return distance;

	}

	/**
	 * Each source is stopped only if it was created; latlangUtility stays null when
	 * startLocationUpdates never ran, as when a check in onResume failed.
	 */
	private void stopLocationUpdate() {
		if (latlangUtility != null) {
			latlangUtility.getlocationClient().disconnect();

		}
		if (locationUtility != null) {

			locationUtility.stopGpsLocUpdation();

		}
	}

	/**
	 * Returns false for any result other than SUCCESS, after showing Google's recovery dialog for
	 * recoverable errors or a closing alert otherwise.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				showErrorDialog(resultCode);
			} else {
				showAlertDialog(
						getResources().getString(R.string.alert),
						getResources()
								.getString(
										R.string.this_device_is_not_supported),
						getResources().getString(R.string.ok), "", "finish");

			}
			return false;
		}
		return true;
	}

	void showErrorDialog(int code) {
		GooglePlayServicesUtil.getErrorDialog(code, this,
				REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
	}

	@Override
	public void onsuccess(LatLng latlang, long timeDiffrence, double distance) {
		// The location client's last position is a fix like the location utility's.
		Location location = new Location("fused");
		// Builds a Location from the LatLng so both sources share gotLocation; timeDiffrence and
		// distance are not used.
		location.setLatitude(latlang.latitude);
		location.setLongitude(latlang.longitude);
		gotLocation(location);
	}

	@Override
	public void onfail() {
		// Without a last position, the fix comes from the location utility, as when unconnected.
		locationUtility.getLocation(SplashActivity.this);
	}

	@Override
	public void gotLocation(final Location loc) {
		// A null fix is ignored, which leaves the splash screen open.
		if (loc != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});

			// The current and user locations both start at the same fix, and each value is stored
			// as a string.
			preferenceUtils.saveDouble(
					AppConstants.CURRENT_LOCATION_LATITUDE, loc.getLatitude()
							+ "");
			preferenceUtils.saveDouble(
					AppConstants.CURRENT_LOCATION_LONGITUDE, loc.getLongitude()
							+ "");
			preferenceUtils.saveDouble(
					AppConstants.USER_LOCATION_LATITUDE, loc.getLatitude()
							+ "");
			preferenceUtils.saveDouble(
					AppConstants.USER_LOCATION_LONGITUDE, loc.getLongitude()
							+ "");

			// Finishing the splash screen keeps back navigation from HomeActivity from returning
			// here.
			startNewActivity(HomeActivity.class);
			finish();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case REQUEST_CODE_RECOVER_PLAY_SERVICES:
			if (resultCode == RESULT_CANCELED) {

				showAlertDialog(
						getResources().getString(R.string.alert),
						getResources().getString(
								R.string.google_play_services_must_be_installed),
						getResources().getString(R.string.ok), "", "finish");
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private boolean isDeviceHasGpsFeature() {
		return mContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_LOCATION_GPS);
	}

	@Override
	public void dataRetreived(Response data) {
		// For the key post, status "0" logs success and "1" logs failure; other methods and codes
		// are ignored.
		hideLoader();
		if (data.method == ServiceMethods.WS_POST_GCM_KEY) {
			String status = (String) data.data;
			int statusCode = StringUtils.getInt(status);
			if (statusCode == 0) {
                Log.d("GcmKeyPost", "success");
			} else if (statusCode == 1) {
                Log.d("GcmKeyPost", "fail");
			}
		}

	}
}
