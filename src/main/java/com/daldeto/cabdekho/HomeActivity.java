/*
 * Runs the main screen: a map whose centre is the pickup point, two address fields, and buttons
 * that open the route, fares and near-by cab screens. initialize builds the views inside the
 * inherited body layout and centres the map on the stored user location. It then reads the address
 * of the map's centre at once. After each drag, TouchableWrapper calls onEndInterection, which
 * stores the centre as the from point and geocodes it on a worker thread. Places picked on other
 * screens come back through onActivityResult and are placed by setPlace, directly or after
 * geocodePlace. The near-by cab dialog starts three CommonBL calls, and their answers arrive in
 * dataRetreived, which fills one adapter per service.
 */
package com.daldeto.cabdekho;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeto.cabdekho.adapters.NearByCabsOnMapAdapter;
import com.daldeto.cabdekho.busynesslayer.CommonBL;
import com.daldeto.cabdekho.busynesslayer.DataListener;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.common.MapInterectionListener;
import com.daldeto.cabdekho.common.TouchableWrapper;
import com.daldeto.cabdekho.objects.NearCabDO;
import com.daldeto.cabdekho.utilities.CalendarUtils;
import com.daldeto.cabdekho.utilities.GAUtils;
import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.daldeto.cabdekho.webaccess.Response;
import com.daldeto.cabdekho.webaccess.ServiceMethods;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The main screen: a map at the user's place whose centre is the "from" address, the "to" address,
 * and the ways on to the route, the fares and the cabs near by.
 */
public class HomeActivity extends BaseActivity implements MapInterectionListener, DataListener {

	/**
	 * Request codes let onActivityResult tell which screen answered; only REQUEST_FROM makes a
	 * picked place the from point, and any other code with a place extra sets the to point.
	 */
	private static final int REQUEST_FROM = 1;
	private static final int REQUEST_TO = 2;
	private static final int REQUEST_FAVOURITE = 3;
	private static final int REQUEST_FARES = 4;
	/**
	 * Zoom level used for the first camera position and whenever a picked from place moves the
	 * map.
	 */
	private static final float MAP_ZOOM = 15;

	private RelativeLayout llHome;
	private TextView tvFrom, tvTo;
	private ImageView ivFavourite;
	private Button btnGetFares, btnCabsNearBy, btnNearMe;
	private GoogleMap mapview;
	private HomeBCR homeBCR;
	private Dialog nearByCabDialog;
	private NearByCabsOnMapAdapter olaAdapter, uberAdapter, tfsAdapter;
	/**
	 * Name reported to GAUtils for this screen and its click events.
	 */
	private String screenName = "Home";

	@Override
	public void initialize() {
		// Inflated with no parent, so the layout params given in addView make it fill the
		// inherited body.
		llHome = (RelativeLayout) inflater.inflate(R.layout.home_screen, null);
		llBody.addView(llHome, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		GAUtils.sendScreen(screenName);
		tvFrom = (TextView) llHome.findViewById(R.id.tvFrom);
		tvTo = (TextView) llHome.findViewById(R.id.tvTo);
		ivFavourite = (ImageView) llHome.findViewById(R.id.ivFavourite);
		btnGetFares = (Button) llHome.findViewById(R.id.btnGetFares);
		btnCabsNearBy = (Button) llHome.findViewById(R.id.btnCabsNearBy);
		btnNearMe = (Button) llHome.findViewById(R.id.btnNearMe);
		// The inherited top bar shows the route button, hides the edit button and shows the app
		// name as its title.
		lltopRight.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		btnRoute.setVisibility(View.VISIBLE);
		tvFromTo.setText(getString(R.string.app_name));

		// The map sits in a TouchableWrapper, which tells this screen when a drag on it ends.
		TouchableWrapper touchableWrapper = new TouchableWrapper(this);
		// The fragment transaction places the map into its container by id, so the wrapper needs
		// one.
		touchableWrapper.setId(View.generateViewId());
		((FrameLayout) llHome.findViewById(R.id.flMap)).addView(touchableWrapper);
		SupportMapFragment mapFragment = new SupportMapFragment();
		getSupportFragmentManager().beginTransaction().add(touchableWrapper.getId(), mapFragment).commit();
		// mapview is shared by onEndInterection, for the centre, and setPlace, for moving the
		// camera.
		mapview = mapFragment.getMap();
		mapview.getUiSettings().setZoomControlsEnabled(false);
		// With no stored user location, both coordinates default to 0.0.
		mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				preferenceUtils.getDoubleFromPreference(AppConstants.USER_LOCATION_LATITUDE, 0.0),
				preferenceUtils.getDoubleFromPreference(AppConstants.USER_LOCATION_LONGITUDE, 0.0)), MAP_ZOOM));
		// Called by hand with callAddress true, so the from field and the stored from point hold
		// the starting centre before any drag.
		onEndInterection(false, true);

		tvFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAreaSearch(REQUEST_FROM, getString(R.string.from_hint));
			}
		});
		tvTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAreaSearch(REQUEST_TO, getString(R.string.to_hint));
			}
		});
		ivFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GAUtils.sendEvents(screenName, "Click", "Favourites", null);
				// The current from text is handed to the favourites screen. Its result comes back
				// as REQUEST_FAVOURITE, which is not REQUEST_FROM, so a returned place sets the to
				// point.
				Intent intent = new Intent(HomeActivity.this, FevouritesActivity.class);
				intent.putExtra("FEVPLACE", tvFrom.getText().toString());
				intent.putExtra("OPENDIALOG", true);
				startActivityForResult(intent, REQUEST_FAVOURITE);
			}
		});
		btnGetFares.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the fares screen passes a real request code, because its OK result reopens
				// the destination search. The route screen gets no time, and the near-by screen
				// gets a time but returns no result.
				openOnTheRoute(CabsListActivity.class, true, REQUEST_FARES);
			}
		});
		btnRoute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOnTheRoute(PloyLineActivity.class, false, -1);
			}
		});
		btnCabsNearBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOnTheRoute(NearByCabServiceOnMapActivity.class, true, -1);
			}
		});
		btnNearMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNearByCabDialog();
			}
		});

		// Registered here and unregistered in onDestroy; it reacts only to the dismiss action.
		homeBCR = new HomeBCR();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.ACTION_DISMISS_NEAR_BY_CAB_DIALOG);
		registerReceiver(homeBCR, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here so its window does not outlive the activity.
		if (nearByCabDialog != null && nearByCabDialog.isShowing()) {
			nearByCabDialog.dismiss();
		}
		if (homeBCR != null) {
			unregisterReceiver(homeBCR);
		}
	}

	/**
	 * The requestCode decides which field the result fills, and the hint is passed as SEARCH.
	 */
	private void openAreaSearch(int requestCode, String hint) {
		Intent intent = new Intent(this, AutofillAreaActivity.class);
		intent.putExtra("SEARCH", hint);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	/**
	 * Opens a screen of the route with "from", "to" and, for fares and cabs, "timedate" (a request
	 * code of -1 asks no result); without a "to" address it says so in an alert instead.
	 */
	private void openOnTheRoute(Class<?> screen, boolean withTime, int requestCode) {
		// A to field holding only spaces counts as empty.
		if (tvTo.getText().toString().trim().length() == 0) {
			showAlertDialog(getString(R.string.alert), getString(R.string.enter_destination), getString(R.string.ok), "", "");
			return;
		}
		Intent intent = new Intent(this, screen);
		intent.putExtra("from", tvFrom.getText().toString());
		intent.putExtra("to", tvTo.getText().toString());
		if (withTime) {
			// timedate is this moment tomorrow: now plus 86,400,000 ms, formatted by
			// CalendarUtils.getDateForFares.
			intent.putExtra("timedate", CalendarUtils.getDateForFares(System.currentTimeMillis()
					+ AppConstants.ONE_DAY_MILLISECONDS));
		}
		// With a request code of -1 the launched screen's result never reaches onActivityResult.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Only the end of a touch matters to this screen.
	 */
	@Override
	public void onStartInteraction() {
	}

	/** The map's new centre becomes the "from" place. */
	@Override
	public void onEndInterection(boolean isFromRestart, boolean callAddress) {
		// isFromRestart is not read here; with callAddress false nothing happens.
		if (callAddress) {
			LatLng centre = mapview.getCameraPosition().target;
			// Coordinates are saved as text, e.g. 12.9716 becomes "12.9716". They are saved before
			// the address lookup, so they hold even when geocoding fails.
			preferenceUtils.saveDouble(PreferenceUtils.FROM_LAT, centre.latitude + "");
			preferenceUtils.saveDouble(PreferenceUtils.FROM_LANG, centre.longitude + "");
			showAddressOf(centre, tvFrom);
		}
	}

	/** Finds the address of a point with the Geocoder, off the UI thread. */
	private void showAddressOf(final LatLng latLng, final TextView textView) {
		// Geocoder lookups block on the network, so they run on a new thread and only the final
		// setText is posted to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The fallback is the coordinates to five decimals, e.g. "12.97160, 77.59460".
				// Locale.US keeps the decimal point a dot. It stays when the lookup throws, finds
				// nothing, or has no first address line.
				String text = String.format(Locale.US, "%.5f, %.5f", latLng.latitude, latLng.longitude);
				try {
					List<Address> addresses = new Geocoder(HomeActivity.this, Locale.getDefault())
							.getFromLocation(latLng.latitude, latLng.longitude, 1);
					if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
						text = addresses.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String address = text;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						textView.setText(address);
					}
				});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave both fields as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_FARES) {
			// The fares screen's edit: the address entry opens again.
			openAreaSearch(REQUEST_TO, getString(R.string.to_hint));
		} else if (data != null && data.hasExtra(AppConstants.FAVOURITE_PLACE)) {
			String place = data.getStringExtra(AppConstants.FAVOURITE_PLACE);
			// A null or empty place is ignored.
			if (place == null || place.length() == 0) {
				return;
			}
			boolean isFrom = requestCode == REQUEST_FROM;
			// When the latitude extra is present, the longitude is read too and defaults to 0 if
			// absent.
			if (data.hasExtra(AppConstants.FAVOURITE_PLACE_LATITUDE)) {
				setPlace(isFrom, place, new LatLng(data.getDoubleExtra(AppConstants.FAVOURITE_PLACE_LATITUDE, 0),
						data.getDoubleExtra(AppConstants.FAVOURITE_PLACE_LONGITUDE, 0)));
			} else {
				geocodePlace(isFrom, place);
			}
		}
	}

	/**
	 * A typed suggestion brings only its name, whose position the Geocoder finds (the first of up
	 * to 5 matches), as in PloyLineActivity and FevouritesActivity.
	 */
	private void geocodePlace(final boolean isFrom, final String place) {
		// Runs on its own thread; both success and the "Could not find" alert are handled on the
		// UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LatLng found = null;
				try {
					List<Address> addresses = new Geocoder(HomeActivity.this).getFromLocationName(place, 5);
					if (addresses != null && addresses.size() > 0) {
						found = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final LatLng latLng = found;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (latLng != null) {
							setPlace(isFrom, place, latLng);
						} else {
							showAlertDialog(getString(R.string.alert), "Could not find " + place + ".",
									getString(R.string.ok), "", "");
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Only a from place moves the map; each side stores its coordinates under its own FROM_ or TO_
	 * preference keys.
	 */
	private void setPlace(boolean isFrom, String place, LatLng latLng) {
		if (isFrom) {
			tvFrom.setText(place);
			preferenceUtils.saveDouble(PreferenceUtils.FROM_LAT, latLng.latitude + "");
			preferenceUtils.saveDouble(PreferenceUtils.FROM_LANG, latLng.longitude + "");
			mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM));
		} else {
			tvTo.setText(place);
			preferenceUtils.saveDouble(PreferenceUtils.TO_LAT, latLng.latitude + "");
			preferenceUtils.saveDouble(PreferenceUtils.TO_LANG, latLng.longitude + "");
		}
	}

	/** Lists the cabs of Ola, Uber and Taxi For Sure near the user. */
	private void showNearByCabDialog() {
		GAUtils.sendEvents(screenName, "Click", "Cabs near me", null);
		// A new dialog is made on every tap and replaces the field, so the receiver and onDestroy
		// reach only the latest one.
		nearByCabDialog = new Dialog(this, R.style.DatePickerDialog);
		View layout = inflater.inflate(R.layout.near_by_cabs_dialog, null);
		nearByCabDialog.setContentView(layout);
		nearByCabDialog.setCanceledOnTouchOutside(true);
		// The adapters start empty and are filled by dataRetreived as each answer arrives, with
		// the same labels passed again to refreshAdapter.
		olaAdapter = new NearByCabsOnMapAdapter(this, new Vector<NearCabDO>(), "OLA CAB");
		uberAdapter = new NearByCabsOnMapAdapter(this, new Vector<NearCabDO>(), "UBER");
		tfsAdapter = new NearByCabsOnMapAdapter(this, new Vector<NearCabDO>(), "TAXIFORSURE");
		((ListView) layout.findViewById(R.id.lvOla)).setAdapter(olaAdapter);
		((ListView) layout.findViewById(R.id.lvUber)).setAdapter(uberAdapter);
		((ListView) layout.findViewById(R.id.lvTfs)).setAdapter(tfsAdapter);
		nearByCabDialog.show();

		// The query uses the stored user location, not the map centre or the from point.
		String lat = preferenceUtils.getDoubleFromPreference(AppConstants.USER_LOCATION_LATITUDE, 0.0) + "";
		String lng = preferenceUtils.getDoubleFromPreference(AppConstants.USER_LOCATION_LONGITUDE, 0.0) + "";
		CommonBL commonBL = new CommonBL(this, this);
		// The loader shows only when the first request actually started. The other two calls are
		// started regardless, and each returns false on its own without a network.
		if (commonBL.getNearByOlaCabs(lat, lng)) {
			showLoader();
		}
		commonBL.getNearByUberCabs(lat, lng);
		commonBL.getNearByTFSCabs(lat, lng);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void dataRetreived(Response data) {
		// Any answer hides the loader, errors included.
		hideLoader();
		// Errors leave the lists empty. The null check covers answers arriving before any dialog
		// exists.
		if (data == null || data.isError || nearByCabDialog == null) {
			return;
		}
		// Response.method picks which of the three lists the cabs go into.
		Vector<NearCabDO> cabs = (Vector<NearCabDO>) data.data;
		if (data.method == ServiceMethods.WS_GET_NEAR_BY_OLA) {
			olaAdapter.refreshAdapter(cabs, "OLA CAB");
		} else if (data.method == ServiceMethods.WS_GET_NEAR_BY_UBER) {
			uberAdapter.refreshAdapter(cabs, "UBER");
		} else if (data.method == ServiceMethods.WS_GET_NEAR_BY_TFS) {
			tfsAdapter.refreshAdapter(cabs, "TAXIFORSURE");
		}
	}

	/** Dismisses the near-by cab dialog when the menu opens. */
	protected class HomeBCR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared ignoring case, and a dialog that is not showing is left
			// alone.
			if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_DISMISS_NEAR_BY_CAB_DIALOG)
					&& nearByCabDialog != null && nearByCabDialog.isShowing()) {
				nearByCabDialog.dismiss();
			}
		}
	}
}
