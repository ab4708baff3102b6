/*
 * Robolectric tests of AutofillAreaActivity. They cover typed and spoken search, the home and
 * office shortcuts, and the category grid with paged nearby results. Answers come from the servers
 * started by AppTestCase, and each test waits for them with waitFor. A chosen place comes back as
 * the activity result, with its name and latitude in the AppConstants extras.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.utilities.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The area search. */
public class AutofillAreaTest extends AppTestCase {

	/**
	 * The SEARCH extra becomes the search field's hint.
	 */
	private AutofillAreaActivity open() {
		Intent intent = new Intent(app, AutofillAreaActivity.class).putExtra("SEARCH", "Where to?");
		return Robolectric.buildActivity(AutofillAreaActivity.class, intent).setup().get();
	}

	@Test
	public void typedTextGivesSuggestionsAndAPickReturnsIt() {
		AutofillAreaActivity screen = open();
		EditText etArea = screen.findViewById(R.id.etArea);
		assertEquals("Where to?", etArea.getHint().toString());
		ListView results = screen.findViewById(R.id.lvAreaResults);
		// Two letters leave the results hidden.
		etArea.setText("ra");
		assertEquals(View.INVISIBLE, results.getVisibility());
		etArea.setText("railway");
		// Seven letters bring four suggestions from the server.
		waitFor("the suggestions", () -> results.getAdapter().getCount() == 4);

		// Clicking the first row ends the screen with RESULT_OK and that suggestion's full
		// address.
		results.getAdapter().getView(0, null, results).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("Bangalore City Railway Station, Gubbi Thotadappa Road, Bengaluru",
				shadowOf(screen).getResultIntent().getStringExtra(AppConstants.FAVOURITE_PLACE));
	}

	@Test
	public void homeShortcutNeedsAHomeAndThenReturnsIt() {
		AutofillAreaActivity screen = open();
		// No home is saved yet, so the screen answers with a toast and sets no result.
		screen.findViewById(R.id.llHome).performClick();
		assertEquals("Please add home address from home page first.", ShadowToast.getTextOfLatestToast());
		PreferenceUtils preferences = new PreferenceUtils(app);
		preferences.saveString(PreferenceUtils.OFFICE_ADDRESS, "UB City");
		// Saved as text, the form the activity reads with getDoubleFromPreference.
		preferences.saveDouble(PreferenceUtils.OFFICE_LAT, "12.9716");
		preferences.saveDouble(PreferenceUtils.OFFICE_LANG, "77.596");
		// With an office saved, its shortcut returns name and latitude straight away, without a
		// server call.
		screen.findViewById(R.id.llOffice).performClick();
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("UB City", result.getStringExtra(AppConstants.FAVOURITE_PLACE));
		assertEquals(12.9716, result.getDoubleExtra(AppConstants.FAVOURITE_PLACE_LATITUDE, 0), 1e-9);
	}

	/**
	 * Once a footer is added the list wraps its adapter, so the count comes from the wrapped
	 * adapter and leaves the footer out.
	 */
	private static int places(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
				: adapter.getCount();
	}

	private static void pickCategory(AutofillAreaActivity screen, int index) {
		GridView grid = screen.findViewById(R.id.gvItems);
		// Passes the index both as position and as id, as a tap on that cell would.
		grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
	}

	@Test
	public void aCategoryListsPlacesNearByAPageAtATime() {
		// The search origin comes from FROM_LAT and FROM_LANG.
		PreferenceUtils preferences = new PreferenceUtils(app);
		preferences.saveDouble(PreferenceUtils.FROM_LAT, LAT + "");
		preferences.saveDouble(PreferenceUtils.FROM_LANG, LNG + "");
		AutofillAreaActivity screen = open();
		ListView list = screen.findViewById(R.id.lvNearByItems);
		// Index 1 of the grid is the railway stations category.
		pickCategory(screen, 1);
		assertEquals("Railway Stations", ((TextView) screen.findViewById(R.id.tvSelected)).getText().toString());
		// The first page has two places. The single footer is the load-more button, shown because
		// more places remain.
		waitFor("the first page", () -> places(list) == 2);
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("Cantonment Railway Station", shownTexts(list.getAdapter().getView(0, null, list)).get(0));

		screen.findViewById(R.id.buttonLoadMore).performClick();
		// The next page adds one place, giving three. The footer goes away because nothing is
		// left.
		waitFor("the next page", () -> places(list) == 3);
		assertEquals(0, list.getFooterViewsCount());

		// Row 2 is the place that came with the second page.
		list.getAdapter().getView(2, null, list).performClick();
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("Bangalore City Railway Station", result.getStringExtra(AppConstants.FAVOURITE_PLACE));
		assertEquals(12.9781, result.getDoubleExtra(AppConstants.FAVOURITE_PLACE_LATITUDE, 0), 1e-4);
	}

	@Test
	public void aPageThatHasMoreAfterItKeepsOneLoadMore() {
		PreferenceUtils preferences = new PreferenceUtils(app);
		// From this origin there are five stations, in pages of 2, 2 and 1.
		preferences.saveDouble(PreferenceUtils.FROM_LAT, "13.0");
		preferences.saveDouble(PreferenceUtils.FROM_LANG, "77.58");
		AutofillAreaActivity screen = open();
		ListView list = screen.findViewById(R.id.lvNearByItems);
		pickCategory(screen, 1);
		waitFor("the first page", () -> places(list) == 2);
		screen.findViewById(R.id.buttonLoadMore).performClick();
		waitFor("the second page", () -> places(list) == 4);
		// After the second page more remain, so there is still exactly one footer, not a second
		// one.
		assertEquals(1, list.getFooterViewsCount());
		screen.findViewById(R.id.buttonLoadMore).performClick();
		// The last page takes the total to five and removes the footer.
		waitFor("the last page", () -> places(list) == 5);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void aCategoryWithNothingNearBySaysSoAndBackReturnsToTheGrid() {
		// No origin is saved here; index 3 is the hospitals category, which finds nothing.
		AutofillAreaActivity screen = open();
		pickCategory(screen, 3);
		TextView none = screen.findViewById(R.id.tvNoPlaces);
		waitFor("the answer", () -> none.getVisibility() == View.VISIBLE);
		assertEquals("No hospitals near by you.", none.getText().toString());
		// Back from the single-category view shows the grid again instead of closing the screen.
		screen.onBackPressed();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llGridItems).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.llSingleItem).getVisibility());
	}

	@Test
	public void voiceInputFillsTheSearch() {
		AutofillAreaActivity screen = open();
		// The mic button starts speech recognition.
		screen.findViewById(R.id.ivMic).performClick();
		Intent asked = shadowOf(screen).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("Forum Mall", "for a mall")));
		// Delivers two recognised phrases; only the first fills the field.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, spoken);
		EditText etArea = screen.findViewById(R.id.etArea);
		assertEquals("Forum Mall", etArea.getText().toString());
		ListView results = screen.findViewById(R.id.lvAreaResults);
		// The filled text triggers a search as typing does, and finds one suggestion.
		waitFor("the suggestion", () -> results.getAdapter().getCount() == 1);
	}
}
