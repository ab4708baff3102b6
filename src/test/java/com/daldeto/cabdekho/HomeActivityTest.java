/*
 * Drives HomeActivity, the start screen that sets the from and to places and leads on to fares,
 * route, nearby cabs and favourites. openHome seeds the user's position into preferences before
 * building the activity, then waits for the from address to fill, so every test starts with from
 * set. pick clicks a field, takes the activity the field asked for, and feeds back a RESULT_OK
 * intent as if that screen had returned it. place builds such an intent with a name and
 * coordinates.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.utilities.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The home screen. */
public class HomeActivityTest extends AppTestCase {

	private PreferenceUtils preferences;
	private HomeActivity home;
	private TextView tvFrom, tvTo;

	@Before
	public void openHome() {
		preferences = new PreferenceUtils(app);
		// The position is saved before the activity is built, so it is already stored when the
		// screen starts.
		preferences.saveDouble(AppConstants.USER_LOCATION_LATITUDE, LAT + "");
		preferences.saveDouble(AppConstants.USER_LOCATION_LONGITUDE, LNG + "");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tvFrom = home.findViewById(R.id.tvFrom);
		tvTo = home.findViewById(R.id.tvTo);
		waitFor("the from address", () -> tvFrom.getText().length() > 0);
	}

	@Test
	public void opensAtTheUsersPlaceWithItsAddressAsFrom() {
		// The from field shows the geocoder's address for LAT and LNG, and those coordinates are
		// written to FROM_LAT and FROM_LANG.
		assertEquals("MG Road, Mahatma Gandhi Road, Bengaluru", tvFrom.getText().toString());
		assertEquals(LAT, preferences.getDoubleFromPreference(PreferenceUtils.FROM_LAT, 0), 1e-9);
		assertEquals(LNG, preferences.getDoubleFromPreference(PreferenceUtils.FROM_LANG, 0), 1e-9);
	}

	@Test
	public void fromFollowsTheMapWhenADragEnds() {
		// The map frame's first child is the wrapper that watches touches, so events go to it
		// directly.
		ViewGroup wrapper = (ViewGroup) ((ViewGroup) home.findViewById(R.id.flMap)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Down at y 400, moves to 250 and then 100, up at 100: an upward drag of 300 pixels, which
		// moves the map's centre south.
		wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
		wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 250, 0));
		wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150, 100, 0));
		wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 150, 100, 0));
		// FROM_LAT is already updated when the drag ends, while the address text follows later,
		// hence the wait below.
		double lat = preferences.getDoubleFromPreference(PreferenceUtils.FROM_LAT, 0);
		assertTrue("dragging up moves the centre south", lat < LAT - 0.005);
		waitFor("the new from address", () -> !tvFrom.getText().toString().startsWith("MG Road"));
	}

	private Intent pick(View field, Intent result) {
		field.performClick();
		Intent asked = shadowOf(home).getNextStartedActivity();
		shadowOf(home).receiveResult(asked, Activity.RESULT_OK, result);
		return asked;
	}

	private static Intent place(String name, double lat, double lng) {
		return new Intent().putExtra(AppConstants.FAVOURITE_PLACE, name)
				.putExtra(AppConstants.FAVOURITE_PLACE_LATITUDE, lat).putExtra(AppConstants.FAVOURITE_PLACE_LONGITUDE, lng);
	}

	@Test
	public void aPickFillsToAndLeadsOnToTheRouteFaresAndCabs() {
		Intent asked = pick(tvTo, place("UB City", 12.9716, 77.5960));
		assertEquals(AutofillAreaActivity.class.getName(), asked.getComponent().getClassName());
		// The address entry learns which field it fills from the SEARCH extra, here the to hint.
		assertEquals(app.getString(R.string.to_hint), asked.getStringExtra("SEARCH"));
		assertEquals("UB City", tvTo.getText().toString());
		// Picked coordinates go into preferences as text.
		assertEquals("12.9716", preferences.getStringFromPreference(PreferenceUtils.TO_LAT, ""));

		home.findViewById(R.id.btnGetFares).performClick();
		Intent fares = shadowOf(home).getNextStartedActivity();
		assertEquals(CabsListActivity.class.getName(), fares.getComponent().getClassName());
		assertEquals(tvFrom.getText().toString(), fares.getStringExtra("from"));
		assertEquals("UB City", fares.getStringExtra("to"));
		// timedate carries the current time as year-month-day hour:minute.
		assertTrue(fares.getStringExtra("timedate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		home.btnRoute.performClick();
		Intent route = shadowOf(home).getNextStartedActivity();
		assertEquals(PloyLineActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("UB City", route.getStringExtra("to"));

		home.findViewById(R.id.btnCabsNearBy).performClick();
		assertEquals(NearByCabServiceOnMapActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The fares screen's edit brings the address entry back.
		shadowOf(home).receiveResult(fares, Activity.RESULT_OK, new Intent());
		assertEquals(AutofillAreaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTypedSuggestionIsGeocodedAndFavouritesAndFromFillTheirFields() {
		// A result holding only a name, with no coordinates, is geocoded by name; to then shows
		// the geocoded address, and TO_LAT holds its latitude.
		pick(tvTo, new Intent().putExtra(AppConstants.FAVOURITE_PLACE, "Forum Mall, Hosur Road, Koramangala, Bengaluru"));
		waitFor("the geocoded place", () -> tvTo.getText().toString().startsWith("Forum Mall"));
		assertEquals(12.9346, preferences.getDoubleFromPreference(PreferenceUtils.TO_LAT, 0), 1e-9);

		Intent asked = pick(home.findViewById(R.id.ivFavourite), place("Indiranagar", 12.9784, 77.6408));
		assertEquals(FevouritesActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals(tvFrom.getText().toString(), asked.getStringExtra("FEVPLACE"));
		// The favourites screen is sent the current from address as FEVPLACE with OPENDIALOG true,
		// and its result fills to.
		assertTrue(asked.getBooleanExtra("OPENDIALOG", false));
		assertEquals("Indiranagar", tvTo.getText().toString());

		pick(tvFrom, place("Koramangala", 12.9352, 77.6245));
		assertEquals("Koramangala", tvFrom.getText().toString());
		assertEquals(77.6245, preferences.getDoubleFromPreference(PreferenceUtils.FROM_LANG, 0), 1e-9);
	}

	@Test
	public void withoutToItSaysSo() {
		home.findViewById(R.id.btnGetFares).performClick();
		// Idling the looper lets the alert show before it is read; without a destination, no
		// activity starts.
		shadowOf(home.getMainLooper()).idle();
		assertNull(shadowOf(home).getNextStartedActivity());
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.enter_destination), ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
	}

	@Test
	public void nearByCabDialogListsEachCompanysCabsAndGoesOnTheMenusAsk() {
		home.findViewById(R.id.btnNearMe).performClick();
		Dialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Several dialogs can be showing; the cabs dialog is the one holding lvOla, and the
			// last such dialog wins.
			dialog = shown.findViewById(R.id.lvOla) != null ? shown : dialog;
		}
		final Dialog cabs = dialog;
		ListView ola = dialog.findViewById(R.id.lvOla), uber = dialog.findViewById(R.id.lvUber), tfs = dialog.findViewById(R.id.lvTfs);
		waitFor("the cabs of all three", () -> ola.getCount() > 0 && uber.getCount() > 0 && tfs.getCount() > 0);
		// Each company's list is compared by its rows' text; a cab with no surge shows "No Surge"
		// in place of a multiplier.
		assertEquals("Mini 2 Mins No Surge|Sedan 8 Mins 1.5|", rows(ola));
		assertTrue(rows(uber), rows(uber).contains("uberX 7 Mins 1.8|"));
		assertEquals(3, tfs.getCount());
		uber.getAdapter().getView(0, null, uber).performClick();
		// The store intent is read from the application's shadow, since the row starts it from the
		// application context.
		assertEquals("https://play.google.com/store/apps/details?id=com.ubercab", shadowOf(app).getNextStartedActivity().getDataString());

		// The dismiss broadcast closes the cabs dialog once the looper has run.
		home.sendBroadcast(new Intent(AppConstants.ACTION_DISMISS_NEAR_BY_CAB_DIALOG));
		shadowOf(home.getMainLooper()).idle();
		assertFalse(cabs.isShowing());
	}
}
