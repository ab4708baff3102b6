/*
 * Lets the user pick a destination in one of four ways: typing an area name, speaking it, choosing
 * a saved home or office place, or browsing nearby places by category. Typing three or more
 * characters starts a Google Places autocomplete request on a background thread and shows the
 * suggestions. Tapping a category asks CommonBL for nearby places, which arrive later in
 * dataRetreived and can be paged with a load-more footer. The thread field and searchResultDo hold
 * the latest request state, so a category tap must come before any next-page request. Spoken text
 * is written into the text field, which runs the same text watcher as typing.
 */
package com.daldeto.cabdekho;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.cabdekho.adapters.AddressListAdapter;
import com.daldeto.cabdekho.adapters.NearByGridAdapter;
import com.daldeto.cabdekho.adapters.NearByPlacesAdapter;
import com.daldeto.cabdekho.busynesslayer.CommonBL;
import com.daldeto.cabdekho.busynesslayer.DataListener;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.objects.NearByGridItemDo;
import com.daldeto.cabdekho.objects.NearBySearchResultDo;
import com.daldeto.cabdekho.utilities.GAUtils;
import com.daldeto.cabdekho.utilities.NetworkUtils;
import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.daldeto.cabdekho.webaccess.Response;
import com.daldeto.cabdekho.webaccess.ServiceMethods;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is built in initialize() and placed inside the base screen's llBody. Nearby-place
 * replies from CommonBL arrive in dataRetreived because the class is the DataListener passed to
 * CommonBL.
 */
public class AutofillAreaActivity extends BaseActivity implements DataListener {

	public static String API_KEY = "YOUR_API_KEY";
	public static String PAID_API_KEY = "YOUR_PAID_API_KEY";
	private LinearLayout auofillArea;
	private EditText etArea;

	private ListView lvAraeResults;
	private ArrayList<String> googleAreas;
	private String screenName = "Area Select";
	private ProgressBar pbSearch;
	/**
	 * Holds the autocomplete thread started last. Each background request compares itself against
	 * this field before touching the UI.
	 */
	private Thread thread;
	private AddressListAdapter addressListAdapter;
	private GridView gvItems;
	private LinearLayout llGridItems;
	private LinearLayout llHome;
	private LinearLayout llOffice;

	/**
	 * One entry per category grid cell, in the same order as the grid adapter, so a grid position
	 * indexes straight into it.
	 */
	private Vector<NearByGridItemDo> nearByGridItemDos;
	private NearByGridAdapter nearByGridAdapter;

	private LinearLayout llSingleItem;
	private TextView tvSelected;
	private ListView lvNearByItems;
	private ImageView ivSelected;
	private ImageView ivMic;

	private final int REQ_CODE_SPEECH_INPUT = 100;
	private PreferenceUtils preferenceUtils;
	private NearByPlacesAdapter nearByPlacesAdapter;
	/**
	 * Accumulates the nearby results for the category shown. buildNearByItems resets it to an
	 * empty object, and dataRetreived either replaces it or appends a page to it.
	 */
	private NearBySearchResultDo searchResultDo;
	private Button btnLoadMore;
	private ProgressBar pbLoadMore;
	/**
	 * The load-more footer is inflated once. It is then added to and removed from lvNearByItems as
	 * paging allows.
	 */
	private LinearLayout llAddMore;
	private TextView tvNoPlaces;
	/**
	 * Stays null until the first onResume, which is what keeps the receiver from being registered
	 * twice.
	 */
	private AutofillAreaBCR autofillAreaBCR;

	@Override
	public void initialize() {
		auofillArea = (LinearLayout) inflater.inflate(R.layout.autofill_area,
				null);
		llBody.addView(auofillArea, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		etArea = (EditText) auofillArea.findViewById(R.id.etArea);
		lvAraeResults = (ListView) auofillArea.findViewById(R.id.lvAreaResults);
		pbSearch = (ProgressBar) auofillArea.findViewById(R.id.pbSearch);
		gvItems = (GridView) auofillArea.findViewById(R.id.gvItems);
		llGridItems = (LinearLayout) auofillArea
				.findViewById(R.id.llGridItems);
		llHome = (LinearLayout) auofillArea.findViewById(R.id.llHome);
		llOffice = (LinearLayout) auofillArea.findViewById(R.id.llOffice);
		llSingleItem = (LinearLayout) auofillArea
				.findViewById(R.id.llSingleItem);
		tvSelected = (TextView) auofillArea.findViewById(R.id.tvSelected);
		ivSelected = (ImageView) auofillArea.findViewById(R.id.ivSelected);
		lvNearByItems = (ListView) auofillArea
				.findViewById(R.id.lvNearByItems);
		ivMic = (ImageView) auofillArea.findViewById(R.id.ivMic);
		preferenceUtils = new PreferenceUtils(this);
		tvNoPlaces = (TextView) auofillArea.findViewById(R.id.tvNoPlaces);
		tvNoPlaces.setVisibility(View.GONE);

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the footer's layout params are set only when the ListView
		// adds it.
		llAddMore = (LinearLayout) li.inflate(R.layout.load_more, null, false);

		btnLoadMore = (Button) llAddMore.findViewById(R.id.buttonLoadMore);
		pbLoadMore = (ProgressBar) llAddMore.findViewById(R.id.pbLoadMore);

		btnLoadMore.setVisibility(View.VISIBLE);
		pbLoadMore.setVisibility(View.GONE);

		// Starts empty and is filled only through refreshlist in dataRetreived.
		nearByPlacesAdapter = new NearByPlacesAdapter(this,
				new Vector<>());
		llSingleItem.setVisibility(View.GONE);
		llGridItems.setVisibility(View.VISIBLE);
		nearByGridItemDos = getNearBItemDos();
		nearByGridAdapter = new NearByGridAdapter(this, nearByGridItemDos);
		try {
			// The ListView needs the footer added before setAdapter on these platform levels, so
			// the adapter gets wrapped to support footers. The level is read from preferences and
			// defaults to GINGERBREAD_MR1 (10) when unset, so an unset value takes this branch.
			if (preferenceUtils.getIntFromPreference(
					AppConstants.DEVICE_VERSION, Build.VERSION_CODES.GINGERBREAD_MR1) >= Build.VERSION_CODES.GINGERBREAD
					&& preferenceUtils.getIntFromPreference(
							AppConstants.DEVICE_VERSION, Build.VERSION_CODES.GINGERBREAD_MR1) <= Build.VERSION_CODES.KITKAT) {
				lvNearByItems.addFooterView(llAddMore);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		lvNearByItems.setAdapter(nearByPlacesAdapter);
		// Removes the footer again straight after setAdapter, so the list starts without it. It
		// comes back only when a reply carries a next-page token.
		try {
			if (preferenceUtils.getIntFromPreference(
					AppConstants.DEVICE_VERSION, Build.VERSION_CODES.GINGERBREAD_MR1) >= Build.VERSION_CODES.GINGERBREAD
					&& preferenceUtils.getIntFromPreference(
							AppConstants.DEVICE_VERSION, Build.VERSION_CODES.GINGERBREAD_MR1) <= Build.VERSION_CODES.KITKAT) {
				lvNearByItems.removeFooterView(llAddMore);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		gvItems.setAdapter(nearByGridAdapter);
		lvAraeResults.setVisibility(View.GONE);
		// A caller-supplied SEARCH extra becomes the hint of the text field.
		if (getIntent() != null && getIntent().getExtras() != null) {
			etArea.setHint(getIntent().getExtras().getString("SEARCH"));
		}
		llTop.setVisibility(View.GONE);
		ivlineView.setVisibility(View.GONE);
		addressListAdapter = new AddressListAdapter(this,
				new ArrayList<String>());
		lvAraeResults.setAdapter(addressListAdapter);
		lvNearByItems.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		etArea.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				GAUtils.sendEvents(screenName, "Touch", "Area selection", null);
				// A new list is made on each edit, and a later reply adds its suggestions to it.
				googleAreas = new ArrayList<String>();
				if (s.toString().length() >= 3) {
					pbSearch.setVisibility(View.VISIBLE);
					lvAraeResults.setVisibility(View.VISIBLE);
					getAreas(s.toString(), "TO");
				} else if (s.toString().length() == 0) {
					lvAraeResults.setVisibility(View.GONE);
					llGridItems.setVisibility(View.VISIBLE);
				} else if (s.toString().length() < 3) {
					pbSearch.setVisibility(View.GONE);
					// INVISIBLE rather than GONE, so the list keeps its space while the user types
					// the third character.
					lvAraeResults.setVisibility(View.INVISIBLE);
					addressListAdapter.refreshlist(new ArrayList<String>());
				}
			}
		});
		gvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilds the category list if it is empty, so the position lookup below has
				// entries to read.
				if (nearByGridItemDos == null || nearByGridItemDos.size() == 0) {
					nearByGridItemDos = getNearBItemDos();
				}

				// Switches from the grid to the single-category view before the request starts.
				setAllVIewsGone();
				llSingleItem.setVisibility(View.VISIBLE);
				NearByGridItemDo nearByGridItemDo = nearByGridItemDos
						.get(position);
				buildNearByItems(nearByGridItemDo);
			}
		});

		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is swapped for a spinner, and dataRetreived hides that spinner when
				// any reply comes back.
				pbLoadMore.setVisibility(View.VISIBLE);
				btnLoadMore.setVisibility(View.GONE);
				buildNextPageItems();
			}
		});
		llHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home is offered only when a home address has been saved. The saved coordinates
				// are stored as strings and are parsed to doubles for the result.
				if (preferenceUtils.getStringFromPreference(
						PreferenceUtils.HOME_ADDRESS, "").length() > 0) {
					Intent intent = new Intent(AutofillAreaActivity.this,
							HomeActivity.class);
					intent.putExtra(
							AppConstants.FAVOURITE_PLACE,
							preferenceUtils.getStringFromPreference(
									PreferenceUtils.HOME_ADDRESS, ""));
					intent.putExtra(
							AppConstants.FAVOURITE_PLACE_LATITUDE,
							Double.parseDouble(preferenceUtils
									.getStringFromPreference(
											PreferenceUtils.HOME_LAT, "")));
					intent.putExtra(
							AppConstants.FAVOURITE_PLACE_LONGITUDE,
							Double.parseDouble(preferenceUtils
									.getStringFromPreference(
											PreferenceUtils.HOME_LANG, "")));
					// The place goes back to the caller as the activity result. The HomeActivity
					// class in the intent only labels the data, since no activity is started.
					setResult(Activity.RESULT_OK, intent);
					overridePendingTransition(R.anim.push_down_in,
							R.anim.push_down_out);
					finish();
				} else {
					showToast("Please add home address from home page first.");
				}
			}
		});
		llOffice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works like the home handler, but with the office keys.
				if (preferenceUtils.getStringFromPreference(
						PreferenceUtils.OFFICE_ADDRESS, "").length() > 0) {
					Intent intent = new Intent(AutofillAreaActivity.this,
							HomeActivity.class);
					intent.putExtra(
							AppConstants.FAVOURITE_PLACE,
							preferenceUtils.getStringFromPreference(
									PreferenceUtils.OFFICE_ADDRESS, ""));
					intent.putExtra(
							AppConstants.FAVOURITE_PLACE_LATITUDE,
							Double.parseDouble(preferenceUtils
									.getStringFromPreference(
											PreferenceUtils.OFFICE_LAT, "")));
					intent.putExtra(
							AppConstants.FAVOURITE_PLACE_LONGITUDE,
							Double.parseDouble(preferenceUtils
									.getStringFromPreference(
											PreferenceUtils.OFFICE_LANG, "")));
					setResult(Activity.RESULT_OK, intent);
					overridePendingTransition(R.anim.push_down_in,
							R.anim.push_down_out);
					finish();
				} else {
					showToast("Please add office address from home page first.");
				}
			}
		});
		ivMic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptSpeechInput();
			}
		});
		setTypeFaces();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets an ACTION_CLOSE_MENU_SCREENS broadcast close this screen. Registers once: onResume
		// runs on every return to this screen.
		if (autofillAreaBCR == null) {
			autofillAreaBCR = new AutofillAreaBCR();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
			registerReceiver(autofillAreaBCR, intentFilter);
		}
	}

	@Override
	public void onBackPressed() {
		// Back in the category view returns to the grid. Only from any other view does it close
		// the screen.
		if (llSingleItem.getVisibility() == View.VISIBLE) {
			setAllVIewsGone();
			llGridItems.setVisibility(View.VISIBLE);
		} else {

			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			super.onBackPressed();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An exception from unregistering is printed and ignored, so it does not interrupt
		// teardown.
		try {
			if (null != autofillAreaBCR) {

				unregisterReceiver(autofillAreaBCR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text is URL-encoded as UTF-8 and sent with filters for Indian addresses of geocode type.
	 * The description of each prediction is collected into a local list, so a reply that is
	 * dropped never touches shared state. fromOrTo is not read here.
	 */
	private void getAreas(final String text, final String fromOrTo) {
		final ArrayList<String> searchAreas = new ArrayList<String>();
		// Only the newest request thread is kept in the field. An older one still running is
		// interrupted before a new one starts, and its late answer is dropped below.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		}

		if (NetworkUtils.isNetworkConnectionAvailable(this)) {
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Captured so that the UI callbacks can tell whether a newer request has
					// replaced this thread.
					final Thread requestThread = Thread.currentThread();
					try {
						final String uri = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
								+URLEncoder.encode(text, "UTF-8")
								+ "&&components=country:in&types=geocode&language=en&sensor=true&key="
								+ PAID_API_KEY;
						HttpClient httpClient = new DefaultHttpClient();
						HttpContext localContext = new BasicHttpContext();
						HttpPost httpPost = new HttpPost(uri);
						HttpResponse response = httpClient.execute(httpPost,
								localContext);
						String result = EntityUtils.toString(response
								.getEntity());
						// A malformed reply only prints its error. Any suggestions parsed before
						// the error are still posted below, possibly as an empty list.
						try {
							JSONObject resultJsonObject = new JSONObject(result);
							JSONArray rpredictionsJsonArray = resultJsonObject
									.getJSONArray("predictions");
							for (int i = 0; i < rpredictionsJsonArray.length(); i++) {
								String description = rpredictionsJsonArray
										.getJSONObject(i)
										.getString("description");
								searchAreas.add(description);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (thread != requestThread) {
									return;
								}
								pbSearch.setVisibility(View.GONE);
								googleAreas.addAll(searchAreas);
								addressListAdapter.refreshlist(searchAreas);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// A failed request ends the progress bar as an answer does.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (thread == requestThread) {
									pbSearch.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			});
			thread.start();
		} else {
			// With no connection, no thread is started. The spinner is hidden and an alert is
			// shown instead.
			pbSearch.setVisibility(View.GONE);
			showAlertDialog(
					getResources().getString(R.string.alert),
					getResources()
							.getString(R.string.please_check_your_connection),
					getResources().getString(R.string.ok), "", "");
		}
	}

	/**
	 * Builds categories from three parallel AppConstants arrays indexed together. The loop length
	 * comes from the names array, so the icon and request-type arrays must be at least as long.
	 */
	private Vector<NearByGridItemDo> getNearBItemDos() {
		Vector<NearByGridItemDo> nearByGridItemDos = new Vector<NearByGridItemDo>();
		NearByGridItemDo temDo;
		for (int i = 0; i < AppConstants.nearByItemNames.length; i++) {
			temDo = new NearByGridItemDo();
			temDo.name = AppConstants.nearByItemNames[i];
			temDo.icon = AppConstants.nearByItemIcons[i];
			temDo.requestType = AppConstants.nearByItemRequestTypes[i];
			nearByGridItemDos.add(temDo);
		}
		return nearByGridItemDos;
	}

	/**
	 * Hides all three panels. Callers then make the one they need visible.
	 */
	private void setAllVIewsGone() {
		llSingleItem.setVisibility(View.GONE);
		llGridItems.setVisibility(View.GONE);
		lvAraeResults.setVisibility(View.GONE);
	}

	private void setTypeFaces() {
		// Loads the font from assets on each call. tvFromTo comes from the base screen.
		Typeface tf = Typeface.createFromAsset(getAssets(), "Calibri_Bold.ttf");
		etArea.setTypeface(tf);
		tvFromTo.setTypeface(tf);
		tvNoPlaces.setTypeface(tf);
		tvSelected.setTypeface(tf);
	}

	private void buildNearByItems(NearByGridItemDo nearByGridItemDo) {

		// The title and icon are set first, because the loader and empty-state messages later read
		// the title text.
		ivSelected.setImageResource(nearByGridItemDo.icon);
		tvSelected.setText(nearByGridItemDo.name);
		// The start point comes from saved FROM coordinates and defaults to 0.0 when unset. Each
		// float is turned back into a string by concatenation, so 12.97f is sent as "12.97".
		float latitude = Float.parseFloat(preferenceUtils
				.getStringFromPreference(PreferenceUtils.FROM_LAT, "0.0"));
		float longitude = Float.parseFloat(preferenceUtils
				.getStringFromPreference(PreferenceUtils.FROM_LANG, "0.0"));

		int radius = AppConstants.NEARBY_SEARCH_DEFAULT_RADIUS;
		// The category "Airports", in any letter case, is requested with radius 0. Every other
		// category uses the default radius.
		if (nearByGridItemDo.name.equalsIgnoreCase("Airports")) {
			radius = 0;
		}
		if (NetworkUtils.isNetworkConnectionAvailable(this)) {
			// A fresh empty result makes dataRetreived take its replace branch for the first page.
			searchResultDo = new NearBySearchResultDo();
			if (new CommonBL(this, this).getNearByPlacesItems(latitude + "",
					longitude + "", nearByGridItemDo.requestType, radius,
					PAID_API_KEY)) {
				// The loader appears only when CommonBL reports that the request was sent. The
				// message uses the category in lower case, as in "Fetching all airports...".
				showLoader("Fetching all "+tvSelected.getText().toString().toLowerCase()+"...");
			}
		} else {
			showAlertDialog(
					getResources().getString(R.string.alert),
					getResources()
							.getString(R.string.please_check_your_connection),
					getResources().getString(R.string.ok), "", "");
		}
	}

	private void buildNextPageItems() {
		if (NetworkUtils.isNetworkConnectionAvailable(this)) {
			// Uses the token from the previous reply, so a category request must already have set
			// searchResultDo.
			String page_token = searchResultDo.next_page_token;
			new CommonBL(this, this).getNextPageNearByPlacesItems(page_token,
					PAID_API_KEY);
		} else {
			showAlertDialog(
					getResources().getString(R.string.alert),
					getResources()
							.getString(R.string.please_check_your_connection),
					getResources().getString(R.string.ok), "", "");
		}
	}

	@Override
	public void dataRetreived(Response data) {
		// The loader and the load-more spinner are hidden before any checks, so both clear on
		// success and on error alike.
		hideLoader();
		pbLoadMore.setVisibility(View.GONE);
		// Only error-free replies of the nearby-places method are shown. Anything else ends in the
		// alert below.
		if (data != null && !data.isError
				&& data.method == ServiceMethods.WS_GET_NEAR_BY_PLACES) {
			if (data.data != null) {
				NearBySearchResultDo resultDo = (NearBySearchResultDo) data.data;
				// An empty list means a first page, so it replaces the result and scrolls to the
				// top. Otherwise the page is appended and the token moves forward. For example, 20
				// items with token T, then load-more adds 20 more, giving 40 items and the new
				// token.
				if (searchResultDo != null
						&& searchResultDo.veBySearchItemDos.size() == 0) {
					lvNearByItems.smoothScrollToPosition(0);
					searchResultDo = resultDo;
				} else {
					searchResultDo.next_page_token = resultDo.next_page_token;
					searchResultDo.veBySearchItemDos
							.addAll(resultDo.veBySearchItemDos);
				}
				if (searchResultDo.veBySearchItemDos.size() > 0) {
					tvNoPlaces.setVisibility(View.GONE);
					lvNearByItems.setVisibility(View.VISIBLE);
					 try {
						 // The footer is present while the adapter refreshes and is then removed,
						 // the same add-then-remove order initialize uses. The footer is only
						 // re-added below if another page exists.
						 lvNearByItems.addFooterView(llAddMore);
						 nearByPlacesAdapter.refreshlist(searchResultDo.veBySearchItemDos);
						 lvNearByItems.removeFooterView(llAddMore);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no places at all, the list gives way to a message naming the category,
					// such as "No airports near by you."
					lvNearByItems.setVisibility(View.GONE);
					tvNoPlaces.setVisibility(View.VISIBLE);
					tvNoPlaces
							.setText("No "+tvSelected.getText().toString().toLowerCase()+" near by you.");
				}
				// Load more is offered only while some places are shown and the last reply gave a
				// non-empty next-page token. Otherwise the footer is removed.
				if (searchResultDo != null
						&& searchResultDo.veBySearchItemDos.size() > 0
						&& searchResultDo.next_page_token != null
						&& !searchResultDo.next_page_token.equalsIgnoreCase("")) {
					btnLoadMore.setVisibility(View.VISIBLE);
					pbLoadMore.setVisibility(View.GONE);
					try {
						lvNearByItems.addFooterView(llAddMore);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						lvNearByItems.removeFooterView(llAddMore);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		} else {
			showAlertDialog(
					getResources().getString(R.string.alert),
					getResources()
							.getString(
									R.string.something_went_wrong_please_try_again),
					getResources().getString(R.string.ok), "", "error");
		}
	}

	private void promptSpeechInput() {
		// Asks for free-form speech in the device's default language. The reply comes back in
		// onActivityResult under REQ_CODE_SPEECH_INPUT.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Receiving speech input
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			if (resultCode == RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first recognized phrase is used. Setting it fires the text watcher, so
				// three or more characters start an autocomplete search, and the cursor is then
				// moved to the end.
				etArea.setText(result.get(0));
				etArea.setSelection(etArea.getText().length());
			}
			break;
		}

		}
	}

	/**
	 * Closes this screen when the close-menu broadcast arrives. It is registered in onResume and
	 * unregistered in onDestroy.
	 */
	protected class AutofillAreaBCR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					AppConstants.ACTION_CLOSE_MENU_SCREENS)) {
				finish();

			}
		}
	}
}
