/*
 * Lists saved favourite places with home and office shortcuts, and saves a place passed in the
 * launching intent. initialize inflates the layout and calls initialiseControls, which reads
 * stored home and office addresses and coordinates from PreferenceUtils, loads favourites on a
 * worker thread, and geocodes the "FEVPLACE" extra on another into latitude and longitude. The
 * save dialog builds a FavouriteDO from that place, the typed name and those coordinates, inserts
 * it off the UI thread and reloads the list. Tapping home or office returns that place to the
 * caller as the result and finishes; a receiver registered in onResume and removed in onDestroy
 * closes the screen on broadcast.
 */
package com.daldeto.cabdekho;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.cabdekho.adapters.FevouritesListAdapter;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.dataaccess.FavoritiesDL;
import com.daldeto.cabdekho.objects.FavouriteDO;
import com.daldeto.cabdekho.utilities.GAUtils;
import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FevouritesActivity extends BaseActivity {

	/**
	 * Ui variables.
	 */
	private LinearLayout llFav, llFavBottom, llHome, llOffice;
	private ListView lvFavorites;
	private TextView tvNoFav, tvPlace, tvHomeAddress, tvOfficeAddress;
	private Button btnSave;

	/**
	 * Variables.
	 */
	private FevouritesListAdapter fevouritesListAdapter;
	private ArrayList<FavouriteDO> favouriteDOs;
	/**
	 * Coordinates of fevPlace, set on the UI thread once geocoding succeeds; they are copied into
	 * each FavouriteDO the dialog saves.
	 */
	private double latitude = 0.0, longitude = 0.0;
	/**
	 * Written by the insert worker thread and read in the runOnUiThread callback that follows it.
	 */
	private boolean booleanInsert = false;
	/**
	 * Null until geocoding answers, or when it finds no match; the home and office handlers read
	 * it.
	 */
	private LatLng favLatLng;
	private String fevPlace;
	private FevouritesBCR fevouritesBCR;
	private String screenName = "Favourites";
	private String homeAddress = "", OfficeAddress = "";
	private PreferenceUtils preferenceUtils;
	/**
	 * A pair of 0.0 values stands for a home or office not yet set, which the click handlers test
	 * for.
	 */
	private double home_lattitude = 0.0, home_longitue = 0.0, ofc_lattitude = 0.0, ofc_longitude = 0.0;

	// Registers the receiver that closes this screen.
	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps later resumes from registering a second receiver; onDestroy
		// unregisters the one instance.
		if (fevouritesBCR == null) {
			fevouritesBCR = new FevouritesBCR();
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
			registerReceiver(fevouritesBCR, filter1);
		}
	}

	@Override
	public void initialize() {
		llFav = (LinearLayout) inflater.inflate(R.layout.fevorites, null);
		llBody.addView(llFav, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Runs after llFav is added, because every control is looked up inside llFav.
		initialiseControls();
	}

	/**
	 * Method to initialise controls.
	 */
	private void initialiseControls() {

		GAUtils.sendScreen(screenName);

		preferenceUtils = new PreferenceUtils(this);
		lvFavorites = (ListView) llFav.findViewById(R.id.lvFavorites);
		tvNoFav = (TextView) llFav.findViewById(R.id.tvNoFav);
		tvPlace = (TextView) llFav.findViewById(R.id.tvPlace);
		btnSave = (Button) llFav.findViewById(R.id.btnSave);
		llFavBottom = (LinearLayout) llFav.findViewById(R.id.llFavBottom);
		tvHomeAddress = (TextView) llFav.findViewById(R.id.tvHomeAddress);
		tvOfficeAddress = (TextView) llFav.findViewById(R.id.tvOfficeAddress);

		llHome = (LinearLayout) llFav.findViewById(R.id.llHome);
		llOffice = (LinearLayout) llFav.findViewById(R.id.llOffice);

		Typeface tf = Typeface.createFromAsset(getAssets(), "Calibri_Bold.ttf");
		tvNoFav.setTypeface(tf);
		tvPlace.setTypeface(tf);
		btnSave.setTypeface(tf);
		tvHomeAddress.setTypeface(tf);
		tvOfficeAddress.setTypeface(tf);

		// The adapter starts empty so the list has one before the background load, which fills it
		// through refreshlist.
		fevouritesListAdapter = new FevouritesListAdapter(this, new ArrayList<FavouriteDO>());
		lvFavorites.setAdapter(fevouritesListAdapter);

		homeAddress = preferenceUtils.getStringFromPreference(PreferenceUtils.HOME_ADDRESS, "");
		OfficeAddress = preferenceUtils.getStringFromPreference(PreferenceUtils.OFFICE_ADDRESS, "");

		// A missing value reads as 0.0, the same marker the click handlers use for an unset place.
		home_lattitude = preferenceUtils.getDoubleFromPreference(PreferenceUtils.HOME_LAT, 0.0);
		home_longitue = preferenceUtils.getDoubleFromPreference(PreferenceUtils.HOME_LANG, 0.0);
		ofc_lattitude = preferenceUtils.getDoubleFromPreference(PreferenceUtils.OFFICE_LAT, 0.0);
		ofc_longitude = preferenceUtils.getDoubleFromPreference(PreferenceUtils.OFFICE_LANG, 0.0);

		// An empty stored address leaves the layout's own text in place.
		if (!homeAddress.equalsIgnoreCase("")) {
			tvHomeAddress.setText(homeAddress);
		}
		if (!OfficeAddress.equalsIgnoreCase("")) {
			tvOfficeAddress.setText(OfficeAddress);
		}

		getFevouritesList();

		lltopRight.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		tvFromTo.setText("FAVOURITES");

		Intent intent = getIntent();
		// Only a launch with the "FEVPLACE" extra shows the save bar; otherwise the screen just
		// lists favourites and the home and office shortcuts.
		if (intent != null && intent.hasExtra("FEVPLACE")) {
			llFavBottom.setVisibility(View.VISIBLE);
			fevPlace = intent.getExtras().getString("FEVPLACE");
			if (!TextUtils.isEmpty(fevPlace)) {
				// Geocoding runs off the UI thread. Until it answers, or if it finds nothing,
				// latitude and longitude stay 0.0, and a favourite saved then is not stored.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Blocking Geocoder lookup, so it runs on this worker thread; null means
						// no match or a failed lookup.
						final LatLng found = getLatLongFromPlace(fevPlace);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Assigned on the UI thread, where the click handlers also read
								// these fields.
								favLatLng = found;
								if (favLatLng != null) {
									latitude = favLatLng.latitude;
									longitude = favLatLng.longitude;
								}
							}
						});
					}
				}).start();
			}

			// Open the save dialog straight away when requested.
			if (intent != null && intent.hasExtra("OPENDIALOG")) {
				// The extra must be present and true. The dialog can open before the geocoding
				// thread answers.
				if (intent.getBooleanExtra("OPENDIALOG", false)) {
					showFavouriteDialog();
				}
			}
			tvPlace.setText(fevPlace);
		} else {
			llFavBottom.setVisibility(View.GONE);
		}

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GAUtils.sendEvents(screenName, "Click", "Save", null);

				showFavouriteDialog();
			}
		});

		llHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored home is never replaced here. With none stored, the geocoded place
				// becomes home only if both coordinates are positive: 28.6, 77.2 is saved, while a
				// place with a negative latitude or longitude is not, and the result then carries
				// the empty stored address and 0.0, 0.0.
				if (home_lattitude == 0.0 && home_longitue == 0.0) {
					if (favLatLng != null && favLatLng.latitude > 0 && favLatLng.longitude > 0) {
						home_lattitude = favLatLng.latitude;
						home_longitue = favLatLng.longitude;
						homeAddress = fevPlace;
						preferenceUtils.saveString(PreferenceUtils.HOME_ADDRESS, fevPlace);
						// saveDouble is given the coordinate as text, built by string
						// concatenation.
						preferenceUtils.saveDouble(PreferenceUtils.HOME_LAT, "" + favLatLng.latitude);
						preferenceUtils.saveDouble(PreferenceUtils.HOME_LANG, "" + favLatLng.longitude);
					}
				}
				hideLoader();
				Intent intent = new Intent(mContext, HomeActivity.class);
				intent.putExtra(AppConstants.FAVOURITE_PLACE, homeAddress);
				intent.putExtra(AppConstants.FAVOURITE_PLACE_LATITUDE, home_lattitude);
				intent.putExtra(AppConstants.FAVOURITE_PLACE_LONGITUDE, home_longitue);
				// The caller receives the result only because it is set before finish; the extras
				// carry whatever the home fields hold after the check above.
				setResult(Activity.RESULT_OK, intent);
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				finish();
			}
		});

		llOffice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as home, using the office fields and the OFFICE_ preference keys.
				if (ofc_lattitude == 0.0 && ofc_longitude == 0.0) {
					if (favLatLng != null && favLatLng.latitude > 0 && favLatLng.longitude > 0) {
						ofc_lattitude = favLatLng.latitude;
						ofc_longitude = favLatLng.longitude;
						OfficeAddress = fevPlace;
						preferenceUtils.saveString(PreferenceUtils.OFFICE_ADDRESS, fevPlace);
						preferenceUtils.saveDouble(PreferenceUtils.OFFICE_LAT, "" + favLatLng.latitude);
						preferenceUtils.saveDouble(PreferenceUtils.OFFICE_LANG, "" + favLatLng.longitude);
					}
				}
				hideLoader();
				Intent intent = new Intent(mContext, HomeActivity.class);
				intent.putExtra(AppConstants.FAVOURITE_PLACE, OfficeAddress);
				intent.putExtra(AppConstants.FAVOURITE_PLACE_LATITUDE, ofc_lattitude);
				intent.putExtra(AppConstants.FAVOURITE_PLACE_LONGITUDE, ofc_longitude);
				setResult(Activity.RESULT_OK, intent);
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				finish();
			}
		});

	}

	/**
	 * Method to show favorite dialog.
	 */
	private void showFavouriteDialog() {
		final Dialog dialog = new Dialog(this, R.style.DatePickerDialog);
		Rect displayRectangle = new Rect();
		Window window = this.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.add_fevourite_dialog, null);
		// Minimum width is 90% of the visible window frame: a 1080-pixel frame gives 972 pixels.
		layout.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
		layout.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(layout);
		dialog.setTitle("Add Fevourite");
		// Not cancelable, so only Cancel or Add closes it.
		dialog.setCancelable(false);
		Button btnCancel, btnDone;
		final TextView tvFevPlace;
		final EditText etArea;
		btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnDone = (Button) dialog.findViewById(R.id.btnAdd);
		tvFevPlace = (TextView) dialog.findViewById(R.id.tvFevPlace);
		etArea = (EditText) dialog.findViewById(R.id.etArea);

		tvFevPlace.setText(fevPlace);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Built before the name check, from the coordinates known at this moment; a
				// geocode that answers later does not update it.
				final FavouriteDO favouriteDO = new FavouriteDO();
				favouriteDO.address = fevPlace;
				favouriteDO.favName = etArea.getText().toString();
				favouriteDO.latitude = latitude;
				favouriteDO.longitude = longitude;
				// An empty name shows an alert instead of saving.
				if (etArea.getText().toString().length() > 0) {
					showLoader("Adding fevourite..");
					new Thread(new Runnable() {
						@Override
						public void run() {
							FavoritiesDL favoritiesDL = new FavoritiesDL();
							// The insert runs off the UI thread, and its result is read back on
							// the UI thread. A false result is reported as a name already saved
							// for this location. A place without both coordinates positive is
							// not stored.
							final boolean located = favouriteDO.latitude > 0.0 && favouriteDO.longitude > 0.0;
							booleanInsert = !located || favoritiesDL.insertSingleFavData(favouriteDO);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// booleanInsert is true both after a real insert and for an
									// unlocated place, so located picks the message.
									if (booleanInsert) {
										getFevouritesList();
										// Only a located place was stored; otherwise the user is
										// told that adding failed.
										if (located) {
											showAlertDialog(
													getResources().getString(R.string.success),
													favouriteDO.favName + " has been added sucessfully to your favourite.",
													getResources().getString(R.string.ok), "", "");
										} else {
											showAlertDialog(getResources().getString(R.string.success), favouriteDO.favName
													+ " adding failed.", getResources().getString(R.string.ok), "", "");
										}
									} else {
										showAlertDialog(getResources().getString(R.string.falure), "You already have a favourite '"
												+ favouriteDO.favName + "' saved for this location.", getResources().getString(
												R.string.ok), "", "");
									}
									hideLoader();
								}
							});
						}
					}).start();
				} else {
					showAlertDialog(getResources().getString(R.string.alert), getResources().getString(R.string.please_enter_your_fevourite_name), getResources()
							.getString(R.string.ok), "", "");
				}
				// Dismissal runs on both branches, so an empty name also closes the dialog and the
				// user must reopen it.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Method to get the fevourites.
	 */
	public void getFevouritesList() {
		// A fresh empty list is set at once; the worker then replaces it with what getAllFavDO
		// returns.
		favouriteDOs = new ArrayList<FavouriteDO>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				FavoritiesDL favoritiesDL = new FavoritiesDL();
				favouriteDOs = favoritiesDL.getAllFavDO();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// With no favourites the adapter is not refreshed; the list is hidden and
						// the empty-state text shown instead.
						if (favouriteDOs.size() > 0) {
							lvFavorites.setVisibility(View.VISIBLE);
							tvNoFav.setVisibility(View.GONE);
							fevouritesListAdapter.refreshlist(favouriteDOs);
						} else {
							lvFavorites.setVisibility(View.GONE);
							tvNoFav.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}

	// Method to get Lat & Long from a place.
	public LatLng getLatLongFromPlace(String strAddress) {
		// Asks the Geocoder for up to five matches and keeps only the first; no match, a null list
		// or any exception gives null.
		LatLng latLng = null;
		try {
			Address location;
			double lat, lng;
			Geocoder coder = new Geocoder(this);
			List<Address> address = coder.getFromLocationName(strAddress, 5);
			if (address != null && address.size() > 0) {
				location = address.get(0);
				lat = location.getLatitude();
				lng = location.getLongitude();
				latLng = new LatLng(lat, lng);
			}
		} catch (Exception ex) {
			// Failures are only printed, and the caller sees them as null.
			ex.printStackTrace();
		}
		return latLng;
	}

	// ///////////////////////////
	// Receiver //
	// ///////////////////////////
	protected class FevouritesBCR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closing the activity.
			if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS)) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if onResume ran, so the check avoids unregistering one that was
		// never registered.
		if (fevouritesBCR != null) {
			unregisterReceiver(fevouritesBCR);
		}
	}
}
