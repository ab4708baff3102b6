/*
 * Tests favourite places at two levels: FavoritiesDL directly against the database, and
 * FevouritesActivity's add, delete, pick and home-shortcut flows. screenFor opens the screen for a
 * place given as the FEVPLACE extra and waits for the list to load. addFromScreen opens the add
 * dialog, types a name and presses add. A pick comes back as RESULT_OK with the place and its
 * coordinates in AppConstants extras, and DeviceGeocoder answers the place lookups.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.dataaccess.FavoritiesDL;
import com.daldeto.cabdekho.objects.FavouriteDO;
import com.daldeto.cabdekho.utilities.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Favourites on the real database, and the home and office shortcuts. */
public class FavouritesTest extends AppTestCase {

	/**
	 * Every favourite gets the same position, so stored rows differ only by name and address.
	 */
	private static FavouriteDO favourite(String name, String address) {
		FavouriteDO favouriteDO = new FavouriteDO();
		favouriteDO.favName = name;
		favouriteDO.address = address;
		favouriteDO.latitude = 12.97;
		favouriteDO.longitude = 77.59;
		return favouriteDO;
	}

	@Test
	public void favouritesAreStoredListedRefusedAsDuplicatesAndDeleted() {
		FavoritiesDL favoritiesDL = new FavoritiesDL();
		// The first address contains an apostrophe, checking that quotes in stored text don't
		// break the insert.
		assertTrue(favoritiesDL.insertSingleFavData(favourite("Gym", "Mom's place, MG Road")));
		assertTrue(favoritiesDL.insertSingleFavData(favourite("Work", "UB City")));
		// insertSingleFavData returns false for an address already stored, even under a new name.
		assertFalse("same address again", favoritiesDL.insertSingleFavData(favourite("Other", "UB City")));
		ArrayList<FavouriteDO> all = favoritiesDL.getAllFavDO();
		assertEquals(2, all.size());
		// Rows come back in insertion order, so "Gym" is first.
		assertEquals("Gym", all.get(0).favName);
		assertEquals(12.97, all.get(0).latitude, 1e-4);

		// Deletion is keyed on both the address and the name.
		favoritiesDL.deleteFavById("Mom's place, MG Road", "Gym");
		all = favoritiesDL.getAllFavDO();
		assertEquals(1, all.size());
		assertEquals("Work", all.get(0).favName);
	}

	private FevouritesActivity screenFor(String place) {
		Intent intent = new Intent(app, FevouritesActivity.class).putExtra("FEVPLACE", place);
		FevouritesActivity screen = Robolectric.buildActivity(FevouritesActivity.class, intent).setup().get();
		// The list and its "no favourites" text both show until the list has loaded.
		waitFor("the list to load", () -> screen.findViewById(R.id.lvFavorites).getVisibility() == View.GONE
				|| screen.findViewById(R.id.tvNoFav).getVisibility() == View.GONE);
		return screen;
	}

	private Dialog addFromScreen(FevouritesActivity screen, String name) {
		screen.findViewById(R.id.btnSave).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etArea)).setText(name);
		dialog.findViewById(R.id.btnAdd).performClick();
		return dialog;
	}

	private String alertMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
	}

	@Test
	public void addingListsTheFavouriteAndRefusesEmptyNamesDuplicatesAndUnknownPlaces() {
		// Reset first, because the flag accumulates across lookups.
		DeviceGeocoder.askedOnUiThread = false;
		FevouritesActivity screen = screenFor("UB City, Vittal Mallya Road");
		// The place is looked up in the background, not on the UI thread.
		waitFor("the place's position", () -> ReflectionHelpers.getField(screen, "favLatLng") != null);
		assertFalse(DeviceGeocoder.askedOnUiThread);
		ListView list = screen.findViewById(R.id.lvFavorites);
		// Before anything is added, the no-favourites text shows.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoFav).getVisibility());

		// An empty name is refused with an alert and nothing is stored.
		addFromScreen(screen, "");
		waitFor("the empty-name alert", () -> alertMessage().equals(app.getString(R.string.please_enter_your_fevourite_name)));

		addFromScreen(screen, "Shopping");
		waitFor("the list to show the favourite", () -> list.getVisibility() == View.VISIBLE && list.getCount() == 1);
		assertEquals(1, new FavoritiesDL().getAllFavDO().size());

		// The same place under another name is refused, and the alert quotes the name just typed.
		addFromScreen(screen, "Again");
		waitFor("the duplicate alert", () -> alertMessage().startsWith("You already have a favourite 'Again'"));
		assertEquals(1, new FavoritiesDL().getAllFavDO().size());

		// A place the geocoder can't find makes adding fail with an alert naming the favourite,
		// and nothing is stored.
		addFromScreen(screenFor("Nowhere Land"), "Lost");
		waitFor("the failure alert", () -> alertMessage().equals("Lost adding failed."));
		assertEquals(1, new FavoritiesDL().getAllFavDO().size());
	}

	@Test
	public void deleteAsksFirstAndPickingReturnsThePlace() {
		new FavoritiesDL().insertSingleFavData(favourite("Work", "UB City"));
		new FavoritiesDL().insertSingleFavData(favourite("Gym", "Forum Mall"));
		FevouritesActivity screen = screenFor(null);
		ListView list = screen.findViewById(R.id.lvFavorites);
		waitFor("the list", () -> list.getCount() == 2);
		// Under Robolectric the list has no children until it is measured and laid out, so
		// getChildAt would return null without these calls.
		list.measure(0, 0);
		list.layout(0, 0, 360, 600);

		list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancelling the confirmation leaves both rows.
		confirm.findViewById(R.id.btnCancel).performClick();
		assertEquals(2, new FavoritiesDL().getAllFavDO().size());
		list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
		// In the confirmation dialog, btnAdd is the button that confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAdd).performClick();
		waitFor("the list to reload", () -> list.getCount() == 1);
		assertEquals("Gym", new FavoritiesDL().getAllFavDO().get(0).favName);

		// Laid out again because the reloaded rows are not children until the next layout.
		list.layout(0, 0, 360, 600);
		list.getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		// Picking a row returns its address, not its name, along with its latitude.
		assertEquals("Forum Mall", result.getStringExtra(AppConstants.FAVOURITE_PLACE));
		assertEquals(12.97, result.getDoubleExtra(AppConstants.FAVOURITE_PLACE_LATITUDE, 0), 1e-4);
	}

	@Test
	public void homeKeepsAStoredHomeAndPreferencesReadBackAsDoubleAndText() {
		PreferenceUtils preferences = new PreferenceUtils(app);
		preferences.saveString(PreferenceUtils.HOME_ADDRESS, "Indiranagar");
		preferences.saveDouble(PreferenceUtils.HOME_LAT, "12.9784");
		preferences.saveDouble(PreferenceUtils.HOME_LANG, "77.6408");
		// saveDouble stores text, so the same key reads back both as a double and as the saved
		// string; a missing key gives the default.
		assertEquals(12.9784, preferences.getDoubleFromPreference(PreferenceUtils.HOME_LAT, 0), 1e-9);
		assertEquals("12.9784", preferences.getStringFromPreference(PreferenceUtils.HOME_LAT, ""));
		assertEquals(7.5, preferences.getDoubleFromPreference("missing", 7.5), 0);

		FevouritesActivity screen = screenFor("UB City");
		// The stored home address shows on the home shortcut. Tapping it returns home's address
		// and coordinates and finishes the screen.
		assertEquals("Indiranagar", ((TextView) screen.findViewById(R.id.tvHomeAddress)).getText().toString());
		screen.findViewById(R.id.llHome).performClick();
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("Indiranagar", result.getStringExtra(AppConstants.FAVOURITE_PLACE));
		assertEquals(77.6408, result.getDoubleExtra(AppConstants.FAVOURITE_PLACE_LONGITUDE, 0), 1e-9);
		assertTrue(screen.isFinishing());
	}
}
